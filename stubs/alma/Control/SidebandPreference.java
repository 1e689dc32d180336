// Stand-in for the observatory's Control LO structures: the sideband a baseband should preferably use.
package alma.Control;

/** Sideband wanted for a baseband of a sideband-separating receiver. */
public enum SidebandPreference {
    Lower, Upper, NoPreference
}
