/*
 * Draws one circle per pointing of its pointing mapper model; each circle is a figure that keeps
 * that pointing as its business object, so a moved circle can be written back.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** Draws a circle of the field of view around each pointing of its model. */
public class PointingMapper extends Mapper {

    public PointingMapper(AlmaNavigatorImageDisplayPanel panel) {
        super(panel);
    }

    @Override
    protected void draw() {
        PointingMapperModel pointingModel = (PointingMapperModel) model;
        // The radius is converted once from sky degrees to screen pixels and shared by every
        // circle, e.g. r 10 at centre (100, 50) gives a 20 by 20 box from (90, 40).
        double r = toScreenDistance(pointingModel.getFieldOfViewRadiusDeg());
        for (SkyCoordinates pointing : pointingModel.getPointings()) {
            Point2D.Double c = toScreen(pointingModel.toAbsolute(pointing));
            PatternFigure figure = new PatternFigure(pointing);
            figure.add(new Ellipse2D.Double(c.x - r, c.y - r, 2 * r, 2 * r));
            addFigure(figure);
        }
    }
}
