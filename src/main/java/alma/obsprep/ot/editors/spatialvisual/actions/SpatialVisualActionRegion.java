/*
 * Switches the image display panel into region click mode when the action fires; what a later drag
 * on the image then does is left to the panel.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Selects the pointings in the region the user drags out next. */
public class SpatialVisualActionRegion extends SpatialVisualAction {

    public SpatialVisualActionRegion(AlmaNavigatorImageDisplayPanel panel) {
        super("Select Region", Icons.getIcon("Magnifier.png"), panel, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setClickMode(AlmaNavigatorImageDisplayPanel.ClickMode.REGION);
    }
}
