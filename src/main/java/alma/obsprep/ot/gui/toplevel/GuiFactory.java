package alma.obsprep.ot.gui.toplevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Makes the common containers of the screens.
 */
public class GuiFactory {
    /**
     * One shared factory, so all choosers made for components share one recent-file list.
     */
    private static final GuiFactory factory = new GuiFactory();

    public static GuiFactory getFactory() {
        return factory;
    }

    /** @return a file chooser showing the files with the extension (and, on request, all files) */
    public JFileChooser giveFileChooser(String extension) {
        JFileChooser chooser = new JFileChooser();
        // The description is upper-cased, so "aot" gives "AOT files"; the filter itself matches
        // the extension in any case.
        chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase() + " files", extension));
        return chooser;
    }

    /** The files picked in the choosers for components, the latest first (ten at most). */
    private final List<File> recentFiles = new ArrayList<>();

    /**
     * @return a file chooser for the component's files, opening in the user's home folder; its
     *         accessory is the recent-file selector, a panel offering the files picked lately, to
     *         which the callers add their own options
     */
    public JFileChooser giveFileChooser(Component parent) {
        JFileChooser chooser = new JFileChooser();
        JComboBox<File> recent = new JComboBox<>();
        // The prototype fixes the box's width, so long paths do not widen the accessory.
        recent.setPrototypeDisplayValue(new File("a file picked lately.txt"));
        recent.addActionListener(e -> {
            // Replacing the model leaves nothing selected; that case must not change the chooser's
            // file.
            if (recent.getSelectedItem() != null) {
                chooser.setSelectedFile((File) recent.getSelectedItem());
            }
        });
        // The list is read each time the chooser shows, so a chooser kept by its caller offers
        // the files picked since.
        chooser.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && chooser.isShowing()) {
                DefaultComboBoxModel<File> files = new DefaultComboBoxModel<>(recentFiles.toArray(new File[0]));
                // Nothing is preselected, so showing the chooser does not jump to the latest file.
                files.setSelectedItem(null);
                recent.setModel(files);
            }
        });
        chooser.addActionListener(e -> {
            File picked = chooser.getSelectedFile();
            // Only approvals are recorded. File equality is by path: picking the third file moves
            // it to the front and keeps the size.
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && picked != null) {
                recentFiles.remove(picked);
                recentFiles.add(0, picked);
                if (recentFiles.size() > 10) {
                    // Drops the eleventh, the oldest one.
                    recentFiles.remove(10);
                }
            }
        });
        JPanel accessory = new JPanel(new BorderLayout());
        accessory.setBorder(BorderFactory.createTitledBorder("Recent files"));
        accessory.add(recent, BorderLayout.NORTH);
        chooser.setAccessory(accessory);
        return chooser;
    }

    /** @return a window with the title, closed (not ending the program) by its close button */
    public JFrame giveFrame(String title) {
        JFrame frame = new JFrame(title);
        // Closing disposes only this window; the program keeps running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        return frame;
    }

    public JScrollPane giveScrollPane(Component view) {
        return new JScrollPane(view);
    }
}
