/*
 * Shows or hides the mosaic pointings over the region of interest by setting the shown flag of the
 * overlay pointing mapper model and then publishing the region-of-interest mapper model, so its
 * mapper draws again.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapperModel;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/** Shows or hides the pointings of the mosaic over a rectangular field. */
public class SpatialVisualActionShowPointings extends SpatialVisualAction {

    private final BaseSpatialVisualModel model;

    public SpatialVisualActionShowPointings(AlmaNavigatorImageDisplayPanel panel, BaseSpatialVisualModel model) {
        super("Show Pointings", Icons.getIcon("plan.png"), panel, true);
        this.model = model;
    }

    @Override
    public boolean toggles() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RoiMapperModel roi = model.getVisualModelHelper().getRoiMapperModel();
        // The state comes from the button stored under the "Action.button" key instead of flipping
        // the flag, so the overlay follows what the button shows.
        roi.getOverlayPointingMapperModel().setShown(((AbstractButton) getValue("Action.button")).isSelected());
        roi.publish();
    }
}
