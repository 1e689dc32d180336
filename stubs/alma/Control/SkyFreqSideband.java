// Stand-in for the observatory's Control LO structures: the sideband(s) a tuned baseband receives.
package alma.Control;

/** Sideband a tuned baseband receives: lower, upper, or both (double-sideband receivers). */
public enum SkyFreqSideband {
    LSB, USB, DSB
}
