package alma.obsprep.bo.enumerations;

/** The configurations the program may run with, chosen by the system property {@code Telescope}. */
public enum Telescope {
    ALMA,
    CSVALMA,
    ESALMA,
    Cycle2,
    Cycle8;

    /** @return the configuration the system property {@code Telescope} names (Cycle8 by default) */
    public static Telescope getTelescopeSelection() {
        // Unset gives Cycle8. A value naming no constant throws IllegalArgumentException, and the
        // match is case-sensitive.
        return valueOf(System.getProperty("Telescope", Cycle8.name()));
    }

    public static boolean isOTConfiguredAs(Telescope t) {
        return getTelescopeSelection() == t;
    }
}
