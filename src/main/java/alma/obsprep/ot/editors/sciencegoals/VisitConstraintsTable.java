/*
 * Shows visit constraints in a single-column, single-selection table, one HTML summary line per
 * row, edited through a VisitConstraintEditor built on the same list model. The constructor sets
 * selection and header behaviour, then installs the cell editor and the renderer. Both look the
 * column up by the table model's title.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.ot.gui.factory.Table;
import alma.valuetypes.Time;

import java.awt.Component;
import java.time.format.DateTimeFormatter;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table to show and edit visit constraints 
 */
public class VisitConstraintsTable extends Table {

	private static final long serialVersionUID = 3900865882362616898L;

	// Table width...
	public static final int TABLE_WIDTH = 500;
    
    public VisitConstraintsTable(VisitConstraintTableModel tableModel) {
    	super(tableModel);
    	this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	this.setColumnSelectionAllowed(false);
    	this.getTableHeader().setReorderingAllowed(false);
        this.setToolTipText("TODO add tooltip");

        setupTableCellEditors();
        setupTableCellRenderers();
    }
    
    /**
     * Establish the cell editor for the table's single column.
     */
    private void setupTableCellEditors() {
        // bind a table column to the specific column entry...
        VisitConstraintTableModel tableModel = (VisitConstraintTableModel) this.getModel();
        // JTable finds the column by its header value, so this depends on the table model naming
        // its column VISIT_CONSTRAINT_TITLE; any other name makes getColumn throw
        // IllegalArgumentException.
        TableColumn column = this.getColumn(VisitConstraintTableModel.VISIT_CONSTRAINT_TITLE);
        // The editor gets the underlying list model rather than the table model, so it reads and
        // writes the same constraints the rows display.
        VisitConstraintEditor timeEditor = new VisitConstraintEditor(tableModel.getModel());
        column.setCellEditor(timeEditor);
    }

    private void setupTableCellRenderers() {
    	DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 3474423374972813684L;
			// time & date formatter...
		    String sdfStr = "yyyy-MM-dd HH:mm";

		    DateTimeFormatter dtf = DateTimeFormatter.ofPattern(sdfStr);

	        @Override
	        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
	        	
	        	setToolTipText("<html><p>Click on a row and select <b>'Edit'</b> to change details</p></html>");
	        	
	            // The superclass call applies the selection and focus colours; the text it sets is
	            // replaced below.
	            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
	            VisitConstraint visitConstraint = (VisitConstraint) value;
	            
	            String text = "<html>Visit " + visitConstraint.getVisitId() + " : ";
	            
	            Time margin = visitConstraint.getAllowedMargin();	            
	            // Only one case is chosen, in priority order: a fixed start that is set, true and
	            // non-empty; then a link to a previous visit with a positive id; otherwise an
	            // arbitrary start.
	            if (visitConstraint.hasIsFixedStart() && visitConstraint.getIsFixedStart() == true && !"".equals(visitConstraint.getStartTime())) {
	            	text += "Specific date of " + visitConstraint.getStartTimeInDate().format(dtf);
	            } else if (visitConstraint.hasPreviousVisitId() && visitConstraint.getPreviousVisitId() > 0) {
	            	Time requiredDelay = visitConstraint.getRequiredDelay();
	            	text += "To be scheduled ";
	            	// The delay is shown only when positive; getContent is a double, so a delay of
	            	// 3 prints as "3.0".
	            	if (requiredDelay.getContent() > 0.0D) {
		            	text += requiredDelay.getContent() + "  " + requiredDelay.getUnit() + "   ";	            		
	            	} 

	            	text += "after visit " + visitConstraint.getPreviousVisitId();
	            } else {
	            	text += "Arbitrary start ";
	            }
	            // The margin suffix is added in all three cases, but only when the margin is
	            // positive.
	            if (visitConstraint.getAllowedMargin().getContent() > 0.0D) {
	            	text += " with a margin of &plusmn; " + margin.getContent() + " " + margin.getUnit();
	            }
	            
	            // The html wrapper lets the &plusmn; entity render as a plus-minus sign.
	            setText(text + "</html>");
	            
	            return this;
	        };
	    };
	    
	    getColumn(VisitConstraintTableModel.VISIT_CONSTRAINT_TITLE).setCellRenderer(renderer);
    }
}
