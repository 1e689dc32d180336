// Stand-in for the observatory's Control LO structures: a baseband request for a single- or two-sideband receiver.
package alma.Control;

/** A requested baseband with the sideband it should preferably be received in; frequencies in Hz. */
public final class SSBbasebandSpec {
    public double skyFreqHz;
    public double weight;
    public double ifFreqHz;
    public SidebandPreference sidebandPref;
}
