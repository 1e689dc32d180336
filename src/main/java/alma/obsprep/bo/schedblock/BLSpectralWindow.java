/*
 * Spectral window of the baseline correlator; publishing its correlator mode also sets its
 * correlation bits from the mode's bit depth.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.schedblock.data.BLSpectralWindowData;

/** A spectral window of the baseline correlator, which also has a sampling (correlation bits). */
public class BLSpectralWindow extends BLSpectralWindowData {

    public BLSpectralWindow(BLSpectralWindowT t) {
        super(t);
    }

    @Override
    public void publishCorrConfigMode() {
        super.publishCorrConfigMode();
        CorrConfigMode mode = getCorrConfigMode();
        if (mode != CorrConfigMode.INVALID_CORRCONFIGMODE) {
            // Modes that CorrBits.is4x4 rejects get 2x2; an invalid mode leaves the bits as they
            // were.
            setCorrelationBits(CorrBits.is4x4(mode.getBits()) ? CORRELATIONBITS_BITS_4X4 : CORRELATIONBITS_BITS_2X2);
        }
    }
}
