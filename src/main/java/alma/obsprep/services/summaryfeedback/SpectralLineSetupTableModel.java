/*
 * Table model with one row per spectral window of a spectral line set-up, in the document's sorted
 * window order. Rows show transition names and rest frequencies, with velocity columns derived at
 * the rest frequency. The last column counts how many resolution elements cover the key target's
 * expected line.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

/**
 * The spectral windows of a spectral line set-up, in frequency order.
 */
public class SpectralLineSetupTableModel extends SummaryTableModel<TuningInfo> {

    public enum SpectralLineSetupCols {
        SPW("Spw"), NAME("Transition"), RESTFREQUENCY("Rest frequency (GHz)"), BANDWIDTH("Bandwidth"), RESOLUTION("Resolution"),
        VELWIDTH("Velocity width"), VELRES("Velocity resolution"), RESEL("Resolution elements per line");

        private final String header;

        SpectralLineSetupCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SpectralLineSetupTableModel() {
        super(SpectralLineSetupCols.values(), "xx", "xxxxxxxxxxxxxxxxxx", "xxx.xxxxxx", "xxxx.xx MHz", "xxx.xxx MHz", "xxxxx.x km/s",
                "xxx.xxx km/s", "xxxx");
    }

    @Override
    protected int rows() {
        return document.getSortedWindowList().size();
    }

    @Override
    protected Object value(int row, int column) {
        // Rows are indexed into the same sorted list that rows() counts.
        ScienceSpectralWindow w = document.getSortedWindowList().get(row);
        // Velocities here are computed at the rest frequency, unlike the continuum table, which
        // uses the sky frequency.
        Frequency rest = w.getCenterFrequencyRest();
        return switch (SpectralLineSetupCols.values()[column]) {
            case SPW -> row + 1;
            // Falls back to the window name when no transition name is set.
            case NAME -> w.getTransitionName() == null ? w.getName() : w.getTransitionName();
            case RESTFREQUENCY -> rest.getContentInGHz();
            case BANDWIDTH -> w.getBandWidth();
            case RESOLUTION -> w.getSpectralResolution();
            case VELWIDTH -> Speed.getSpeedResolution(w.getBandWidth(), rest);
            case VELRES -> Speed.getSpeedResolution(w.getSpectralResolution(), rest);
            // Delegates to the static helper, which the document's other code can also call with
            // any tuning info and resolution.
            case RESEL -> resolutionElementsPerLine(document, w.getSpectralResolution());
        };
    }

    /** @return how many resolution elements span the key target's expected line, or null without one */
    static Double resolutionElementsPerLine(TuningInfo info, Frequency resolution) {
        // The key target comes from the science goal of the document's set-up parameters; a goal
        // without one gives null.
        var key = info.getSsp().getScienceGoal().getKeyTargetParameters();
        // Null without a key target or for a resolution of zero or less, so it never divides by
        // zero. Otherwise it gives line width over resolution in GHz: a 0.02 GHz line at 0.0005
        // GHz resolution gives 40.0.
        return key == null || resolution.getContentInGHz() <= 0 ? null
                : key.getExpectedProperties().getExpectedLineWidth().getContentInGHz() / resolution.getContentInGHz();
    }
}
