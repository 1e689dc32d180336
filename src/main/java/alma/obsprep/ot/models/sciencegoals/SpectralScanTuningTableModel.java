package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The tunings of the spectral scan of a {@link SfiScanSetupModel}: a row per tuning with the sky
 * centre frequencies of its windows, worked out anew whenever the table is told its data changed.
 */
public class SpectralScanTuningTableModel extends AbstractTableModel {

    /**
     * Null until a scan is set; the table is then empty.
     */
    private SpectralScan spectralScan;
    private List<ArrayList<Frequency>> tunings = List.of();

    public SpectralScanTuningTableModel(SfiScanSetupModel scanModel) {
    }

    public void setDocument(SpectralScan spectralScan) {
        this.spectralScan = spectralScan;
        fireTableStructureChanged();
    }

    @Override
    public void fireTableStructureChanged() {
        // The tunings are read again before the event goes out, so listeners that ask for the row
        // and column counts see the new ones.
        tunings = readTunings();
        super.fireTableStructureChanged();
    }

    @Override
    public void fireTableDataChanged() {
        tunings = readTunings();
        super.fireTableDataChanged();
    }

    /** @return the windows' centres of each tuning; none when the scan cannot be tuned */
    private List<ArrayList<Frequency>> readTunings() {
        try {
            // Without a scan, or with one that cannot be tuned, there are no rows.
            return spectralScan == null ? List.of() : spectralScan.getTunings().getTunings();
        } catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
            return List.of();
        }
    }

    @Override
    public int getRowCount() {
        return tunings.size();
    }

    @Override
    public int getColumnCount() {
        // The first column holds the tuning number; the others hold as many windows as the largest
        // tuning. For example, tunings of 3 and 4 windows give 5 columns.
        return 1 + tunings.stream().mapToInt(List::size).max().orElse(0);
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Tuning" : "Window " + column + " (GHz)";
    }

    @Override
    public Object getValueAt(int row, int column) {
        List<Frequency> tuning = tunings.get(row);
        if (column == 0) {
            return row + 1;
        }
        // A tuning with fewer windows than there are columns shows blanks after its last window.
        return column <= tuning.size() ? String.format("%.4f", tuning.get(column - 1).getContentInGHz()) : "";
    }
}
