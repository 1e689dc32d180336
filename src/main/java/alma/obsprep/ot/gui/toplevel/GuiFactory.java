package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;

import javax.swing.JFileChooser;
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

    public JScrollPane giveScrollPane(Component view) {
        return new JScrollPane(view);
    }
}
