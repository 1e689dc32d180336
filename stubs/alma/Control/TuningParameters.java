// Stand-in for the observatory's Control LO structures: a receiver tuning (first LO and the basebands' second LOs).
package alma.Control;

/** A tuning: the first LO frequency (Hz) and one {@link LO2Parameters} for each requested baseband, in order. */
public final class TuningParameters {
    public double LO1FreqHz;
    public LO2Parameters[] LO2;

    public TuningParameters(double LO1FreqHz, LO2Parameters[] LO2) {
        this.LO1FreqHz = LO1FreqHz;
        this.LO2 = LO2;
    }
}
