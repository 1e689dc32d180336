// Stand-in for the observatory's Control LO structures: the tuning of one baseband's second conversion.
package alma.Control;

/** Tuning of one baseband: the first-IF centre (Hz) it is taken from and the sideband(s) it receives. */
public final class LO2Parameters {
    public double ifFreqHz;
    public SkyFreqSideband skyFreqSideband;

    public LO2Parameters(double ifFreqHz, SkyFreqSideband skyFreqSideband) {
        this.ifFreqHz = ifFreqHz;
        this.skyFreqSideband = skyFreqSideband;
    }
}
