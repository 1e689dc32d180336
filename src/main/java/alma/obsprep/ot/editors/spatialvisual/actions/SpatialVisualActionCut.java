/*
 * Removes the pointings selected in the pointing mapper, through the helper of the mapper's model.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.mapper.Mapper;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Removes the selected pointings (fields of view) from the target. */
public class SpatialVisualActionCut extends SpatialVisualAction {

    public SpatialVisualActionCut(AlmaNavigatorImageDisplayPanel panel) {
        super("Cut", Icons.getIcon("delete-gray.png"), panel, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Mapper pointings = panel.getMapperManager().getPointingMapper();
        // No model is bound yet, so there is nothing to cut.
        if (pointings.getModel() != null) {
            // The helper drops only the figures that are selected, then reports the field change.
            pointings.getModel().getSpatialVisualModel().getVisualModelHelper().cutSelectedPointings(pointings.getFigures());
        }
    }
}
