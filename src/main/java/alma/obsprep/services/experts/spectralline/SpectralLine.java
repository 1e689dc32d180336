package alma.obsprep.services.experts.spectralline;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

import java.util.Comparator;

import lombok.Getter;
import lombok.Setter;

/**
 * A line of the spectral line catalogue: a transition of a species at its rest frequency.
 */
@Getter
@Setter
public class SpectralLine implements Comparable<SpectralLine> {

    /** Natural order, by which the catalogue's unique list collapses duplicates. */
    private static final Comparator<SpectralLine> ORDER = Comparator
            .comparing(SpectralLine::getLineId, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
            .thenComparing(SpectralLineComparators.FREQUENCY_COMPARATOR)
            .thenComparing(SpectralLine::getTransition, Comparator.nullsFirst(Comparator.<String>naturalOrder()));

    /** The catalogue's id of the line; null for a line not taken from the catalogue. */
    private Integer lineId;
    private String transition;
    private String description;
    /** Rest frequency. */
    private Frequency frequency;
    /** Energy of the upper level in K; null when the catalogue has none. */
    private Double upperStateEnergy;
    /** The correlator mode chosen to observe the line, if any. */
    private CorrConfigMode corrConfigMode;

    @Override
    public int compareTo(SpectralLine o) {
        // ORDER orders by id, then frequency, then transition. Two lines that differ only in
        // transition stay distinct. equals is not overridden, so it does not agree with this
        // order.
        return ORDER.compare(this, o);
    }

    @Override
    public String toString() {
        // A missing frequency prints as "?", e.g. "CO 2-1 (?)".
        return transition + " (" + (frequency == null ? "?" : frequency.getContentInGHz() + " GHz") + ")";
    }
}
