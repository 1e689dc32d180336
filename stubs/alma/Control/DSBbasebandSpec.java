// Stand-in for the observatory's Control LO structures: a baseband request for a double-sideband receiver.
package alma.Control;

/**
 * The sky frequencies wanted in the lower and upper sideband of one baseband. A side with sky frequency 0 is
 * free; the same spec on both sides means either sideband will do.
 */
public final class DSBbasebandSpec {
    public BasebandSpec LSB;
    public BasebandSpec USB;
}
