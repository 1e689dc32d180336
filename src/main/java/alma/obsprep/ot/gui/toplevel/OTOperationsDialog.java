/*
 * Shows a read-only table of every OTOperation with whether the given role directory lets the user
 * run it. The constructor builds the empty table and the Close button, and setRoleDirectory fills
 * the rows, sizes the dialog and places it over its owner.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.RoleDirectory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the operations that need a permission and whether the role directory grants them to the
 * user.
 */
public class OTOperationsDialog extends Dialog {
    private final DefaultTableModel operations = new DefaultTableModel(new Object[] {"Operation", "Permitted"}, 0);

    public OTOperationsDialog(Frame parent, boolean modal) {
        super(parent);
        setModal(modal);
        JTable table = new JTable(operations);
        table.setName("OTOperationsDialog.table");
        // Disabling the table stops row selection and cell editing, which a DefaultTableModel
        // would otherwise allow.
        table.setEnabled(false);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultButton(close);
    }

    /** Lists the operations with the directory's answer for each. */
    public void setRoleDirectory(RoleDirectory roleDirectory) {
        // Clearing first means a second call, with another directory, replaces the rows rather
        // than adding to them.
        operations.setRowCount(0);
        for (OTOperation op : OTOperation.values()) {
            String permitted;
            try {
                permitted = roleDirectory.canExecute(op) ? "yes" : "no";
            } catch (IOException e) {
                permitted = "unknown: " + e.getMessage();
            }
            operations.addRow(new Object[] {op.getDescription(), permitted});
        }
        pack();
        setLocationRelativeTo(getOwner());
    }
}
