package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.mapper.Mapper;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.event.ActionEvent;

/** Makes the field of the target a rectangle, drawn over the image to be moved and turned. */
public class SpatialVisualActionRectangle extends SpatialVisualAction {

    public SpatialVisualActionRectangle(AlmaNavigatorImageDisplayPanel panel) {
        super("Draw Rectangle", Icons.getIcon("rectangle2.GIF"), panel, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Mapper roi = panel.getMapperManager().getRoiMapper();
        // Without a model on the region of interest mapper nothing is drawn; the rectangle is
        // added through the model's helper, not through the mapper.
        if (roi.getModel() != null) {
            roi.getModel().getSpatialVisualModel().getVisualModelHelper().addRectangleROI();
        }
    }
}
