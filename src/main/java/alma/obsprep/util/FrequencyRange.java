package alma.obsprep.util;

import alma.valuetypes.Frequency;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * A range of frequencies.
 */
public class FrequencyRange extends VupRange<Frequency> {

    public FrequencyRange(Frequency min, Frequency max) {
        super(min, max);
    }

    /** @return the range from the lowest bound to the highest bound of the ranges */
    public static FrequencyRange wholeRange(Range[] ranges) {
        VupRange<Frequency> whole = VupRange.wholeRange(ranges);
        return new FrequencyRange(whole.min(), whole.max());
    }

    /** @return the range of the width centred on the frequency, in the centre's unit */
    public static FrequencyRange centredOn(Frequency centre, Frequency width) {
        Frequency half = width.half();
        return new FrequencyRange(centre.minus(half), centre.plus(half));
    }

    /** @return the range of the width centred on the frequency */
    public static FrequencyRange fastCentredOn(Frequency centre, Frequency width) {
        double halfGHz = width.getContentInGHz() / 2;
        return new FrequencyRange(Frequency.createFrequencyGHZ(centre.getContentInGHz() - halfGHz), Frequency.createFrequencyGHZ(centre.getContentInGHz() + halfGHz));
    }

    /** @return whether the frequency lies in the range, the bounds included */
    public boolean contains(Frequency frequency) {
        return inRange(frequency);
    }

    /** @return the range from the lowest to the highest of {@code frequencies} */
    public static FrequencyRange wholeRange(Collection<Frequency> frequencies) {
        Comparator<Frequency> order = (a, b) -> a.compareTo(b);
        return new FrequencyRange(Collections.min(frequencies, order), Collections.max(frequencies, order));
    }
}
