// Stand-in for the observatory's LO solutions library: which sideband(s) of a baseband are meant.
package alma.Control.LOSolutions;

/** Sideband choice: both, lower, upper, either one, or not known. */
public enum SidebandSelect {
    Both, Lower, Upper, Either, Unknown
}
