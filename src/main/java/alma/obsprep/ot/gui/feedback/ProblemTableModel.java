/*
 * Shows a project's problem list as a read-only table with three columns: severity, description
 * and suggestion. Rows come straight from the inherited list, so the row count is the list size.
 * Any change to the problem list schedules one whole-table change event on the event thread, which
 * goes to every table listener.
 */
package alma.obsprep.ot.gui.feedback;

import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The problems of a project as a table of severity, description and suggestion. Table listeners
 * are told of changes on the event thread.
 */
public class ProblemTableModel extends ProblemListModel implements TableModel {
    private static final String[] COLUMNS = {" ", "Description", "Suggestion"};
    /**
     * Copy-on-write, so listeners can be added or removed while an event is being sent to them.
     */
    private final List<TableModelListener> tableListeners = new CopyOnWriteArrayList<>();

    public ProblemTableModel() {
        // Each list change posts one event built on this model with no row range, so listening
        // tables reread all rows.
        addProblemListListener(e -> SwingUtilities.invokeLater(() -> {
            TableModelEvent te = new TableModelEvent(this);
            tableListeners.forEach(l -> l.tableChanged(te));
        }));
    }

    @Override
    public int getRowCount() {
        return getSize();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        // Only column indices 0 to 2 are valid; any other index throws from the array.
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Problem p = getProblemAt(row);
        // Column 0 gives the severity, 1 the description, and any other column the suggestion.
        return column == 0 ? p.getSeverity() : column == 1 ? p.getDescription() : p.getSuggestion();
    }

    /**
     * Cells are never editable, so nothing is stored here.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        tableListeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        tableListeners.remove(l);
    }
}
