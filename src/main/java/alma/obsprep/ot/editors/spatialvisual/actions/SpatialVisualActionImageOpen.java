/*
 * Lets the user choose a file and hands its path to the image display.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.GuiFactory;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/** Opens an image file (FITS, or a picture) to show the fields over. */
public class SpatialVisualActionImageOpen extends SpatialVisualAction {

    public SpatialVisualActionImageOpen(AlmaNavigatorImageDisplayPanel panel) {
        // true: opening an image changes only the view, not the document.
        super("Open Image", Icons.getIcon("fldr_obj.png"), panel, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(panel);
        // Cancelling the dialog leaves the current image shown.
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            // The display's image-loaded listener in SpatialVisualEditor then stores this name
            // with the document.
            panel.getImageDisplay().setFilename(chooser.getSelectedFile().getPath());
        }
    }
}
