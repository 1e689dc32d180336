/*
 * Table model with one row per tuning that a spectral scan is split into, and the centre
 * frequencies of up to four spectral windows for each. setDocument works out the tunings once and
 * keeps them in a field that rows() and value() read. A scan whose tunings cannot be computed is
 * logged and leaves the table empty.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The tunings a spectral scan is observed in, with the centre frequencies of their spectral windows.
 */
public class SpectralScanTuningsTableModel extends SummaryTableModel<SpectralScan> {

    public enum ScanTuningCols {
        TUNING("Tuning"), SPW1("Spw 1"), SPW2("Spw 2"), SPW3("Spw 3"), SPW4("Spw 4");

        private final String header;

        ScanTuningCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    /**
     * Starts empty, so rows() returns 0 before any document is set.
     */
    private List<? extends List<Frequency>> tunings = List.of();

    public SpectralScanTuningsTableModel() {
        super(ScanTuningCols.values(), "xx", "xxx.xxxxxx", "xxx.xxxxxx", "xxx.xxxxxx", "xxx.xxxxxx");
    }

    /** Works out the scan's tunings; a scan without a solution has none. */
    @Override
    public void setDocument(SpectralScan scan) {
        super.setDocument(scan);
        // Reset before each document, so a null scan or a failed lookup gives zero rows instead of
        // the previous scan's tunings.
        tunings = new ArrayList<>();
        if (scan != null) {
            try {
                tunings = scan.getTunings().getTunings();
            } catch (Exception e) {
                Log.logger(SpectralScanTuningsTableModel.class).warning("No tunings for the spectral scan: " + e.getMessage());
            }
        }
    }

    @Override
    protected int rows() {
        return tunings.size();
    }

    @Override
    protected Object value(int row, int column) {
        List<Frequency> spws = tunings.get(row);
        // Column 0 is the 1-based tuning number; column n shows the nth window frequency. Columns
        // past the tuning's window count are null: a tuning with two windows fills columns 1 and 2
        // and leaves 3 and 4 null. Windows beyond the fourth have no column.
        return column == 0 ? (Object) (row + 1) : column <= spws.size() ? spws.get(column - 1) : null;
    }
}
