/*
 * Shows a model's optical pointing targets as an editable Swing table, with Add, Delete, Up, Down
 * and Save buttons beneath it. Button clicks reach update(FieldID, Object) through their field
 * IDs. Each click changes the TargetListModel at the selected row, selects the row that the
 * affected target now occupies, and then refreshes the count label and the buttons' enabled state.
 * A selection change in the table also refreshes the buttons, through valueChanged. Save writes
 * the model's OpticalPointingScienceGoal to a chosen file, and asks before replacing a file that
 * already exists.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.TargetListModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

/**
 * This editor lists many various target types such as: <br>
 * - Optical Pointing Targets.
 * 
 */
public class TargetListEditor extends EditorWithGridBagLayout implements ListSelectionListener {

	/*--------------------- IDentifiers ---------------------*/

	public final static FieldID opticalPointingFID = new FieldID("opticalPointingFID");
	/**
	 * Each button has an ID that update() dispatches on.
	 */
	public final static FieldID addOPFID = new FieldID("addOptPointFID");
	public final static FieldID delOPFID = new FieldID("delOptPointFID");
	public final static FieldID upOPFID = new FieldID("upOptPointFID");
	public final static FieldID downOPFID = new FieldID("downOptPointFID");
	public final static FieldID saveOPFID = new FieldID("saveOptPointFID");
	public final static FieldID opCountLabelFID = new FieldID("opCountLabelFID");

	/**
	 * Identifies the confirmation dialog shown before an existing file is replaced.
	 */
	private static final DialogId DIALOG_OVERWRITE_FILE = new DialogId("SaveOpticalPointingTarget.OverwriteFile");

	/*--------------------- Members ---------------------*/

	private JButton opAddButton = null;
	private JButton opDelButton = null;
	private JTable opTable = null;
	/**
	 * The current count is appended to this prefix, so three targets give "Number of the listed
	 * targets : 3".
	 */
	private final String COUNT_LABEL_STRING = "Number of the listed targets : ";

	public static final int TABLE_WIDTH = 700;
	public static final int TABLE_HEIGHT = 150;

	/*--------------------- Methods ---------------------*/

	/**
	 * Constructor.
	 */
	public TargetListEditor(Model model) {
		// The model is set before build() and published only after it, so the widgets exist when
		// the published values arrive.
		setModel(model);
		build();
		model.publish();
	}

	/**
	 * Sets no model and builds nothing.
	 */
	protected TargetListEditor() {
	};

	protected void addComponents(String fieldsetId) {
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints c = createNewConstraints();

		// The label starts empty and gets its text from updateTargetCountLabel.
		addLabel(group, layout, c, opCountLabelFID, "", "The number of optical pointing targets");
		addTable(group, layout, c, fieldsetId);
		addNonCollapsingGroup(group, "Table Editor Component");

		// Remove border from fieldset:
		group.setBorder(null);
	}

	protected void addTable(JPanel group, GridBagLayout layout, GridBagConstraints c, String fieldsetId) {

		// Assumes the model passed to the constructor is a TargetListModel.
		TargetListModel model = (TargetListModel) getModel();

		// Create buttons:
		opAddButton = makeButton(addOPFID, "Add", "Add a Target");
		opDelButton = makeButton(delOPFID, "Delete", "Delete the Target");
		JButton upButton = makeButton(upOPFID, "Up", "Move the target up the list");
		JButton downButton = makeButton(downOPFID, "Down", "Move the target down the list");
		JButton saveButton = makeButton(saveOPFID, "Save", "Save the list to local file");
		opAddButton.setPreferredSize(new Dimension(90, 30));
		opDelButton.setPreferredSize(new Dimension(90, 30));
		upButton.setPreferredSize(new Dimension(90, 30));
		downButton.setPreferredSize(new Dimension(90, 30));
		saveButton.setPreferredSize(new Dimension(90, 30));

		// Build a main source table, keeping the selected row across model changes:
		opTable = new Table(model.getTableWidgetTableModel()) {
			public void tableChanged(TableModelEvent e) {
				// The selected row is read before super.tableChanged, which can clear the
				// selection. It is restored only if it still exists: if row 4 was selected and the
				// table shrinks to 3 rows, nothing is reselected.
				int curSelRow = getSelectedRow();
				super.tableChanged(e);
				int curRowCount = getRowCount();
				if ((curSelRow < curRowCount) && (curSelRow >= 0)) {
					setRowSelectionInterval(curSelRow, curSelRow);
				}
			}
		};
		// Angle and AngularVelocity cells get value-with-unit editors, and AbstractDoubleWithUnit
		// cells get a matching renderer.
		opTable.setDefaultEditor(Angle.class, new ValueUnitPairCellEditor.AngleEditor ());
		opTable.setDefaultEditor(AngularVelocity.class, new ValueUnitPairCellEditor.AngularVelocityEditor ());
		
		opTable.setDefaultRenderer(AbstractDoubleWithUnit.class, new ValueUnitPairCellRenderer());
		((TargetListModel) getModel()).setOpTable(opTable);
		opTable.getTableHeader().setReorderingAllowed(false);
		// With single selection, getSelectedRow names the one row that update() acts on.
		opTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		opTable.setColumnSelectionAllowed(false);
		// Every selection change calls valueChanged, which re-evaluates whether Delete is enabled.
		opTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane = new ScrollWhenFocusedPane(opTable);
		scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		opTable.setToolTipText("List of Optical Pointing Targets");
		// Called after opTable is assigned, because the resizer reads that table.
		initColumnSizes();
		// Events under opticalPointingFID are ignored in update().
		initEvents(opTable, opticalPointingFID);
		addComponent(group, layout, c, scrollPane);

		// Add widgets for goals creation/management:
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(opAddButton);
		buttonPanel.add(opDelButton);
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		buttonPanel.add(saveButton);

		addComponent(group, layout, c, buttonPanel);
	}

	protected void build() {
		super.build("Table Editor");
	}

	public void update(FieldID id, Object value) {
		TargetListModel model = (TargetListModel) getModel();
		if (id.equals(addOPFID)) {
			// The new target goes just after the selected row. With nothing selected,
			// getSelectedRow is -1, so it is inserted at index 0.
			model.addOpticalPointingTargetParameters(opTable.getSelectedRow() + 1);
		} else if (id.equals(delOPFID)) {
			int curRow = opTable.getSelectedRow();
			model.deleteOpticalPointingTargetParameters(curRow);
			// After a delete, the selection goes to the first row if row 0 was removed and any
			// rows remain. It goes to the previous row if the last row was removed: with 5 rows,
			// deleting index 4 leaves a count of 4, so row 3 is selected. Otherwise the same index
			// stays selected, which now holds the next target.
			if (curRow == 0) {
				if (model.getOpticalPointingTargetParametersCount() != 0) {
					opTable.setRowSelectionInterval(curRow, curRow);
				}
			} else if (curRow == model.getOpticalPointingTargetParametersCount()) {
				opTable.setRowSelectionInterval(curRow - 1, curRow - 1);
			} else if (curRow != -1) {
				opTable.setRowSelectionInterval(curRow, curRow);
			}
		} else if (id.equals(upOPFID)) {
			int curRow = opTable.getSelectedRow();
			// The first row cannot move up, and the selection follows the moved target.
			if (curRow > 0) {
				model.upOpticalPointingTargetParameters(curRow);
				opTable.setRowSelectionInterval(curRow - 1, curRow - 1);
			}
		} else if (id.equals(downOPFID)) {
			int curRow = opTable.getSelectedRow();
			// Only a selected row that is not the last can move down. With 3 rows, that means rows
			// 0 and 1.
			if ((curRow != -1) && curRow < (model.getOpticalPointingTargetParametersCount()) - 1) {
				model.downOpticalPointingTargetParameters(curRow);
				opTable.setRowSelectionInterval(curRow + 1, curRow + 1);
			}
		} else if (id.equals(saveOPFID)) {
			JFileChooser fc = GuiFactory.getFactory().giveFileChooser(this);
			fc.setDialogTitle("Save");
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

				File file = fc.getSelectedFile();

				if (file.exists()) {
					String caNameError;
					try {
						// The canonical path is used only in the confirmation message. If it
						// cannot be resolved, the message falls back to an empty name.
						caNameError = file.getCanonicalPath();
					} catch (IOException e) {
						caNameError = "";
					}
					if (!GUIUtilities.confirm(DIALOG_OVERWRITE_FILE, "File " + caNameError + " already exists.\n" + "Do you want to replace it?")) {
						// Declining returns at once, so the count label and buttons are not
						// refreshed on this path.
						return;
					}
				}
				
				OpticalPointingScienceGoal document = ((TargetListModel) getModel()).getOpticalPointingScienceGoal();

				// A write failure is reported in a warning dialog and logged, and is not rethrown.
				try {
					document.saveToFile(file);
				} catch (IOException ie) {
					GUIUtilities.warning(null, "Failed to save");
					Log.logger(this).log(Level.WARNING, "Failed to save", ie);
				}
			}

		} else if (id.equals(opCountLabelFID) || id.equals(opticalPointingFID)) {
			// avoid re-entrant loop:
		} else {
			// IDs not handled here go to the inherited update.
			super.update(id, value);
		}
		// Runs after every branch above except a declined overwrite.
		updateTargetCountLabel();
		setButtons(model);
	}

	public void updateTargetCountLabel() {
		// Relies on the label that addComponents registered under opCountLabelFID.
		JLabel countLabel = (JLabel) getComponent(opCountLabelFID);
		int count = ((TargetListModel) getModel()).getOpticalPointingTargetParametersCount();
		countLabel.setText(COUNT_LABEL_STRING + count);
	}

	private void setButtons(TargetListModel model) {
		if (opAddButton == null || opDelButton == null) {
			return;
		}

		// Set button status:
		int numOpRows = model.getOpticalPointingTargetParametersCount();

		setEnabled(opAddButton, true);
		// Add is always enabled. Delete needs at least one row and a selected row.
		setEnabled(opDelButton, (numOpRows > 0) && (opTable.getSelectedRow() != -1));
	}

	public void valueChanged(ListSelectionEvent e) {
		TargetListModel model = (TargetListModel) getModel();
		setButtons(model);
	}

	private void initColumnSizes() {

		// ColumnResizer sizes the columns from this sample row. The leading spaces in the text
		// entries widen their columns.
		Object[] row = new Object[] { "  Some random name",
				"  00:00:00.00", "  +00:00:00.00", AngularVelocity.createAngularVelocity(),
				AngularVelocity.createAngularVelocity(), Angle.createAngle(), 123.456 };

		ColumnResizer.initColumnSizes(opTable, row);
	}

	/**
	 * Main method for testing
	 */
	public static void main(String[] args) {

		InitServices.initModelSupportClasses();
		// The model starts with null and gets a fresh OpticalPointingScienceGoal only after the
		// editor is built, then the editor runs in a test window.
		TargetListModel model = new TargetListModel(null);
		TargetListEditor editor = new TargetListEditor(model);
		model.setDocument(OpticalPointingScienceGoal.createOpticalPointingScienceGoal());
		runTestApp(editor);
	}
}
