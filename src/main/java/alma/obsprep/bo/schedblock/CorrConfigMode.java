package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.valuetypes.Frequency;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A correlator mode: the filter (TDM or FDM), nominal bandwidth, polarization products, fraction of
 * the correlator, bit depth and the number of channels these give. The known modes are built once;
 * a mode is named by its text form ({@link #toString()}, read back by {@link #fromString(String)}).
 */
public final class CorrConfigMode {

    /** Effective bandwidth as a part of the nominal one (the edges of a baseband are lost). */
    private static final double EFFECTIVE = 15.0 / 16.0;

    /**
     * Insertion order is kept, so getAllModes and the 2-bit lookup see the modes in build order.
     */
    private static final Map<String, CorrConfigMode> MODES = new LinkedHashMap<>();

    /** The mode of a window whose setup matches no mode. */
    public static final CorrConfigMode INVALID_CORRCONFIGMODE =
            new CorrConfigMode(-1, CorrFilter.TDM, 0, CorrPolarization.DOUBLE, CorrFraction.FULL, CorrBits.BITS_2x2, 0);

    static {
        // Mode numbers run from 1 in build order. n advances even when a duplicate text is
        // dropped, so numbers can skip.
        int n = 1;
        for (CorrPolarization p : CorrPolarization.values()) {
            // TDM modes are all 2000 MHz, with 256 single-polarization channels shared among the
            // products.
            add(new CorrConfigMode(n++, CorrFilter.TDM, 2000, p, CorrFraction.FULL, CorrBits.BITS_2x2, channels(p, 256)));
        }
        // The bandwidth halves from 2000 to 62.5 MHz, six steps; 31.25 ends the loop.
        for (double bw = 2000; bw >= 62.5; bw /= 2) {
            for (CorrPolarization p : CorrPolarization.values()) {
                for (CorrFraction f : CorrFraction.values()) {
                    // For example, 7680 single-polarization channels at half the correlator give
                    // 3840, and the 4x4 variant gets 1920.
                    int ch = channels(p, 7680) / (f == CorrFraction.FULL ? 1 : f == CorrFraction.HALF ? 2 : 4);
                    add(new CorrConfigMode(n++, CorrFilter.TFB, bw, p, f, CorrBits.BITS_2x2, ch));
                    add(new CorrConfigMode(n++, CorrFilter.TFB, bw, p, f, CorrBits.BITS_4x4, ch / 2));
                }
            }
        }
    }

    private final int mode;
    private final CorrFilter filter;
    private final double nominalBandwidthMHz;
    private final CorrPolarization polarization;
    private final CorrFraction fraction;
    private final CorrBits bits;
    private final int nominalChannels;

    private CorrConfigMode(int mode, CorrFilter filter, double nominalBandwidthMHz, CorrPolarization polarization,
            CorrFraction fraction, CorrBits bits, int nominalChannels) {
        this.mode = mode;
        this.filter = filter;
        this.nominalBandwidthMHz = nominalBandwidthMHz;
        this.polarization = polarization;
        this.fraction = fraction;
        this.bits = bits;
        this.nominalChannels = nominalChannels;
    }

    /** @return the channels of a single-polarization mode shared among the products of {@code p} */
    private static int channels(CorrPolarization p, int single) {
        // FULL always divides by 4; the others divide by their product count. For example, 7680
        // under FULL gives 1920.
        return p == CorrPolarization.FULL ? single / 4 : single / p.getObsCount();
    }

    private static void add(CorrConfigMode m) {
        // Keyed by text, so of two modes with the same text only the first is kept.
        MODES.putIfAbsent(m.toString(), m);
    }

    /** @return all known modes, in a fixed order */
    public static Set<CorrConfigMode> getAllModes() {
        // A copy is returned, so callers cannot change the known modes.
        return Collections.unmodifiableSet(new LinkedHashSet<>(MODES.values()));
    }

    /** @return the mode of the given text form, or {@link #INVALID_CORRCONFIGMODE} */
    public static CorrConfigMode fromString(String text) {
        // Null or unknown text gives the invalid mode, never null.
        return MODES.getOrDefault(text, INVALID_CORRCONFIGMODE);
    }

    /** @return the 2-bit mode with the same filter, bandwidth, polarization and fraction */
    public static CorrConfigMode get2bitEquivalentCorrelatorMode(CorrConfigMode ccm) {
        for (CorrConfigMode m : MODES.values()) {
            // Exact double comparison holds because every bandwidth is 2000 halved, which is exact
            // in binary.
            if (m.bits == CorrBits.BITS_2x2 && m.filter == ccm.filter && m.nominalBandwidthMHz == ccm.nominalBandwidthMHz
                    && m.polarization == ccm.polarization && m.fraction == ccm.fraction) {
                return m;
            }
        }
        return INVALID_CORRCONFIGMODE;
    }

    /** @return the mode number; -1 for the invalid mode */
    public int getMode() {
        return mode;
    }

    public CorrFilter getFilter() {
        return filter;
    }

    public CorrPolarization getPolarization() {
        return polarization;
    }

    public CorrFraction getFraction() {
        return fraction;
    }

    public CorrBits getBits() {
        return bits;
    }

    public int getNominalChannels() {
        return nominalChannels;
    }

    public Frequency getNominalBandwidth() {
        return Frequency.createFrequencyMHZ(nominalBandwidthMHz);
    }

    public Frequency getEffectiveBandwidth() {
        // For example, 2000 MHz nominal gives 1875 MHz effective.
        return Frequency.createFrequencyMHZ(nominalBandwidthMHz * EFFECTIVE);
    }

    /** @return the channel spacing: the effective bandwidth over the channels */
    public Frequency getResolution() {
        // For example, 1875 MHz over 1920 channels is about 0.977 MHz; zero channels give 0 rather
        // than dividing by zero.
        return Frequency.createFrequencyMHZ(nominalChannels == 0 ? 0 : nominalBandwidthMHz * EFFECTIVE / nominalChannels);
    }

    /** @return the channel spacing after the spectral averaging (smoothing factor) of the window */
    public Frequency getEffectiveResolution(AdvancedWindowSetup aws) {
        Integer factor = aws == null ? null : aws.getSmoothingFactor();
        // A smoothing factor that is missing or below 1 counts as 1.
        return getResolution().multiply(factor == null || factor < 1 ? 1 : factor);
    }

    /** @return the sensitivity efficiency of the mode on the ACA correlator: its quantization efficiency */
    public double getACAEfficiency() {
        return bits == CorrBits.BITS_4x4 ? 0.99 : 0.88;
    }

    @Override
    public String toString() {
        // This text is the key fromString reads back, so changing the format stops stored modes
        // from being found.
        return mode < 0 ? "INVALID" : String.format("%s %s MHz %d ch %s %s %s", filter, trim(nominalBandwidthMHz),
                nominalChannels, polarization, fraction.name(), bits);
    }

    private static String trim(double v) {
        // Whole numbers print without ".0" (2000), while 62.5 stays as it is.
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }
}
