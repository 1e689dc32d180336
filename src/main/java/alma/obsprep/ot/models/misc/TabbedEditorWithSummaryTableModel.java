package alma.obsprep.ot.models.misc;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Model of a tabbed editor over a list of business objects: a summary table with a row per
 * object, and a sub-model that edits the object of the selected tab.
 */
public abstract class TabbedEditorWithSummaryTableModel extends Model implements ModelChangeSubscriber, TableModelListener {

    /** The summary table, a row per business object. */
    protected AbstractTableModel basebandConfigTableModel;
    private Model subModel;
    private boolean republishing;

    protected TabbedEditorWithSummaryTableModel(Object document) {
        super(document);
    }

    public void setTableModel(AbstractTableModel tableModel) {
        basebandConfigTableModel = tableModel;
        tableModel.addTableModelListener(this);
    }

    public AbstractTableModel getTableModel() {
        return basebandConfigTableModel;
    }

    public void setSubModel(Model subModel) {
        this.subModel = subModel;
    }

    public Model getSubModel() {
        return subModel;
    }

    /** Adds a new business object at the end and returns it. */
    public abstract Object newBO();

    /** Adds a new business object after the given row and returns it. */
    public abstract Object newBO(int currentRow);

    public abstract Object getBO(int row);

    public abstract void deleteBO(Object bo);

    public abstract int getBOCount();

    /** Gives the sub-model the business object of {@code row}, or none for a row out of range. */
    public void select(int row) {
        // Rows below zero or past the last object clear the sub-model's document. The sub-model
        // must be set before this is called.
        subModel.setDocument(row < 0 || row >= getBOCount() ? null : getBO(row));
    }

    /** Changes of the sub-models are shown by the table rows they touch; see the subclasses. */
    @Override
    public void modelChanged(Model model, FieldID fieldID, Object value) {
    }

    /** A row edited in the summary table is shown again by the sub-model. */
    @Override
    public void tableChanged(TableModelEvent e) {
        // The flag stops a table change fired while the sub-model publishes from coming back in
        // here. With no sub-model or no document there is nothing to show.
        if (republishing || subModel == null || subModel.getDocument() == null) {
            return;
        }
        republishing = true;
        try {
            subModel.publish();
        } finally {
            republishing = false;
        }
    }

    /**
     * Fires for this one row only. This model listens to the table too, so the sub-model publishes
     * again.
     */
    public void tableRowsUpdated(int row) {
        basebandConfigTableModel.fireTableRowsUpdated(row, row);
    }
}
