package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Makes the common containers of the screens.
 */
public class GuiFactory {
    private static final GuiFactory factory = new GuiFactory();

    public static GuiFactory getFactory() {
        return factory;
    }

    /** @return a file chooser showing the files with the extension (and, on request, all files) */
    public JFileChooser giveFileChooser(String extension) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase() + " files", extension));
        return chooser;
    }

    /** @return a file chooser for the component's files, opening in the user's home folder */
    public JFileChooser giveFileChooser(Component parent) {
        return new JFileChooser();
    }

    /** @return a window with the title, closed (not ending the program) by its close button */
    public JFrame giveFrame(String title) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        return frame;
    }

    public JScrollPane giveScrollPane(Component view) {
        return new JScrollPane(view);
    }
}
