/*
 * Shows a modal dialog whose trimmed search text goes to the user lookup of the tool's heap. The
 * users returned fill a list and a read-only table row for row, so a model row index picks the
 * user behind it. Select copies the users of the selected rows into a result list and closes,
 * while Cancel closes leaving it empty. showDialog blocks on the modal dialog and then returns
 * that list.
 */
package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Finds users of the observatory with the user lookup and lets the user pick one or several of
 * them as investigators.
 */
public class InvestigatorSearchDialog extends Dialog {
    private final JTextField searchText = new JTextField(25);
    /**
     * No cell can be edited, so the table serves only for display and selection.
     */
    private final DefaultTableModel found = new DefaultTableModel(new Object[] {"Full name", "Email", "Affiliation", "ALMA ID"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(found);
    /**
     * Kept in the same order as the table's model rows; search refills both together to keep that
     * match.
     */
    private final List<Investigator> users = new ArrayList<>();
    private final List<Investigator> selected = new ArrayList<>();

    InvestigatorSearchDialog(boolean single, String title) {
        setTitle(title);
        setModal(true);
        searchText.setName("InvestigatorSearchDialog.searchText");
        table.setName("InvestigatorSearchDialog.table");
        // In single mode only one row can be selected, so Select yields at most one user.
        table.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JButton search = new JButton("Search");
        search.setName("InvestigatorSearchDialog.search");
        search.addActionListener(e -> search());
        // Pressing Enter in the text field runs the same search as the button.
        searchText.addActionListener(e -> search());
        JButton ok = new JButton("Select");
        ok.setName("InvestigatorSearchDialog.select");
        ok.addActionListener(e -> {
            for (int row : table.getSelectedRows()) {
                // convertRowIndexToModel turns the view row into a model row, so the right user is
                // taken even if the view is sorted or filtered.
                selected.add(users.get(table.convertRowIndexToModel(row)));
            }
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        // Cancel only disposes, so selected stays empty and the caller gets an empty list; closing
        // the window has the same result.
        cancel.addActionListener(e -> dispose());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Name, e-mail, ALMA ID or affiliation"));
        top.add(searchText);
        top.add(search);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(ok);
        bottom.add(cancel);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        setDefaultButton(search);
        pack();
    }

    /** Shows the users the user lookup finds for the search text. */
    private void search() {
        // Both the list and the table are emptied first, so a failed lookup leaves an empty table
        // rather than the previous results.
        users.clear();
        found.setRowCount(0);
        try {
            users.addAll(ObservingToolController.getMyInstance().heap.getUserLookup().findUsers(searchText.getText().trim()));
        } catch (IOException e) {
            // After the error is shown, users is still empty and no rows are added below.
            GUIUtilities.error(null, "The user lookup failed: " + e.getMessage());
        }
        users.forEach(u -> found.addRow(new Object[] {u.getFullName(), u.getEMail(), u.getOrganisation(), u.getUserId()}));
    }

    /** @return the users picked; none if the dialog was cancelled */
    List<Investigator> getSelected() {
        return selected;
    }

    /**
     * Lets the user search and pick investigators.
     *
     * @param single whether only one may be picked
     * @return the investigators picked (a list the caller may change); empty if none
     */
    public static List<Investigator> showDialog(boolean single, String title) {
        InvestigatorSearchDialog dialog = new InvestigatorSearchDialog(single, title);
        dialog.centreOnMonitor();
        // setVisible returns only once the modal dialog is closed, so getSelected is read after
        // Select or Cancel has run.
        dialog.setVisible(true);
        return dialog.getSelected();
    }
}
