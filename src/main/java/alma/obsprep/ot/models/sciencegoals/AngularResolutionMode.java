package alma.obsprep.ot.models.sciencegoals;

/** How a science goal asks for its angular resolution: one value, a range, any, or that of the ACA alone. */
public enum AngularResolutionMode {
    /**
     * Constant names are their name() strings, so renaming one changes what valueOf accepts.
     */
    Single, Range, Any, SACA
}
