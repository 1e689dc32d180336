package alma.obsprep.ot.valdef.schedblock;

import alma.valuetypes.Time;

/**
 * Checks of durations shared by the validators.
 */
public final class ValidatorUtils {

    /** The timing base of the control system: every subscan lasts a whole number of these (48 ms). */
    private static final Time CONTROL_REQUIRED_BASE = Time.createTime(48.0, Time.UNIT_MS);

    /** Relative tolerance of the multiple checks, for rounding of the units. */
    private static final double TOLERANCE = 1e-6;

    /**
     * Only static checks; no instances.
     */
    private ValidatorUtils() {
    }

    /** @return whether {@code time} is a whole multiple (at least one) of {@code base} */
    public static boolean isIntegralMultipleTime(Time time, Time base) {
        // Both durations are compared in seconds, whatever units they were given in.
        double ratio = time.getContentInUnits(Time.UNIT_S) / base.getContentInUnits(Time.UNIT_S);
        // The ratio must be at least one, so zero or part of the base fails; the tolerance grows
        // with the ratio. For example 96 ms over 48 ms is 2 and passes, 72 ms gives 1.5 and fails,
        // and a ratio near 1000 may be off by 0.001.
        return ratio >= 1 - TOLERANCE && Math.abs(ratio - Math.rint(ratio)) <= TOLERANCE * ratio;
    }

    /** @return whether {@code time} is a whole multiple of 48 ms */
    public static boolean isIntegralMultipleControlRequiredBase(Time time) {
        return isIntegralMultipleTime(time, CONTROL_REQUIRED_BASE);
    }
}
