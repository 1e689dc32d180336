package alma.obsprep.util;

import alma.valuetypes.Angle;

import java.util.Optional;

/** A range of angles, such as the angular resolutions a scheduling block may be observed at. */
public class AngleRange implements Range<Angle> {

    private Angle min;
    private Angle max;

    private AngleRange(Angle min, Angle max) {
        this.min = min;
        this.max = max;
    }

    /** @return the range from the smaller to the larger of the two angles */
    public static AngleRange wholeRange(Angle a, Angle b) {
        // When the angles are equal the order given is kept.
        return a.isGreaterThan(b) ? new AngleRange(b, a) : new AngleRange(a, b);
    }

    /** @return the range from the smallest to the largest of the angles */
    public static VupRange<Angle> createRange(Angle a, Angle b) {
        // This returns a VupRange, not an AngleRange.
        return VupRange.createRange(a, b);
    }

    @Override
    public Angle min() {
        return min;
    }

    @Override
    public Angle max() {
        return max;
    }

    /**
     * The setters do not reorder the bounds; range() is negative if min ends up above max.
     */
    public void setMin(Angle min) {
        this.min = min;
    }

    public void setMax(Angle max) {
        this.max = max;
    }

    @Override
    public Angle mid() {
        // For example, 0.2" to 0.6" has a midpoint of 0.4".
        return min.plus(max).half();
    }

    @Override
    public Angle range() {
        return max.minus(min);
    }

    /** @return the gap between this range and the other one, or empty when they overlap or touch */
    public Optional<Angle> separation(Range<Angle> other) {
        // For example, 0.1"-0.3" against 0.5"-0.8" gives 0.2"; ranges that share a bound give
        // empty.
        if (max.isLessThan(other.min())) {
            return Optional.of(other.min().minus(max));
        }
        if (other.max().isLessThan(min)) {
            return Optional.of(min.minus(other.max()));
        }
        return Optional.empty();
    }
}
