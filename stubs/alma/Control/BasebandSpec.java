// Stand-in for the observatory's Control LO structures: one requested baseband (sky frequency, weight, wanted IF).
package alma.Control;

/** A requested baseband: its sky frequency, how much it matters (0 = optional) and a wanted IF (0 = any), in Hz. */
public final class BasebandSpec {
    public double skyFreqHz;
    public double weight;
    public double ifFreqHz;

    public BasebandSpec(double skyFreqHz, double weight, double ifFreqHz) {
        this.skyFreqHz = skyFreqHz;
        this.weight = weight;
        this.ifFreqHz = ifFreqHz;
    }
}
