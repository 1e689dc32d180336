package alma.obsprep.bo.schedblock;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.StorageVolume;

/**
 * The amount of data one spectral window produces per correlator integration on an array: every
 * channel of every polarization product, for each baseline (a complex visibility of 8 bytes)
 * and each antenna (a real autocorrelation of 4 bytes); the total power array gives
 * autocorrelations only.
 */
public class DataRateCalculation {

    private static final int CROSS_BYTES = 8;
    private static final int AUTO_BYTES = 4;

    private final Array array;

    public DataRateCalculation(Array array) {
        this.array = array;
    }

    /**
     * @param ccm the correlator mode of the window
     * @param aws the window's spectral averaging, or null for none
     * @param ssp the setup, which gives the polarization and, with the array, the antennas
     * @throws ReceiverBand.ReceiverNotFoundException if the setup's receiver band is unknown
     */
    public StorageVolume getSpectralWindowDataVolumePerInteg(CorrConfigMode ccm, AdvancedWindowSetup aws,
            SpectralSetupParameters ssp) throws ReceiverBand.ReceiverNotFoundException {
        ReceiverBand band = ssp.getReceiverBand();
        if (band == null || band == ReceiverBand.ILLEGAL_RECEIVER) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to determine the receiver band of the spectral setup");
        }
        long antennas = AlmaCapabilities.getInstance().getNumAntennas(array, ssp);
        // The total power array forms no antenna pairs, so it gives autocorrelations only. N
        // antennas give N(N-1)/2 baselines, e.g. 12 give 66.
        long baselines = Array.isTP(array) ? 0 : antennas * (antennas - 1) / 2;
        Integer smoothing = aws == null ? null : aws.getSmoothingFactor();
        // Missing smoothing, or a factor below 1, counts as 1. The division is in double, so 4096
        // channels smoothed by 3 give 1365.33, not 1365.
        double channels = (double) ccm.getNominalChannels() / (smoothing == null || smoothing < 1 ? 1 : smoothing);
        // Products are counted from the comma-separated list, e.g. "XX,YY" gives 2; no
        // polarization counts as one product.
        int products = ssp.getCorrPolarization() == null ? 1 : ssp.getCorrPolarization().polnProducts.split(",").length;
        // E.g. 2048 channels, 2 products, 12 antennas: 2048 * 2 * (66 * 8 + 12 * 4 = 576) =
        // 2,359,296 bytes.
        return StorageVolume.createStorageVolume(channels * products * (baselines * CROSS_BYTES + antennas * AUTO_BYTES),
                StorageVolume.UNIT_B);
    }
}
