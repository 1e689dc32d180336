package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Finds correlator modes by their properties. Each query narrows a given set of modes (all known
 * modes when none is given) and returns a new set in the modes' order.
 */
public final class OTConfigModeDecoder {

    /**
     * The decoder holds no state, so one shared instance serves every caller.
     */
    private static final OTConfigModeDecoder INSTANCE = new OTConfigModeDecoder();
    /** Relative tolerance of frequency comparisons. */
    private static final double TOLERANCE = 1e-3;

    private OTConfigModeDecoder() {
    }

    public static OTConfigModeDecoder getInstance() {
        return INSTANCE;
    }

    public Set<CorrConfigMode> getKnownModesSet() {
        return CorrConfigMode.getAllModes();
    }

    private static Set<CorrConfigMode> filter(Set<CorrConfigMode> modes, Predicate<CorrConfigMode> p) {
        // LinkedHashSet keeps the input's order and makes a new set, so the input is never changed
        // and results can be chained into further queries.
        Set<CorrConfigMode> result = new LinkedHashSet<>();
        for (CorrConfigMode m : modes) {
            if (p.test(m)) {
                result.add(m);
            }
        }
        return result;
    }

    private static boolean same(Frequency a, Frequency b) {
        double x = a.getContentInMHz();
        double y = b.getContentInMHz();
        // Tolerance is relative to the larger value. 2000 and 2001.9 MHz match (1.9 <= 2.0019).
        // 2000 and 2003 do not (3 > 2.003).
        return Math.abs(x - y) <= TOLERANCE * Math.max(Math.abs(x), Math.abs(y));
    }

    public Set<CorrConfigMode> findMode(CorrFilter filter) {
        // Unlike the other queries, this one always searches all known modes.
        return filter(getKnownModesSet(), m -> m.getFilter() == filter);
    }

    public Set<CorrConfigMode> findMode(CorrPolarization polarization) {
        return findMode(polarization, getKnownModesSet());
    }

    public Set<CorrConfigMode> findMode(CorrPolarization polarization, Set<CorrConfigMode> modes) {
        return filter(modes, m -> m.getPolarization() == polarization);
    }

    /** @return the modes using the given fraction of the correlator, with 4-bit sampling or not */
    public Set<CorrConfigMode> findMode(CorrFraction fraction, boolean fourBit, Set<CorrConfigMode> modes) {
        // fourBit true keeps only modes with 4x4-bit sampling; false keeps only those without it.
        return filter(modes, m -> m.getFraction() == fraction && CorrBits.is4x4(m.getBits()) == fourBit);
    }

    /** @return the modes of the given nominal bandwidth */
    public Set<CorrConfigMode> findMode(Frequency nominalBandwidth, Set<CorrConfigMode> modes) {
        return filter(modes, m -> same(m.getNominalBandwidth(), nominalBandwidth));
    }

    /** @return the modes whose nominal bandwidth lies between the two given ones (either order) */
    public Set<CorrConfigMode> findModeInBandwidthRange(Frequency a, Frequency b, Set<CorrConfigMode> modes) {
        double lo = Math.min(a.getContentInMHz(), b.getContentInMHz());
        double hi = Math.max(a.getContentInMHz(), b.getContentInMHz());
        // Bounds are widened by the tolerance. A range of 62.5 to 2000 MHz accepts 62.4375 to
        // 2002.
        return filter(modes, m -> m.getNominalBandwidth().getContentInMHz() >= lo * (1 - TOLERANCE)
                && m.getNominalBandwidth().getContentInMHz() <= hi * (1 + TOLERANCE));
    }

    /**
     * @param bandwidth a window bandwidth
     * @param resolution a channel spacing
     * @param effectiveBandwidth whether the bandwidth is the effective one (else the nominal one;
     *        either is accepted when they differ in name only)
     * @param effectiveResolution whether the resolution includes spectral averaging by two
     * @return the modes of that bandwidth and channel spacing
     */
    public Set<CorrConfigMode> findMode(Frequency bandwidth, Frequency resolution, Set<CorrConfigMode> modes,
            boolean effectiveBandwidth, boolean effectiveResolution) {
        // The nominal bandwidth matches even when the effective one is asked for. With
        // effectiveResolution the mode's spacing is doubled before comparing, so a 0.5 MHz mode
        // matches 1 MHz.
        return filter(modes, m -> (same(effectiveBandwidth ? m.getEffectiveBandwidth() : m.getNominalBandwidth(), bandwidth)
                || same(m.getNominalBandwidth(), bandwidth))
                && same(effectiveResolution ? m.getResolution().multiply(2) : m.getResolution(), resolution));
    }

    /** @return the labels of the known nominal bandwidths, widest first */
    public String[] getKnownNominalBandwidthLabels() {
        // The comparator is descending. The set drops only exactly equal values, not those within
        // the tolerance.
        Set<Double> values = new TreeSet<>((x, y) -> Double.compare(y, x));
        for (CorrConfigMode m : getKnownModesSet()) {
            values.add(m.getNominalBandwidth().getContentInMHz());
        }
        return values.stream().map(OTConfigModeDecoder::label).toArray(String[]::new);
    }

    /** @return the labels of the known channel spacings, coarsest first */
    public String[] getKnownResolutionLabels() {
        Set<Double> values = new TreeSet<>((x, y) -> Double.compare(y, x));
        for (CorrConfigMode m : getKnownModesSet()) {
            values.add(m.getResolution().getContentInMHz());
        }
        return values.stream().map(OTConfigModeDecoder::label).toArray(String[]::new);
    }

    /** @return the index of the label of the given nominal bandwidth, or -1 */
    public int getNominalBandwidthLabelIndex(Frequency bandwidth) {
        // Matching is by formatted label, so values rounding to the same three decimals are
        // treated as equal. E.g. 1875 MHz gives "1875.000 MHz".
        return Arrays.asList(getKnownNominalBandwidthLabels()).indexOf(label(bandwidth.getContentInMHz()));
    }

    /** @return the index of the label of the given channel spacing, or -1 */
    public int getResolutionLabelIndex(Frequency resolution) {
        return Arrays.asList(getKnownResolutionLabels()).indexOf(label(resolution.getContentInMHz()));
    }

    private static String label(double mhz) {
        // 1 MHz and above is shown in MHz, below that in kHz: 0.0153 MHz gives "15.300 kHz". The
        // format follows the default locale, so both sides of a label lookup must come from this
        // method.
        return mhz >= 1 ? String.format("%.3f MHz", mhz) : String.format("%.3f kHz", mhz * 1000);
    }
}
