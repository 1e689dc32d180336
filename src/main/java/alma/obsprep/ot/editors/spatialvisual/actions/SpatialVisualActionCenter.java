/*
 * Puts the image panel into CENTER click mode, so that the next click moves the source.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Moves the source to where the user clicks next. */
public class SpatialVisualActionCenter extends SpatialVisualAction {

    public SpatialVisualActionCenter(AlmaNavigatorImageDisplayPanel panel) {
        // false: not offered on a document that may not be changed.
        super("Set Center", Icons.getIcon("target.png"), panel, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setClickMode(AlmaNavigatorImageDisplayPanel.ClickMode.CENTER);
    }
}
