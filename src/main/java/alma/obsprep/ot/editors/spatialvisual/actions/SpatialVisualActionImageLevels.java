package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Sets the cut levels of the image to those suiting it; the colour bar changes them by hand. */
public class SpatialVisualActionImageLevels extends SpatialVisualAction {

    public SpatialVisualActionImageLevels(AlmaNavigatorImageDisplayPanel panel) {
        super("Image Cut Levels", Icons.getIcon("filter_slide_knob.png"), panel, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Works on the image shown now, and replaces any levels set by hand through the colour
        // bar.
        panel.getImageDisplay().getImageProcessor().autoSetCutLevels();
    }
}
