package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * A receiver band of the array: its number and name ({@code ALMA_RB_nn}), sky (RF) range,
 * intermediate frequency (IF) range, first local oscillator (LO) range and sideband type.
 * Frequencies are in GHz.
 */
public final class ReceiverBand {

    /** Thrown when no receiver band holds the frequencies asked for. */
    public static class ReceiverNotFoundException extends Exception {
        public ReceiverNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Bands are kept in band-number order, which the "lowest first" results rely on. Adjacent
     * bands share an edge (e.g. 163 GHz is in bands 4 and 5), and bands 2 and 3 overlap from 84 to
     * 90 GHz.
     */
    private static final List<ReceiverBand> BANDS = List.of(
            new ReceiverBand(1, 35, 50, 4, 12, ReceiverType.SSB),
            new ReceiverBand(2, 67, 90, 4, 12, ReceiverType.TSB),
            new ReceiverBand(3, 84, 116, 4, 8, ReceiverType.TSB),
            new ReceiverBand(4, 125, 163, 4, 8, ReceiverType.TSB),
            new ReceiverBand(5, 163, 211, 4, 8, ReceiverType.TSB),
            new ReceiverBand(6, 211, 275, 5, 10, ReceiverType.TSB),
            new ReceiverBand(7, 275, 373, 4, 8, ReceiverType.TSB),
            new ReceiverBand(8, 385, 500, 4, 8, ReceiverType.TSB),
            new ReceiverBand(9, 602, 720, 4, 12, ReceiverType.DSB),
            new ReceiverBand(10, 787, 950, 4, 12, ReceiverType.DSB));

    /** Stands for a band that is not known. */
    public static final ReceiverBand ILLEGAL_RECEIVER = new ReceiverBand(0, 0, 0, 0, 0, ReceiverType.SSB);

    private final int number;
    private final double rfMin;
    private final double rfMax;
    private final double ifMin;
    private final double ifMax;
    private final ReceiverType receiverType;

    private ReceiverBand(int number, double rfMin, double rfMax, double ifMin, double ifMax, ReceiverType receiverType) {
        this.number = number;
        this.rfMin = rfMin;
        this.rfMax = rfMax;
        this.ifMin = ifMin;
        this.ifMax = ifMax;
        this.receiverType = receiverType;
    }

    /** @return the band of the given number, or null if there is none */
    public static ReceiverBand getReceiverBand(int number) {
        // Returns null for an unknown number, 0 included, whereas the name lookup falls back to
        // ILLEGAL_RECEIVER.
        return BANDS.stream().filter(b -> b.number == number).findFirst().orElse(null);
    }

    /** @return the band of the given name ({@code ALMA_RB_nn}), or {@link #ILLEGAL_RECEIVER} */
    public static ReceiverBand getReceiverBand(String name) {
        // Names must match exactly, with the two-digit padding: "ALMA_RB_03", not "ALMA_RB_3".
        return BANDS.stream().filter(b -> b.getName().equals(name)).findFirst().orElse(ILLEGAL_RECEIVER);
    }

    /**
     * @return the lowest band whose sky range holds the frequency
     * @throws IllegalArgumentException if no band holds it
     */
    public static ReceiverBand getReceiverBand(Frequency frequency) {
        // Where bands meet, the lower one wins: 163 GHz gives band 4.
        List<ReceiverBand> bands = getReceiverBands(List.of(frequency));
        if (bands.isEmpty()) {
            throw new IllegalArgumentException("No receiver band at " + frequency.getContentInGHz() + " GHz");
        }
        return bands.get(0);
    }

    /** @return the lowest band whose sky range holds the whole range */
    public static ReceiverBand getReceiverBand(FrequencyRange range) throws ReceiverNotFoundException {
        // Both ends must lie in one band. 84-116 GHz gives band 3, while 80-100 GHz spans bands 2
        // and 3 and throws.
        List<ReceiverBand> bands = getReceiverBands(List.of(range.min(), range.max()));
        if (bands.isEmpty()) {
            throw new ReceiverNotFoundException("No receiver band holds " + range.min() + " to " + range.max());
        }
        return bands.get(0);
    }

    /** @return the bands whose sky range holds all the frequencies, lowest first */
    public static List<ReceiverBand> getReceiverBands(List<Frequency> frequencies) {
        List<ReceiverBand> result = new ArrayList<>();
        for (ReceiverBand b : BANDS) {
            // Bounds are inclusive. An empty frequency list matches every band.
            if (frequencies.stream().allMatch(f -> b.isValidFrequency(f.getContentInGHz()))) {
                result.add(b);
            }
        }
        return result;
    }

    /** @return all bands, lowest first */
    public static List<ReceiverBand> getFullReceiverBands() {
        // List.of makes the list unmodifiable, so callers cannot change the bands.
        return BANDS;
    }

    public static boolean isReceiverBandInSet(ReceiverBand band, int... numbers) {
        for (int n : numbers) {
            // A null band matches no number.
            if (band != null && band.number == n) {
                return true;
            }
        }
        return false;
    }

    /** @return whether the band is one of the high-frequency bands (8 to 10) */
    public static boolean isHighFrequencyBand(ReceiverBand band) {
        // A null band throws NullPointerException; ILLEGAL_RECEIVER (0) counts as not
        // high-frequency.
        return band.number >= 8;
    }

    /**
     * @return whether the setup uses a double-sideband receiver, whose sidebands are separated by
     *         90-degree Walsh switching
     * @throws ReceiverNotFoundException if the setup's band cannot be found
     */
    public static boolean isWalshReceiverSelected(SpectralSetupParameters ssp) throws ReceiverNotFoundException {
        ReceiverBand band = ssp.getReceiverBand();
        // An unknown band is an error here rather than a false answer.
        if (band == null || band == ILLEGAL_RECEIVER) {
            throw new ReceiverNotFoundException("Unable to determine the receiver band of the spectral setup");
        }
        // Of the listed bands, only 9 and 10 are DSB.
        return band.receiverType == ReceiverType.DSB;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        // Zero-padded to two digits: band 7 is "ALMA_RB_07".
        return number == 0 ? "ILLEGAL_RECEIVER" : String.format("ALMA_RB_%02d", number);
    }

    public ReceiverType getReceiverType() {
        return receiverType;
    }

    /** @return the receiver type as a spectral spec names it ({@code SpectralSpec.RECEIVERTYPE_*}) */
    public String getType() {
        return receiverType == ReceiverType.TSB ? SpectralSpec.RECEIVERTYPE_TSB
                : receiverType == ReceiverType.DSB ? SpectralSpec.RECEIVERTYPE_DSB : SpectralSpec.RECEIVERTYPE_SSB;
    }

    public double getRFMin() {
        return rfMin;
    }

    public double getRFMax() {
        return rfMax;
    }

    public double getIFMin() {
        return ifMin;
    }

    public double getIFMax() {
        return ifMax;
    }

    /** @return the lowest first LO: the lowest sky frequency plus the lowest IF (less it with the upper sideband only) */
    public double getLOMin() {
        // Band 3 (TSB) gives 84 + 4 = 88 GHz. Band 1 (SSB) gives 35 - 12 = 23 GHz.
        return isLowerSidebandPresent() ? rfMin + ifMin : rfMin - ifMax;
    }

    /** @return the highest first LO: the highest sky frequency less the lowest IF */
    public double getLOMax() {
        // Band 3 gives 116 - 4 = 112 GHz; band 1 gives 50 - 4 = 46 GHz.
        return rfMax - ifMin;
    }

    public boolean isValidFrequency(double ghz) {
        return ghz >= rfMin && ghz <= rfMax;
    }

    /** @return whether the sky frequencies below the LO are received (all but single-sideband bands) */
    public boolean isLowerSidebandPresent() {
        return receiverType != ReceiverType.SSB;
    }

    public boolean isUpperSidebandPresent() {
        // Every band receives the upper sideband.
        return true;
    }

    public FrequencyRange getRFRange() {
        return new FrequencyRange(Frequency.createFrequencyGHZ(rfMin), Frequency.createFrequencyGHZ(rfMax));
    }

    /** @return the sky range the hardware tunes to, which is the nominal one */
    public FrequencyRange getHardRFRange() {
        return getRFRange();
    }

    public FrequencyRange getIFRange() {
        return new FrequencyRange(Frequency.createFrequencyGHZ(ifMin), Frequency.createFrequencyGHZ(ifMax));
    }

    @Override
    public String toString() {
        return getName();
    }
}
