/*
 * Shows a table of known dialogs with a checkbox per row, so the user can choose which dialogs
 * appear. readPreferences first adds default settings to the prefs for any known dialog they lack.
 * It then rebuilds the row list in the order of GUIUtilities.dialogIds(), taking each autoanswer
 * from the defaults. writePreferences replaces every dialog setting in the prefs with the rows and
 * copies each row's description and suppressed flag onto the matching DialogId. The row list is
 * shared with the table model and replaced as a whole on each read.
 */
package alma.obsprep.ot.gui.preferences;

import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.PreferencesReadWrite;
import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import lombok.NonNull;
import lombok.ToString;

/**
 * Editable table of dialogs, the operator can control some.
 * 
 */
public class DialogsPanel extends AbstractPanel implements PreferencesReadWrite {

	/**
	 * Created in initialize, which the constructor calls, so it exists before readPreferences
	 * fires a data change on it.
	 */
	private TableModel tableModel;

	public DialogsPanel() {
		initialize();
	}

	/**
	 * Describe some dialog, just for display. If a dialog is not described for
	 * display, you can't turn it on/off.
	 */
	@ToString
	private class DialogDescription {
		/**
		 * Holds the dialog id, used to match rows against DialogId and DialogSettings entries.
		 */
		private String name;
		private String description;
		/**
		 * The inverse of the stored suppress flag: true means the dialog is shown.
		 */
		private boolean isDialogWanted;
		/**
		 * The autoanswer taken from the built-in default settings, written back unchanged on save.
		 */
		private int answer;

		public DialogDescription(String name, String description,
				boolean isDialogWanted, int answer) {
			this.name = name;
			this.description = description;
			this.isDialogWanted = isDialogWanted;
			this.answer = answer;
		}
	}

	// gets repeatedly updated
	private ArrayList<DialogDescription> dialogDescriptions = new ArrayList<>();

	void initialize() {

		// Table of dialogs showing which ones you want or not
		final JPanel pnlDialogs = new JPanel();
		this.setName("DialogPrefs");
		pnlDialogs.setLayout(new BorderLayout());
		tableModel = new TableModel();
		final JTable tblDialogs = new Table(tableModel);
		tblDialogs.setName("DialogPrefs.tblDialogs");
		tblDialogs.setToolTipText("Uncheck boxes to turn off dialogs");
		tblDialogs.setShowVerticalLines(false);
		tblDialogs.getTableHeader().setReorderingAllowed(false);
		// Column 0 holds only the checkbox, so it is capped at 25 px.
		tblDialogs.getColumnModel().getColumn(0).setMaxWidth(25);
		// With no horizontal scrollbar, long descriptions are limited to the panel width instead
		// of widening the table.
		pnlDialogs.add(new JScrollPane(tblDialogs,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		addStripe("Wanted Dialogs", pnlDialogs, false);
	}

	private class TableModel extends AbstractTableModel {
		@Override
		public String getColumnName(int i) {
			switch (i) {
			case 0:
				// The checkbox column has a blank header.
				return "  "; // TBC: Room for a checkbox
			case 1:
				return "Dialog"; // TBC: Name of dialog
			default:
				return "???";
			}
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return dialogDescriptions.size();
		}

		public Object getValueAt(int row, int col) {
			// Rows index straight into the current list, so the table must be told of a change
			// whenever readPreferences swaps the list.
			DialogDescription thisDialogDescription = dialogDescriptions.get(row);
			switch (col) {
			case 0:
				return (thisDialogDescription.isDialogWanted ? Boolean.TRUE : Boolean.FALSE);
			case 1:
				return thisDialogDescription.description;
			default:
				return "???";
			}
		}

		public boolean isCellEditable(int row, int col) {
			// Only the checkbox column can be edited; descriptions are read-only.
			return col == 0;
		}

		public Class getColumnClass(int col) {
			switch (col) {
			case 0:
				// Reporting Boolean for column 0 makes JTable draw and edit it as a checkbox.
				return Boolean.class;
			case 1:
				return String.class;
			default:
				return Object.class;
			}
		}

		public void setValueAt(Object val, int row, int col) {
			DialogDescription thisDialogDescription = dialogDescriptions.get(row);
			switch (col) {
			case 0:
				// A toggle only changes the in-memory row; the prefs are untouched until
				// writePreferences runs.
				thisDialogDescription.isDialogWanted = (Boolean) val;
				break;
			}
		}
	}

	@Override
	public void readPreferences(@NonNull ObsToolUserPrefs model) {

		// The new rows are built in a separate list and swapped in at the end, so the table never
		// sees a half-built list.
		final ArrayList<DialogDescription> workingDialogDescriptions = new ArrayList<>();
		
		// In the case of a new preferences file, there may be no dialog settings, so add the missing ones.
		
		for (DialogId dialogId : GUIUtilities.dialogIds()) {			
			// This changes the passed prefs: if they hold settings only for A while the known ids
			// are A and B, B's default settings are added.
			if (Stream.of(model.getDialogSettings()).noneMatch(ds -> ds.getDialogId().equals(dialogId.getId()))) {
				model.addDialogSettings(GUIUtilities.dialogSettings(dialogId));
			}
		}
		
		for (DialogId dialogId : GUIUtilities.dialogIds()) {
			// The autoanswer comes from the defaults for this id, not from the stored setting, and
			// is cast to int.
			final int answer = (int)(GUIUtilities.dialogSettings(dialogId).getAutoanswer());
			// Only the first stored setting with this id becomes a row. Stored settings whose id
			// is not among the known ids get no row.
			Stream.of(model.getDialogSettings())
			.filter(dialog -> dialog.getDialogId().equals(dialogId.getId()))
			.findFirst()
			.ifPresent(
				dialog -> workingDialogDescriptions.add(new DialogDescription(
						dialog.getDialogId(),
						dialog.getDescription(),
						!dialog.getSuppress(),
						answer))
			);
		}
		this.dialogDescriptions = workingDialogDescriptions;
		tableModel.fireTableDataChanged();

	}

	private void addDialogToModel(@NonNull DialogSettings dialogSettings, @NonNull ObsToolUserPrefs obsToolUserPrefs) {
		obsToolUserPrefs.addDialogSettings(dialogSettings);
	}

	/**
	 * Write the contents of the GUI to the model.
	 * @param obsToolUserPrefs - the persistent model
	 */
	@Override
	public void writePreferences(@NonNull ObsToolUserPrefs obsToolUserPrefs) {
		// With no rows yet, for example when saving before any read, it reads first; that read
		// also adds missing defaults to the prefs.
		if (dialogDescriptions.isEmpty()) { // this is a list that gets repeatedly updated
			readPreferences(obsToolUserPrefs);
		}
		// Everything is cleared and rebuilt from the rows, so stored settings without a row are
		// not written back.
		obsToolUserPrefs.removeAllDialogSettings();
		
		// Each row's values are also set on the matching DialogId object in this set.
		final Set<DialogId> dialogIds = GUIUtilities.dialogIds();
		for (DialogDescription dialogDescription : dialogDescriptions) {
			final DialogSettings dialogSettings = new DialogSettings();
			dialogSettings.setDialogId(dialogDescription.name);
			dialogSettings.setDescription(dialogDescription.description);
			// A checked box means not suppressed, for example wanted=true gives suppress=false.
			dialogSettings.setSuppress(!dialogDescription.isDialogWanted);
			dialogSettings.setAutoanswer(dialogDescription.answer);
			obsToolUserPrefs.addDialogSettings(dialogSettings);
			
			// Given the new ObsToolUserPrefs settings, update our control list of dialogIds:
			
			dialogIds.stream()
				.filter(id -> id.getId().equals(dialogDescription.name))
				.findFirst().ifPresent(
						id -> {
							id.setDescription(dialogDescription.description);
							id.setId(dialogDescription.name);
							id.setSuppressed(!dialogDescription.isDialogWanted);
							});
		}
	}
}
