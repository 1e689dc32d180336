/*
 * Table model with one row per spectral window of a single continuum set-up, in the document's
 * sorted window order. Each row derives the window's sky frequency and its velocity width and
 * resolution from that frequency. Only the first row also carries the set-up's representative sky
 * frequency and the rms for the first tuning.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

/**
 * The spectral windows of a single continuum set-up, in frequency order; the first row also gives
 * the set-up's sky frequency and the rms reached there.
 */
public class SingleContinuumSetupTableModel extends SummaryTableModel<TuningInfo> {

    public enum SingleContinuumSetupCols {
        SPW("Spw"), CENTERFREQSKY("Centre sky frequency"), SPWFREQSKY("Sky frequency (GHz)"), BANDWIDTH("Bandwidth"),
        RESOLUTION("Resolution"), VELWIDTH("Velocity width"), VELRESOLUTION("Velocity resolution"), RMS("Rms at centre");

        private final String header;

        SingleContinuumSetupCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SingleContinuumSetupTableModel() {
        super(SingleContinuumSetupCols.values(), "xx", "xxx.xxxxxx GHz", "xxx.xxxxxx", "xxxx.xx MHz", "xxx.xxx MHz", "xxxxx.x km/s",
                "xxx.xxx km/s", "xxxx.xx mJy");
    }

    @Override
    protected int rows() {
        // One row per window of the sorted list; value reads rows from the same list.
        return document.getSortedWindowList().size();
    }

    @Override
    protected Object value(int row, int column) {
        ScienceSpectralWindow w = document.getSortedWindowList().get(row);
        // Uses the window centre directly when it is already a sky frequency; otherwise
        // Doppler-shifts the rest centre by the window's source velocity.
        Frequency sky = w.getIsSkyFrequency() ? w.getCenterFrequency() : w.getSourceVelocity().dopplerShift(w.getCenterFrequency());
        return switch (SingleContinuumSetupCols.values()[column]) {
            case SPW -> row + 1;
            // Set-up-wide value, given only on row 0; other rows get null.
            case CENTERFREQSKY -> row == 0 ? document.getSsp().getScienceGoal().getRepresentativeFrequencyInSky() : null;
            case SPWFREQSKY -> sky.getContentInGHz();
            case BANDWIDTH -> w.getBandWidth();
            case RESOLUTION -> w.getSpectralResolution();
            // Both velocity columns convert a frequency width at the window's sky frequency, not
            // at its rest frequency.
            case VELWIDTH -> Speed.getSpeedResolution(w.getBandWidth(), sky);
            case VELRESOLUTION -> Speed.getSpeedResolution(w.getSpectralResolution(), sky);
            // Needs at least one tuning, so get(0) is never called on an empty list. The value is
            // that tuning's entry in the rms-at-representative-frequency map; with zero tunings,
            // or on rows after the first, the cell is null.
            case RMS -> row == 0 && document.getNumTunings() > 0 ? document.getRmsAtRepFreq().get(document.getTunings().get(0)) : null;
        };
    }
}
