package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.valuetypes.data.TimeData;

/** A duration. */
public class Time extends TimeData {

    public Time(TimeT t) {
        super(t);
    }

    public static Time createTimeSec(double seconds) {
        return createTime(seconds, UNIT_S);
    }

    public static Time createTimeMin(double minutes) {
        return createTime(minutes, UNIT_MIN);
    }

    /** @return the longer of the two times (the first when they are equal) */
    public static Time max(Time a, Time b) {
        // On a tie b is not greater, so a is returned.
        return b.isGreaterThan(a) ? b : a;
    }

    public double getSecs() {
        return getContentInUnits(UNIT_S);
    }

    public double getMins() {
        return getContentInUnits(UNIT_MIN);
    }

    /**
     * @return a new time, in this unit: the largest whole multiple of {@code step} that does not
     *         exceed this time, and at least one step
     */
    public Time adjustToIntegerMultipleOf(Time step) {
        // The step is taken in this time's unit, so the result keeps that unit.
        double s = step.getContentInUnits(getUnit());
        // The 1e-9 lets a quotient that rounding leaves just below a whole number count as that
        // number. Example: 10 min with a 3 min step gives n = 3, so 9 min; 1 min with a 3 min step
        // gives n = 1, so 3 min, more than this time.
        double n = Math.max(1, Math.floor(getContent() / s + 1e-9));
        // Works on a copy, so this time is left unchanged.
        Time r = deepCopy();
        r.setContent(n * s);
        return r;
    }
}
