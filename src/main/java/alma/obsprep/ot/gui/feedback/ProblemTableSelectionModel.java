package alma.obsprep.ot.gui.feedback;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * Selects one row of a problem table at a time and steps through the rows in a cycle.
 */
public class ProblemTableSelectionModel extends DefaultListSelectionModel {
    private final ProblemTableModel model;

    public ProblemTableSelectionModel(ProblemTableModel model) {
        this.model = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * @return the row after (or before) the selected one, wrapping round at the ends; with no
     *         selection the first (or last) row; -1 if there are no rows
     */
    public int nextIndexInCycle(boolean forwards) {
        int size = model.getSize();
        if (size == 0) {
            return -1;
        }
        // With single selection this is the selected row, or -1 when none is selected.
        int current = getMinSelectionIndex();
        if (current < 0) {
            return forwards ? 0 : size - 1;
        }
        // Adding size - 1 steps back without going negative: with 5 rows, row 0 backwards gives 4,
        // and row 4 forwards gives 0.
        return (current + (forwards ? 1 : size - 1)) % size;
    }
}
