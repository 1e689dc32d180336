/*
 * Puts the image panel into FOV click mode, so the next click adds a pointing.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Adds a pointing where the user clicks next. */
public class SpatialVisualActionFov extends SpatialVisualAction {

    public SpatialVisualActionFov(AlmaNavigatorImageDisplayPanel panel) {
        // false: not offered on a document that may not be changed.
        super("Add FOV", Icons.getIcon("circle3.GIF"), panel, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setClickMode(AlmaNavigatorImageDisplayPanel.ClickMode.FOV);
    }
}
