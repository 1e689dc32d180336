/*
 * Toggles the world-coordinate grid of the image display panel: each firing reads whether the grid
 * is shown and asks for the opposite, and toggles() marks the action as a two-state control.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Shows or hides a grid of world coordinates over the image. */
public class SpatialVisualActionShowGrid extends SpatialVisualAction {

    public SpatialVisualActionShowGrid(AlmaNavigatorImageDisplayPanel panel) {
        super("Show Grid", Icons.getIcon("translate.png"), panel, true);
    }

    @Override
    public boolean toggles() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.showGrid(!panel.isGridShown());
    }
}
