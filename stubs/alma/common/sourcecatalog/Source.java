// Stand-in for the observatory's source catalogue client: a catalogue source with its measurements.
package alma.common.sourcecatalog;

import java.util.List;

/** A catalogue source: its names and all its measurements. */
public class Source {
    private final List<String> names;
    private final List<Measurement> measurements;

    public Source(List<String> names, List<Measurement> measurements) {
        this.names = names;
        this.measurements = measurements;
    }

    public List<String> getNames() {
        return names;
    }

    public List<Measurement> getMeasurements() {
        return measurements;
    }
}
