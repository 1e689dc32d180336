/*
 * Asks the user for a file through the shared file chooser and, if they approve, paints the image
 * display as it is now shown into an RGB buffer and writes that buffer as PNG. A write failure is
 * shown in an error dialog instead of being thrown.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/** Saves the image shown, with the figures drawn over it, as a PNG file. */
public class SpatialVisualActionSaveAs extends SpatialVisualAction {

    public SpatialVisualActionSaveAs(AlmaNavigatorImageDisplayPanel panel) {
        super("Save Image As", Icons.getIcon("save_edit.png"), panel, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(panel);
        // Cancelling or closing the dialog gives something other than APPROVE_OPTION, so nothing
        // is written.
        if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION) {
            try {
                save(chooser.getSelectedFile());
            } catch (IOException ex) {
                GUIUtilities.error(null, "Cannot save the image", ex);
            }
        }
    }

    /** Writes the display as it is shown to a PNG file. */
    public void save(File file) throws IOException {
        // The buffer takes the display's current pixel size, so a display of zero width or height
        // makes the BufferedImage constructor throw IllegalArgumentException.
        BufferedImage image = new BufferedImage(panel.getImageDisplay().getWidth(), panel.getImageDisplay().getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.getImageDisplay().paint(image.getGraphics());
        ImageIO.write(image, "png", file);
    }
}
