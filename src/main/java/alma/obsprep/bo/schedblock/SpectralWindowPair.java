/*
 * Presents a lower and an upper sideband window as one spectral window. Setters for the grouping
 * identifier and averaging factor write both windows, bandwidth and averaging factor are read from
 * the lower one, and line calls go to one side through side(). Channel average regions are matched
 * across the windows by start channel and channel count rather than by object. The pair's region
 * list is rebuilt from both windows on every indexed call, so indices shift whenever either window
 * gains or loses a region.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The two windows, one in each sideband, that a baseband in sideband-separation mode observes with
 * the same setup. It is no part of the document: it shows its two windows as one. Its channel
 * average regions are those of either window; each region is used in the sidebands whose window
 * has it.
 */
public class SpectralWindowPair implements SpectralWindowI {

    /** In which sidebands a channel average region of a pair is used. */
    public static final class ChannelAverageRegionUse {
        /**
         * Immutable: the enable methods return a new value and leave this one as it was.
         */
        private final boolean lsb;
        private final boolean usb;

        public ChannelAverageRegionUse(boolean lsb, boolean usb) {
            this.lsb = lsb;
            this.usb = usb;
        }

        public boolean usesLSB() {
            return lsb;
        }

        public boolean usesUSB() {
            return usb;
        }

        public ChannelAverageRegionUse enableLSB(boolean on) {
            return new ChannelAverageRegionUse(on, usb);
        }

        /**
         * For example, new ChannelAverageRegionUse(true, false).enableUSB(true) gives a use of
         * both sidebands.
         */
        public ChannelAverageRegionUse enableUSB(boolean on) {
            return new ChannelAverageRegionUse(lsb, on);
        }
    }

    /**
     * The setters and region methods dereference both windows without a check, so neither may be
     * null.
     */
    private final AbstractSpectralWindow lsb;
    private final AbstractSpectralWindow usb;

    public SpectralWindowPair(AbstractSpectralWindow lsb, AbstractSpectralWindow usb) {
        this.lsb = lsb;
        this.usb = usb;
    }

    @Override
    public AbstractSpectralWindow getLSB() {
        return lsb;
    }

    @Override
    public AbstractSpectralWindow getUSB() {
        return usb;
    }

    @Override
    public void setGroupingIdentifier(String groupingIdentifier) {
        lsb.setGroupingIdentifier(groupingIdentifier);
        usb.setGroupingIdentifier(groupingIdentifier);
    }

    @Override
    public boolean isPair() {
        return true;
    }

    @Override
    public boolean isValidSideBandUseChoice(SideBandUse use) {
        return true;
    }

    /**
     * Any value but LSB, null included, selects the upper window.
     */
    private AbstractSpectralWindow side(SpectralSpec.SideBand sideBand) {
        return sideBand == SpectralSpec.SideBand.LSB ? lsb : usb;
    }

    @Override
    public Frequency getEffectiveBandwidth() {
        // Only the lower window is read; setSpectralAveragingFactor writes both, which keeps the
        // factor equal.
        return lsb.getEffectiveBandwidth();
    }

    @Override
    public Frequency getRestFrequencyLSB() {
        return lsb.getRestFrequencyLSB();
    }

    @Override
    public Frequency getRestFrequencyUSB() {
        return usb.getRestFrequencyUSB();
    }

    @Override
    public int getSpectralAveragingFactor() {
        return lsb.getSpectralAveragingFactor();
    }

    @Override
    public void setSpectralAveragingFactor(int factor) {
        lsb.setSpectralAveragingFactor(factor);
        usb.setSpectralAveragingFactor(factor);
    }

    @Override
    public List<SpectralLine> getSpectralLines() {
        // A new list: the lower window's lines first, then the upper's.
        List<SpectralLine> lines = new ArrayList<>(lsb.getSpectralLines());
        lines.addAll(usb.getSpectralLines());
        return lines;
    }

    @Override
    public void addSpectralLine(SpectralSpec.SideBand sideBand, SpectralLine line) {
        side(sideBand).addSpectralLine(line);
    }

    @Override
    public void clearSpectralLines(SpectralSpec.SideBand sideBand) {
        side(sideBand).clearSpectralLines(sideBand);
    }

    @Override
    public void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideBand) {
        side(sideBand).addExpectedRestFrequencySpectralLine(line, sideBand);
    }

    /** @return the regions of the lower sideband window, then those only the upper one has */
    private List<ChannelAverageRegion> regions() {
        // With LSB regions (0,10) and (50,20) and USB regions (0,10) and (100,5), the list is
        // (0,10), (50,20), (100,5), so index 2 is the upper-only region. For a shared region, the
        // lower window's object is returned.
        List<ChannelAverageRegion> result = new ArrayList<>(List.of(lsb.getChannelAverageRegion()));
        for (ChannelAverageRegion r : usb.getChannelAverageRegion()) {
            if (find(lsb, r) == null) {
                result.add(r);
            }
        }
        return result;
    }

    private static ChannelAverageRegion find(AbstractSpectralWindow w, ChannelAverageRegion r) {
        for (ChannelAverageRegion x : w.getChannelAverageRegion()) {
            // Matching by channels lets the deep copy held by the upper window count as the same
            // region as the lower one's.
            if (x.getStartChannel() == r.getStartChannel() && x.getNumberChannels() == r.getNumberChannels()) {
                return x;
            }
        }
        return null;
    }

    @Override
    public ChannelAverageRegion getChannelAverageRegion(int i) {
        return regions().get(i);
    }

    @Override
    public int getChannelAverageRegionCount() {
        return regions().size();
    }

    /** Adds the region to both windows. */
    @Override
    public void addChannelAverageRegion(int i, ChannelAverageRegion region) {
        // Each index is clamped to its own window's count, since the windows may hold different
        // numbers of regions; the upper window gets a deep copy so no region object is shared.
        lsb.addChannelAverageRegion(Math.min(i, lsb.getChannelAverageRegionCount()), region);
        usb.addChannelAverageRegion(Math.min(i, usb.getChannelAverageRegionCount()), region.deepCopy());
    }

    @Override
    public boolean removeChannelAverageRegion(ChannelAverageRegion region) {
        boolean removed = false;
        // The non-short-circuit |= makes both windows be tried; the result is true if either
        // removed a match.
        for (AbstractSpectralWindow w : new AbstractSpectralWindow[] {lsb, usb}) {
            ChannelAverageRegion x = find(w, region);
            removed |= x != null && w.removeChannelAverageRegion(x);
        }
        return removed;
    }

    public ChannelAverageRegionUse getChannelAverageRegionUse(int i) {
        ChannelAverageRegion r = getChannelAverageRegion(i);
        // The region comes from regions(), so it always matches in at least one of the two
        // windows.
        return new ChannelAverageRegionUse(find(lsb, r) != null, find(usb, r) != null);
    }

    /** Adds the region at {@code i} to, or removes it from, each window as {@code use} says. */
    public void setChannelAverageRegionUse(int i, ChannelAverageRegionUse use) {
        // The region is fetched before either window changes, so i refers to the list as it was;
        // once both uses are off, the region leaves the list and later indices move down.
        ChannelAverageRegion r = getChannelAverageRegion(i);
        use(lsb, r, use.usesLSB());
        use(usb, r, use.usesUSB());
    }

    private static void use(AbstractSpectralWindow w, ChannelAverageRegion r, boolean on) {
        ChannelAverageRegion x = find(w, r);
        if (on && x == null) {
            // A fresh region with the same channels is added without an index, only to a window
            // that lacks a match.
            w.addChannelAverageRegion(ChannelAverageRegion.createChannelAverageRegion(r.getStartChannel(), r.getNumberChannels()));
        } else if (!on && x != null) {
            w.removeChannelAverageRegion(x);
        }
    }
}
