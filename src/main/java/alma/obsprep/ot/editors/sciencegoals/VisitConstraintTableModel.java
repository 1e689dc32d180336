package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
* This class allows us to display (and manage) the visit constraints of a VisitConstraintsListModel.
* It implements the swing TableModel interface.
*/
public class VisitConstraintTableModel extends AbstractTableModel 
{
	/**
	 * Swing table model over a VisitConstraintsListModel. It has one column whose cell value is
	 * the whole VisitConstraint.
	 */
	private static final long serialVersionUID = -2474027992060494967L;
	
    // Title of the single column.
    public static final String VISIT_CONSTRAINT_TITLE = "<html><center>Visit Constraints" + " (UTC" + ")" + "</center></html>";
    
	//Specifies the kind of class that's used to display the column entries.
    private static final Class<?> VISIT_CONSTRAINT_CLASS = VisitConstraint.class;

    //Connects the table to the list model holding the visit constraints
    private VisitConstraintsListModel visitConstraintsListModel = null;

    /**
     * Constructor.
     * 
     * @param model
     */
    public VisitConstraintTableModel(VisitConstraintsListModel model) {
        setModel(model);
    }

    private void setModel(VisitConstraintsListModel m) {
        visitConstraintsListModel = m;
    }
    
    public VisitConstraintsListModel getModel() {
        return visitConstraintsListModel;
    }
    
    @Override
	public int getRowCount()
    {
        // With no model the table is empty.
        if (getModel() == null) {
            return 0;
        } else {
            return getModel().getVisitConstraintCount();
        }
    }
    
    @Override
	public int getColumnCount() {
    	return 1;
    }
    
    @Override
	public String getColumnName(int columnIndex) {
    	return VISIT_CONSTRAINT_TITLE;

    }
    
    @Override
	public Class<?> getColumnClass(int columnIndex) {
    	return VISIT_CONSTRAINT_CLASS;
    }
    
    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// Every cell is editable; the editing itself happens in the column's
    	// VisitConstraintEditor.
    	return true;
    }
    
    /**
     * Return the value of a cell.
     * 
     * @param rowIndex row
     * @param columnIndex column. There should be only one column.
     */
    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex > getModel().getVisitConstraintCount()) {
            return null;
        }
        
        Object retVal = null;
        
        VisitConstraint timingConstraint = getModel().getVisitConstraint(rowIndex);
        // Any column other than 0 throws IllegalArgumentException.
        if (0 == columnIndex) { 
        	retVal = timingConstraint;
        } else {
            throw new IllegalArgumentException("Invalid column index " + " - table only has 1 column ");
        }
        return retVal;  
    }
    
    /**
     * As the cell value is changed, publish the visit constraint of that row.
     */
    @Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
    	// The incoming value is not stored. Instead the row's current constraint is published
    	// under VISIT_CONSTRAINT_TABLE_FID, which the list editor answers by redrawing the table.
    	if (0 == columnIndex) {
	        VisitConstraintsListModel model = getModel();
	        if ((model != null) && (rowIndex <= model.getVisitConstraintCount())) {
		        try {
	                model.publish(VisitConstraintListEditor.VISIT_CONSTRAINT_TABLE_FID, model.getVisitConstraint(rowIndex));
		        } catch (IndexOutOfBoundsException ex) {
		        	// An out-of-range row is logged as a warning instead of propagating.
		        	Log.logger(VisitConstraintTableModel.class).warning("Unable to select row " + ex.getMessage());
		        }
		            }
    	} else {
            throw new IllegalArgumentException("Invalid column index " + " - table only has 1 column");   		
    	}
    }
    
    /*
     * JTable uses these methods to call the appropriate event listeners when the table changes. We use the defaults
     * listener lists found in the AbstractTableModel class.
     */
    @Override
	public void addTableModelListener(TableModelListener l) {
        // Listeners are kept in the listenerList inherited from AbstractTableModel.
        listenerList.add(TableModelListener.class, l);
    }

    @Override
	public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    @Override
	public TableModelListener[] getTableModelListeners() {
        return listenerList.getListeners(TableModelListener.class);
    }

    /*
     * These methods fire notification of changes to the table. Notification is sent to each of the listeners on the
     * listener list.
     */
    @Override
	public void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    @Override
	public void fireTableStructureChanged() {
        // Sends the same all-rows event as a data change, not a header-row event. Listeners are
        // therefore not told that the columns changed.
        fireTableChanged(new TableModelEvent(this));
    }

    @Override
	public void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    @Override
	public void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    @Override
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    @Override
    public void fireTableCellUpdated(int row, int column) {
        // Event limited to one cell: the same first and last row, plus one column.
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    /**
     * Sends the event to every table model listener.
     * 
     * @param e table event
     */
    @Override
	public void fireTableChanged(TableModelEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Only table model listeners are notified; other listener types in the same list are
            // skipped.
            if (listeners[i] == TableModelListener.class) {
                ((TableModelListener) listeners[i + 1]).tableChanged(e);
            }
        }
    }
}
