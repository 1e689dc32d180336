/*
 * A modal dialog with Connection and Dialogs tabs, each of which reads and writes preferences. The
 * preferences file is read once, when the dialog is built, into one object that both pages and the
 * OK button share. OK has each page write its values into that object, in tab order, then saves it
 * to the same file and closes. Cancel only closes, so the pages' edits never reach the object or
 * the file.
 */
package alma.obsprep.ot.gui.preferences;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.PreferencesReadWrite;
import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The preferences screen: its pages as tabs. Opening it reads the user's preferences file into each
 * page; OK writes each page back and saves the file, Cancel drops the changes.
 */
public class PreferencesDialog extends JDialog {

    public PreferencesDialog(Frame owner, ObservingToolController controller) {
        super(owner, "Preferences", true);
        ObsToolUserPrefs prefs = ObsToolUserPrefs.read(GUIUtilities.PREFS_FILE);
        ConnectionPanel connection = new ConnectionPanel(controller);
        DialogsPanel dialogs = new DialogsPanel();
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Connection", connection);
        tabs.addTab("Dialogs", dialogs);
        // This list sets the order in which pages read and write; it is connection first, then
        // dialogs.
        List<PreferencesReadWrite> pages = List.of(connection, dialogs);
        pages.forEach(p -> p.readPreferences(prefs));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            pages.forEach(p -> p.writePreferences(prefs));
            // Pages write into the shared object before it is saved, so every page's current
            // values go into the file.
            prefs.write(GUIUtilities.PREFS_FILE);
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Packing comes first so the dialog's size is known when it is centred on the owner.
        pack();
        setLocationRelativeTo(owner);
    }
}
