package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.guiutil.jsky.image.graphics.AlmaRoiRectangle;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;

/**
 * Draws the rectangle of a rectangular field as a region of interest the user can move, and the
 * pointings of its mosaic through an overlay mapper.
 */
public class RoiMapper extends Mapper {

    /** The sky systems of the image and of the source, which decide how a rotation is carried over. */
    public enum RotationCase {
        GalacticImageAndICRSSource, ICRSImageAndGalacticSource, ICRSImageAndICRSSource, GalacticImageAndGalacticSource
    }

    private final PointingMapper overlayPointingMapper;
    private int roiMode;

    public RoiMapper(AlmaNavigatorImageDisplayPanel panel) {
        super(panel);
        overlayPointingMapper = new PointingMapper(panel);
    }

    /** @return the rotation of the image, in degrees */
    public double getImageAngle() {
        // Read from the display each time, unlike the copy the model takes in initialize.
        return panel.getImageDisplay().getImageRotation();
    }

    public boolean getImageFlipped() {
        return panel.getImageDisplay().getImageFlipped();
    }

    public int getRoiMode() {
        return roiMode;
    }

    public void setRoiMode(int roiMode) {
        this.roiMode = roiMode;
    }

    public PointingMapper getOverlayPointingMapper() {
        return overlayPointingMapper;
    }

    /**
     * Moves the rectangle's centre, which it keeps as an offset from its source (its field centre
     * only reports it), then has the model take the figure's turn and size.
     */
    @Override
    public void figureMoved(PatternFigure figure) {
        // Only rectangles move their centre here; any other figure goes straight to the model.
        if (figure.getBusinessObject() instanceof Rectangle r) {
            Point2D.Double p = new Point2D.Double(figure.getBounds().getCenterX(), figure.getBounds().getCenterY());
            // The centre of the figure's bounds, converted to world degrees as a point.
            getCoordinateConverter().screenToWorldCoords(p, false);
            ((RoiMapperModel) model).setRectangleAbsCoordinatesFromVisualiserFigure(p, r.getCentre(), panel.getImageDisplay().getCoordSystem());
        }
        // After the centre is set, so the model already has it when taking the turn and size.
        super.figureMoved(figure);
    }

    /** Draws the rectangle, turned so that reading it back gives its position angle again. */
    @Override
    protected void draw() {
        FieldPatternI fieldPattern = ((RoiMapperModel) model).getFieldPattern();
        // Nothing is drawn without a pattern or for one that is no rectangle.
        if (fieldPattern == null || !fieldPattern.isRectanglePattern()) {
            return;
        }
        RectanglePatternI r = (RectanglePatternI) fieldPattern;
        SkyCoordinates center = r.getFieldCenterCoordinates();
        // An offset centre is made absolute from the pattern's origin.
        Point2D.Double c = toScreen(center.isOffsetCoordinates() ? center.getAbsoluteCoordinates(fieldPattern.getOrigin()) : center);
        // Both lengths go through the x scale only.
        double w = toScreenDistance(r.getLongitudeLength().getContentInUnits(Angle.UNIT_DEG));
        double h = toScreenDistance(r.getLatitudeLength().getContentInUnits(Angle.UNIT_DEG));
        double pa = r.getRotationAngle().getContentInUnits(Angle.UNIT_RAD);
        double image = model.getImageRotation().getContentInUnits(Angle.UNIT_RAD);
        // A flip mirrors the position angle: with pa 30° and image 10°, a is 20° unflipped and
        // -40° flipped.
        double a = model.getImageFlipped() ? -pa - image : pa - image;
        // Two edge vectors from the centre, at right angles: width along (cos a, sin a), height
        // along (-sin a, cos a).
        addFigure(new AlmaRoiRectangle(r, c, new Point2D.Double(w * Math.cos(a), w * Math.sin(a)),
                new Point2D.Double(-h * Math.sin(a), h * Math.cos(a))));
    }
}
