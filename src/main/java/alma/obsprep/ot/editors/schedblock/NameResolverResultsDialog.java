/*
 * Shows a modal table of name resolver results and hands the row the user picks back to the
 * caller. setResults fills the table model, writes a summary title and preselects the first row. A
 * selection listener shows a warning when the highlighted result lacks proper motion or a source
 * velocity. Select stores the highlighted row's result and Cancel clears it, both disposing the
 * dialog. getSelected then returns that result, or null if nothing was selected.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.ot.editors.sciencegoals.ColumnGroup;
import alma.obsprep.ot.editors.sciencegoals.GroupableTableColumnModel;
import alma.obsprep.ot.editors.sciencegoals.GroupableTableHeader;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.util.astro.Resolver;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import lombok.NonNull;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog for selecting one of possibly many name resolver results.
 */
public class NameResolverResultsDialog extends Dialog {

	public NameResolverResultsDialog(Frame parent) {
		super(parent);

		// Set title and default for the 'modality'
		setTitle("Name Resolver Results");		
		// Application modality makes setVisible(true) block the caller until the dialog is
		// disposed, so the caller can read getSelected straight after showing it.
		setModalityType(ModalityType.APPLICATION_MODAL);

		initComponents();

		// This listener attaches to the replacement selection model installed in initComponents,
		// which is why initComponents runs first. getMinSelectionIndex is -1 when nothing is
		// selected, so that case leaves the warning as it is.
		table.getSelectionModel().addListSelectionListener(e -> {
			int sel = table.getSelectionModel().getMinSelectionIndex();
			if (sel > -1) {
				Resolver r = tableModel.get(sel);
				// The warning is hidden only when both proper motion components differ from
				// Resolver.NODATA and a velocity exists; any one gap shows it.
				if (r.getProperMotionRa() != Resolver.NODATA && 
					r.getProperMotionDec() != Resolver.NODATA && 
					r.getSourceVelocity() != null) {
					warningLabel.setVisible(false);	
				} else {
					warningLabel.setVisible(true);
				}
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		// Scales the dialog by a factor of 0.45 through the inherited rescaleToMonitor on each
		// show, but not on hide.
		if (b) rescaleToMonitor(0.45);
		super.setVisible(b);
	}

	public void setResults(@NonNull Collection<Resolver> results, String identifier) {
		tableModel.setResults(results);

		
		// Server and service names come from the first result only. For example, two results for
		// the identifier M31 give "S (V) found 2 matches for the object 'M31'.", while an empty
		// collection gives "An unknown server (N/A) found 0 matches for the object 'M31'."
		int nResolutions = results.size();
		String serviceName = "N/A", contactName;
		if (nResolutions > 0) {
			contactName = tableModel.get(0).getNameServer();
			serviceName = tableModel.get(0).getResolverService().getResolutionServiceName();
		}
		else {
			contactName = "An unknown server";
		}

		String message = String.format("%s (%s) found %s %s for the object '%s'.",
				contactName,
				serviceName,
				nResolutions,
				((nResolutions == 1) ? "match" : "matches"),
				identifier);

		titleLabel.setText(message);

		// If the result set isn't empty, preselect the top row, and focus
		// on the select button
		if (!results.isEmpty()) {
			// Selecting row 0 fires the selection listener, so the warning label matches the first
			// result as soon as the dialog opens.
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
		selectButton.requestFocusInWindow();
	}

	private void initComponents() {
		titleLabel = new JLabel();
		warningLabel = new JLabel();
		ScrollWhenFocusedPane jScrollPane1 = new ScrollWhenFocusedPane();
		table = new JTable();
		table.getTableHeader().setReorderingAllowed(false);
		selectButton = new JButton();
		JButton cancelButton = new JButton();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Placeholder text; setResults replaces it with the real summary.
		titleLabel.setText("Found %s matches for J1234+056");

		warningLabel.setText("Warning! Your selected result is missing proper motion and/or velocity.");
		warningLabel.setIcon(Icons.warning);


		// The groupable column model is set before the header, which is built from it, and before
		// the model, whose columns then fill it. Columns 1–2 go under Position and 3–4 under
		// Proper Motion, so the table model must supply at least five columns.
		table.setColumnModel(new GroupableTableColumnModel());
		table.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel()));
		table.setModel(tableModel);
		GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
		ColumnGroup positionGroup = new ColumnGroup("Position");
		positionGroup.add(cm.getColumn(1));
		positionGroup.add(cm.getColumn(2));
		ColumnGroup motionGroup = new ColumnGroup("Proper Motion");
		motionGroup.add(cm.getColumn(3));
		motionGroup.add(cm.getColumn(4));
		cm.addColumnGroup(positionGroup);
		cm.addColumnGroup(motionGroup);
		table.setSelectionModel(new NoDeselectListSelectionModel());
		// The mode is set after the selection model is replaced, so single selection applies to
		// the new model.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		jScrollPane1.setViewportView(table);

		selectButton.setText("Select");
		selectButton.setToolTipText("Import highlighted match into the OT");
		selectButton.addActionListener(this::selectButtonActionPerformed);
		setDefaultButton(selectButton);

		cancelButton.setText("Cancel");
		cancelButton.setToolTipText("Cancel selection and close dialog");
		cancelButton.addActionListener(this::cancelButtonActionPerformed);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(jScrollPane1)
								.add(layout.createSequentialGroup()
										.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(titleLabel)
												.add(warningLabel))
										.add(0, 0, Short.MAX_VALUE))
										.add(GroupLayout.TRAILING, layout.createSequentialGroup()
												.add(0, 0, Short.MAX_VALUE)
												.add(cancelButton)
												.addPreferredGap(LayoutStyle.RELATED)
												.add(selectButton)))
												.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(titleLabel)
						.add(18, 18, 18)
						.add(warningLabel)
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
						.add(18, 18, 18)
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(selectButton)
								.add(cancelButton))
								.addContainerGap())
				);

		pack();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		dispose();
		// Clears any earlier pick, so a cancelled dialog reports null.
		selected = null;
	}

	private void selectButtonActionPerformed(ActionEvent evt) {
		dispose();

		// Store the selected row's result on the selected field
		int row = table.getSelectedRow();
		// getSelectedRow gives a view index but is used as a model index. This works because no
		// row sorter is installed, so view and model rows match.
		selected = tableModel.get(row);
	}

	/**
	 * Stand-alone preview with the Metal look and feel: the dialog opens with no results and the
	 * placeholder title, and closing its window exits the JVM.
	 */
	public static void main(String args[]) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Metal".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException | UnsupportedLookAndFeelException ex) {
			Logger.getLogger(NameResolverResultsDialog.class.getName()).log(Level.SEVERE, null, ex);
		}

		/* Create and display the dialog */
		EventQueue.invokeLater(() -> {
			NameResolverResultsDialog dialog = new NameResolverResultsDialog(new JFrame());
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			dialog.setVisible(true);
		});
	}

	/**
	 * Null unless Select was pressed; read it after the modal show returns.
	 */
	public Resolver getSelected() { return selected; }

	private Resolver selected = null;
	private final ResolverTableModel tableModel = new ResolverTableModel();
	private JButton selectButton;
	private JTable table;
	private JLabel titleLabel;
	private JLabel warningLabel;
}
