package alma.obsprep.guiutil.jsky.image.graphics;

import alma.obsprep.ot.editors.spatialvisual.mapper.PatternFigure;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A rectangular region of interest over an image, in screen coordinates: its centre and the
 * vectors of its width and height sides, which follow its moves and rotations.
 */
public class AlmaRoiRectangle extends PatternFigure {

    /**
     * Held, not copied: transform changes these points in place, so the caller's points move too.
     */
    private final Point2D.Double center;
    private final Point2D.Double width;
    private final Point2D.Double height;

    /** The rotation of a rectangle, from the screen x axis to its width side. */
    public static final class Geometry {
        private final double rotateAngle;

        Geometry(double rotateAngle) {
            this.rotateAngle = rotateAngle;
        }

        /** @return the rotation in radians, between -pi and pi */
        public double getNormalizedRotateAngle() {
            // Wraps any angle into (-pi, pi]; e.g. 3pi/2 gives -pi/2.
            return Math.atan2(Math.sin(rotateAngle), Math.cos(rotateAngle));
        }
    }

    /**
     * @param width the vector of the width side, in screen pixels
     * @param height the vector of the height side, in screen pixels
     */
    public AlmaRoiRectangle(Object businessObject, Point2D.Double center, Point2D.Double width, Point2D.Double height) {
        super(businessObject);
        this.center = center;
        this.width = width;
        this.height = height;
        add(outline());
    }

    private Path2D outline() {
        Path2D.Double p = new Path2D.Double();
        // Corners as (±1, ±1) multiples of half the width and height vectors, taken in order
        // around the rectangle.
        double[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int i = 0; i < corners.length; i++) {
            // Centre (10, 10), width (4, 0), height (0, 2): the first corner is (8, 9).
            double x = center.x + (corners[i][0] * width.x + corners[i][1] * height.x) / 2;
            double y = center.y + (corners[i][0] * width.y + corners[i][1] * height.y) / 2;
            if (i == 0) {
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.closePath();
        return p;
    }

    @Override
    public void transform(AffineTransform t) {
        // The centre takes the whole transform; the side vectors take only its linear part, since
        // a shift must not change their length or direction.
        t.transform(center, center);
        t.deltaTransform(width, width);
        t.deltaTransform(height, height);
        super.transform(t);
    }

    public Geometry getGeometry() {
        // Angle of the width side from the screen x axis, whose y grows downward.
        return new Geometry(Math.atan2(width.y, width.x));
    }

    /** @return the vector of the width side */
    public Point2D.Double getWidthInPoint2D() {
        // Returns a copy; changing it leaves the rectangle as it is.
        return new Point2D.Double(width.x, width.y);
    }

    /** @return the vector of the height side */
    public Point2D.Double getHeightInPoint2D() {
        return new Point2D.Double(height.x, height.y);
    }
}
