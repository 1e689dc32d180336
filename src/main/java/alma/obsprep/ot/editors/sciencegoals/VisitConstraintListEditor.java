package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;
import alma.valuetypes.Time;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor for a list of visit constraints: a single-column table with Add, Edit, Delete and Delete
 * All buttons below it. It listens to the table's selection so the button states follow the
 * selected row.
 */
public class VisitConstraintListEditor extends EditorWithGridBagLayout implements ListSelectionListener {
	private static final long serialVersionUID = 6076446159232048976L;
	
    public static final FieldID VISIT_CONSTRAINT_TABLE_FID = new FieldID("VisitConstraintTable");
    public static final FieldID addTPFID = new FieldID("addTempParmFID");
    public static final FieldID openTPFID = new FieldID("openTempParmFID");
    public static final FieldID delTPFID = new FieldID("delTempParmFID");
    public static final FieldID delAllTPFID = new FieldID("delAllTempParmFID");
    public static final FieldID tpCountLabelFID = new FieldID("tpCountLabelFID");
    public static final FieldID hintsLabel = new FieldID("hintsLabel");
    public static final FieldID timingParamStartDate = new FieldID("startDate");
    public static final FieldID selectIfExclusive = new FieldID("selectIfExclusive");
    public static final FieldID updateNote = new FieldID("updateNote");

    private JButton addButton = null;
    private JButton openButton = null;
    private JButton deleteButton = null;
    private JButton deleteAllButton = null;
    private VisitConstraintsTable vcTable = null;
    
    private static final String COUNT_LABEL_STRING = "Visits specified : ";
    
    public static final int TABLE_WIDTH = 850;
    public static final int TABLE_HEIGHT = 150;
    public static final int ROW_HEIGHT = 35;

    private int currentRow = 0;
    	
	/**
	 * Constructor.
	 * 
	 * @param model holds data to be edited for this editor.
	 */
	public VisitConstraintListEditor(Model model) {
		// build() reads getModel() and casts it to VisitConstraintsListModel, so the model must be
		// set before building.
		setModel(model);

		// sets up the GUI widgets.
		build();
		// Publishing runs only after build(), so the widgets already exist when field values come
		// back through update().
		model.publish();
	}

	/**
	 * Leaves the model unset and builds no widgets.
	 */
	protected VisitConstraintListEditor() {
	}
	
	@Override
	protected void addComponents(String groupName) {
        // create label and table using a gridbag layout, in a non-collapsing group.
        JPanel panel = createNewGroup();
        GridBagLayout layout = createNewLayout(panel);
        GridBagConstraints constraints = createNewConstraints();

        addLabel(panel, layout, constraints, tpCountLabelFID, "", COUNT_LABEL_STRING);

        addTable(panel, layout, constraints);
        
        addNonCollapsingGroup(panel, groupName);        
        panel.setBorder(null);
	}

	/**
	 * Throws ClassCastException unless the model is a VisitConstraintsListModel.
	 */
	protected void addTable(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
		
		
		// Set up the buttons.
        addButton = makeButton(addTPFID, "Add", "Add Time Range");
        openButton = makeButton(openTPFID, "Edit", "Edit Time Range");
        deleteButton = makeButton(delTPFID, "Delete", "Delete Time Range");
        deleteAllButton = makeButton(delAllTPFID, "Delete All", "Delete All");

        // Give all buttons the same width.
		int h = addButton.getPreferredSize().height;
        // Every button gets the fixed width 202 and the Add button's preferred height, so all four
        // line up.
        int w = 202;
        
        addButton.setPreferredSize(new Dimension(w, h));
        openButton.setPreferredSize(new Dimension(w, h));
        deleteButton.setPreferredSize(new Dimension(w, h));
        deleteAllButton.setPreferredSize(new Dimension(w, h));
        
        // Create the table.
        vcTable = new VisitConstraintsTable(model.getVisitConstraintsTableModel());
        // With FALSE the cell editor stays open when focus leaves the table. Editing then ends
        // only through closeEditorIfOpen() or the editor's close button.
        vcTable.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
        vcTable.setRowHeight(ROW_HEIGHT);
        vcTable.getTableHeader().setReorderingAllowed(false);
        vcTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        vcTable.setColumnSelectionAllowed(false);
        // Every selection change re-evaluates which buttons are enabled.
        vcTable.getSelectionModel().addListSelectionListener(this);
        
        // add the table to the panel
        JScrollPane scrollPane = new ScrollWhenFocusedPane(vcTable);
        scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        
        vcTable.setToolTipText("Details of Visits");
        vcTable.setName("VisitConstraintListEditor.tpTable");
        initEvents(vcTable, VISIT_CONSTRAINT_TABLE_FID);
        
        addComponent(panel, layout, constraints, scrollPane);
        
        // Add the buttons.
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(openButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(deleteAllButton);

        addComponent(panel, layout, constraints, buttonPanel);
	}

	@Override
	protected void build() {
		super.build("");
	}
	
	@Override
	public void update(FieldID fieldId, Object value) {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
        if (fieldId.equals(addTPFID)) {
        	closeEditorIfOpen();
        	
        	// The new row goes at the end. Its index equals the count before adding, e.g. 3 rows
        	// means the new row is index 3.
        	int index = getVisitConstraintCount();
        	model.addVisitConstraint(index);        		

        	//this need to be fired after adding a row to the table model.
            vcTable.setRowSelectionInterval(index, index);

    		// focus must be on the table in order to edit it
    		vcTable.requestFocusInWindow();
        } else if (fieldId.equals(delTPFID)) {
        	// Read before closeEditorIfOpen(); this is -1 when no row is selected.
        	int currentIndex = vcTable.getSelectedRow();
        	
        	closeEditorIfOpen();
    		
        	model.deleteVisitConstraint(currentIndex);

        	// After a delete the selection stays in the same place. Deleting row 0 selects the new
        	// row 0 unless the list is now empty. Deleting the last row selects the one before it,
        	// e.g. 3 rows, delete index 2, count becomes 2, select 1. Deleting a middle row
        	// selects the row that moved up into its place.
        	if (currentIndex == 0) {
        		// has deleted the first row
        		if (model.getVisitConstraintCount() != 0) {
		            vcTable.setRowSelectionInterval(currentIndex, currentIndex);
        		}
        	} else if (currentIndex == model.getVisitConstraintCount()) {
        		// has deleted the last row of a table which has more than one row
	    		vcTable.setRowSelectionInterval(currentIndex - 1, currentIndex - 1);       		
        	} else if (currentIndex != -1) {        		
        		// has deleted one in between
	    		vcTable.setRowSelectionInterval(currentIndex, currentIndex);       		
        	}
    		// focus must be on the table in order to edit it
    		vcTable.requestFocusInWindow();
    		
        } else if (fieldId.equals(openTPFID)) {
    		// get the index of the currently selected item
    		int currentIndex = vcTable.getSelectedRow();
    		// Remembered so the close handler can find this row again after reordering.
    		currentRow = currentIndex;
    		vcTable.editCellAt(currentIndex, 0);
    		// Moves focus into the opened editor's year field; nothing happens if no editor
    		// opened.
    		passFocusToEditorDateField();
        } else if (fieldId.equals(delAllTPFID)) {
        	closeEditorIfOpen();
        	model.clearVisitConstraintList();
        } else if (fieldId.equals(timingParamStartDate)) {
        	int index = vcTable.getSelectedRow();
    		// setValueAt() ignores the value and republishes the selected row's constraint.
    		vcTable.setValueAt(value, index, 0);  //column index = 0       				
        } else if (fieldId.equals(tpCountLabelFID)) {
        	//nothing to do in this case
        } else if (fieldId.equals(VisitConstraintEditor.CLOSE_BUTTON_FID)) {
            // orderVisitConstraints() returns the new index of the remembered row, so the
            // selection follows that row after sorting.
            currentRow = model.orderVisitConstraints(currentRow);
            vcTable.setRowSelectionInterval(currentRow, currentRow);
    		// focus must be on the table in order to edit it
    		vcTable.requestFocusInWindow();
        } else if (fieldId.equals(VISIT_CONSTRAINT_TABLE_FID)) {
        	// force a repaint of the table so that values are updated properly.
        	fireTableDataChanged();
        	// Returns early, skipping the count label and button refresh below.
        	return;
        } else if (fieldId.equals(updateNote)) {
            // Throws NullPointerException if value is null.
            model.updateAssociatedeNote(value.toString());
            return;
        } else {
        	super.update(fieldId, value);
        }
                    
		// Shared refresh after every handled action except the two early returns.
		updateTargetCountLabel();
		setButtons();
	}

	private void passFocusToEditorDateField() {
		VisitConstraintEditor editor = (VisitConstraintEditor) vcTable.getEditorComponent();
		if (editor != null)
			editor.makeYearFocus();
	}

	/**
	 * Stops any open cell edit and restores the row selection captured before stopCellEditing().
	 */
	private void closeEditorIfOpen() {
		VisitConstraintEditor editor = (VisitConstraintEditor) vcTable.getEditorComponent();
		if (editor != null) {
			int currentIndex = vcTable.getSelectedRow();
			editor.stopCellEditing();
			vcTable.setRowSelectionInterval(currentIndex, currentIndex);
		}
	}

	/**
	 * Notifies the table model's listeners that the table data changed, so the table is redrawn.
	 */
	private void fireTableDataChanged() {
		if (vcTable != null) {
			VisitConstraintTableModel vctm = (VisitConstraintTableModel)vcTable.getModel();
			if (null != vctm) {
				vctm.fireTableDataChanged();
			}
		}        	

	}

	
	
	/**
	 * Counts as zero when no model has been set.
	 */
	private int getVisitConstraintCount() {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
		
		if (null == model) {
			return 0;
		}
		
		int num = model.getVisitConstraintCount();
		
		return num;
	}

	/**
	 * Updates the label showing the number of visits.
	 */
	public void updateTargetCountLabel() {
		JLabel label = (JLabel) getComponent(tpCountLabelFID);
		
		int num = getVisitConstraintCount();
		// e.g. "Visits specified : 3".
		label.setText(COUNT_LABEL_STRING + num);		
	}

    /**
     * Enable or disable the buttons according to the current state of the list of Visit Constraints.
     */
    private void setButtons() {
    	// the buttons may not have been created yet.
    	if (null == addButton || null == deleteButton) {
    		return;
    	}
    	final int tpCount = getVisitConstraintCount();
    	// The editor counts as open only while its component is actually showing.
    	final boolean editorOpen = (vcTable != null && vcTable.getEditorComponent() != null && vcTable.getEditorComponent().isShowing());
    	final boolean hasRows = (vcTable != null && vcTable.getRowCount() > 0);

    	// While a row is being edited, all four actions are blocked.
    	if (editorOpen) {
    		setEnabled(addButton, false);
    		setEnabled(openButton, false);
    		setEnabled(deleteButton, false);
    		setEnabled(deleteAllButton, false);
    	} else {
    		setEnabled(addButton, true);
    		// Edit and Delete need both at least one constraint and a selected row.
    		setEnabled(openButton, tpCount > 0 && null != vcTable && vcTable.getSelectedRow() != -1);
    		setEnabled(deleteButton, tpCount > 0 && null != vcTable && vcTable.getSelectedRow() != -1);
    		// Delete All goes by the table's own row count rather than the model count.
    		setEnabled(deleteAllButton, hasRows);
    	}
    }

	@Override
	public void valueChanged(ListSelectionEvent event) {
		setButtons();		
	}

	/**
	 * To exercise this Editor, just call its main method. 
	 * 
	 * @param args not used
	 */
	public static void main(String[] args) {
		// Stand-alone test harness; the services must be initialised before any business objects
		// are created.
		System.setProperty("otData.dir", "config\\otData");
		// Set up all the storage services, like Repositories - required for the test harness.
		InitServices.initModelSupportClasses();

		JFrame otherFrame = new JFrame("Single Field Editor");
		otherFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ScienceGoal sg = ScienceGoal.createScienceGoal();
		PerformanceParameters perfParms = sg.getPerformanceParameters();
		
		// UTC, with nanoseconds dropped. The three fixed-start visits fall 1, 15 and 22 days
		// ahead, with margins of 7, 11 and 7 days.
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);

		VisitConstraint tp1 = VisitConstraint.createVisitConstraint();
		tp1.setStartTimeInDate(now.plusDays(1));
		tp1.setAllowedMargin(Time.createTime(7.0, Time.UNIT_D));
		tp1.setIsFixedStart(true);
		perfParms.addVisitConstraint(tp1);

		VisitConstraint tp2 = VisitConstraint.createVisitConstraint();
		tp2.setStartTimeInDate(now.plusDays(15));
		tp2.setAllowedMargin(Time.createTime(11.0, Time.UNIT_D));
		tp2.setIsFixedStart(true);
		perfParms.addVisitConstraint(tp2);

		VisitConstraint tp3 = VisitConstraint.createVisitConstraint();
		tp3.setStartTimeInDate(now.plusDays(22));
		tp3.setAllowedMargin(Time.createTime(7.0, Time.UNIT_D));
		tp3.setIsFixedStart(true);
		perfParms.addVisitConstraint(tp3);

		VisitConstraintsListModel listModel = new VisitConstraintsListModel(perfParms);
		
		TestUtilities.runTestApp(new VisitConstraintListEditor(listModel));		
	}
}
