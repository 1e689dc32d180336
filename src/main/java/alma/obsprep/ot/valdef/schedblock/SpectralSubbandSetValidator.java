/*
 * Checks one spectral window. It stops with an error when the window has no bandwidth or no
 * channels. Otherwise it separately reports an averaging factor that is not a power of two, and a
 * window whose edges come closer to the 2–4 GHz baseband limits than the shared 30 MHz margin.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a spectral window of a baseband: it needs a bandwidth and channels, a spectral
 * averaging factor that is a power of two, and must lie within its baseband (2-4 GHz) clear of
 * the edges by {@link SpectralSpecValidator#BASEBAND_EDGE_MARGIN}.
 */
public class SpectralSubbandSetValidator extends AbstractValidator {

    /**
     * The lower and upper edges of a baseband in GHz. Windows are placed between them.
     */
    private static final double BASEBAND_MIN_GHZ = 2.0;
    private static final double BASEBAND_MAX_GHZ = 4.0;

    public SpectralSubbandSetValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        AbstractSpectralWindow spw = (AbstractSpectralWindow) bo;
        double bw = spw.getEffectiveBandwidth().getContentInGHz();
        // The later checks need a positive bandwidth, so an empty window is reported once and
        // validation ends.
        if (bw <= 0 || spw.getEffectiveNumberOfChannels() <= 0) {
            plm.add(DefaultProblem.createError("A spectral window has no bandwidth or no channels",
                    "Select a correlator mode for the spectral window", bo));
            return;
        }
        int averaging = spw.getSpectralAveragingFactor();
        // A positive power of two has exactly one bit set; for example, 8 passes and 6 fails. The
        // lower bound excludes zero, negatives and Integer.MIN_VALUE, which also has one bit set.
        // The check accepts any positive power of two.
        if (averaging < 1 || Integer.bitCount(averaging) != 1) {
            plm.add(DefaultProblem.createError("Spectral averaging factor " + averaging + " is not a power of two",
                    "Set the averaging factor to 1, 2, 4, 8 or 16", bo));
        }
        // The 30 MHz margin becomes 0.03 GHz, so a window must lie within 2.03–3.97 GHz.
        double margin = SpectralSpecValidator.BASEBAND_EDGE_MARGIN.getContentInGHz();
        double centre = spw.getCenterFrequency().getContentInGHz();
        // For example, a window 1.875 GHz wide centred at 3.0 GHz spans 2.0625–3.9375 and passes.
        // One 2 GHz wide at 3.0 GHz starts at 2.0, below 2.03, and fails.
        if (centre - bw / 2 < BASEBAND_MIN_GHZ + margin || centre + bw / 2 > BASEBAND_MAX_GHZ - margin) {
            plm.add(DefaultProblem.createError(String.format("The spectral window (%.4f GHz wide at %.4f GHz) extends beyond its baseband",
                    bw, centre), "Move the window towards the centre of the baseband or narrow it", bo));
        }
    }
}
