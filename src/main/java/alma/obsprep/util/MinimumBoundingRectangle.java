package alma.obsprep.util;

import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the rectangle of least area around a set of offset positions (arcsec): one side of that
 * rectangle lies along an edge of the convex hull of the positions, so each hull edge is tried.
 */
public class MinimumBoundingRectangle {

    /** Thrown when fewer than three positions are given. */
    public static class UnableToDetermineMinimumBoundingBoxException extends Exception {
        public UnableToDetermineMinimumBoundingBoxException(String message) {
            super(message);
        }
    }

    /** Thrown when all positions lie on one line, so that no rectangle has an area. */
    public static class PointsAreAllCollinearException extends Exception {
        public PointsAreAllCollinearException(String message) {
            super(message);
        }
    }

    /** A rectangle given by its four corners in order around it (arcsec offsets). */
    public static class BoundedRectangle {

        public enum SideType {
            LONGEST, SHORTEST
        }

        /** One side of the rectangle. */
        public static class Side {
            private final double sideLength;

            Side(double sideLength) {
                this.sideLength = sideLength;
            }

            public double getSideLength() {
                return sideLength;
            }
        }

        private final List<Point2D.Double> corners;

        BoundedRectangle(List<Point2D.Double> corners) {
            this.corners = corners;
        }

        public List<Point2D.Double> getRectangle() {
            return corners;
        }

        public Side getSide(SideType type) {
            // The corners are in order, so sides 0-1 and 1-2 meet at a corner and between them
            // give both side lengths.
            double a = corners.get(0).distance(corners.get(1));
            double b = corners.get(1).distance(corners.get(2));
            return new Side(type == SideType.LONGEST ? Math.max(a, b) : Math.min(a, b));
        }

        /** @return the angle of the longest side from the longitude axis, in degrees within (-90, 90] */
        public double getRotationAngle() {
            Point2D.Double p0 = corners.get(0);
            // Takes the far end of the longer side from corner 0: corner 1 if side 0-1 is at least
            // as long as side 1-2, else corner 3, since side 3-0 equals side 1-2.
            Point2D.Double p1 = corners.get(p0.distance(corners.get(1)) >= corners.get(1).distance(corners.get(2)) ? 1 : 3);
            double angle = Math.toDegrees(Math.atan2(p1.getY() - p0.getY(), p1.getX() - p0.getX()));
            // Folds the direction into (-90, 90], since a side has the same orientation whichever
            // way it points. For example, 135 becomes -45 and -90 becomes 90.
            return angle > 90 ? angle - 180 : angle <= -90 ? angle + 180 : angle;
        }

        @Override
        public String toString() {
            return "BoundedRectangle" + corners + " long " + getSide(SideType.LONGEST).getSideLength() + " short "
                    + getSide(SideType.SHORTEST).getSideLength() + " rotation " + getRotationAngle();
        }
    }

    /**
     * @param offsetCoords offset positions; their longitudes and latitudes are taken in arcsec
     * @return the rectangle of least area holding all positions
     */
    public BoundedRectangle determineMinimumBoundRectangleForCoordinates(List<SkyCoordinates> offsetCoords)
            throws UnableToDetermineMinimumBoundingBoxException, PointsAreAllCollinearException {
        if (offsetCoords.size() < 3) {
            throw new UnableToDetermineMinimumBoundingBoxException("At least 3 positions are needed, not " + offsetCoords.size());
        }
        // Longitude becomes x and latitude becomes y, both in arcsec.
        List<Point2D.Double> points = new ArrayList<>();
        for (SkyCoordinates c : offsetCoords) {
            points.add(new Point2D.Double(c.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC), c.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC)));
        }
        List<Point2D.Double> hull = convexHull(points);
        // The hull keeps no collinear or repeated points. Positions on one line, or all at one
        // place, therefore leave fewer than three corners.
        if (hull.size() < 3) {
            throw new PointsAreAllCollinearException("All " + points.size() + " positions lie on one line");
        }
        List<Point2D.Double> best = null;
        double bestArea = Double.POSITIVE_INFINITY;
        for (int i = 0; i < hull.size(); i++) {
            Point2D.Double a = hull.get(i);
            Point2D.Double b = hull.get((i + 1) % hull.size());
            double len = a.distance(b);
            // (ux, uy) is the unit vector along this edge. len is never zero, because the hull has
            // no repeated corners.
            double ux = (b.x - a.x) / len, uy = (b.y - a.y) / len;
            double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY, minV = minU, maxV = maxU;
            for (Point2D.Double p : hull) {
                // u is the projection onto the edge direction and v the projection onto its
                // perpendicular. Their extremes give the rectangle aligned with this edge.
                double u = p.x * ux + p.y * uy, v = -p.x * uy + p.y * ux;
                minU = Math.min(minU, u);
                maxU = Math.max(maxU, u);
                minV = Math.min(minV, v);
                maxV = Math.max(maxV, v);
            }
            double area = (maxU - minU) * (maxV - minV);
            // Strict less-than keeps the first edge when two areas tie.
            if (area < bestArea) {
                bestArea = area;
                // Corners are listed in order around the rectangle, as getSide and
                // getRotationAngle expect.
                best = List.of(corner(minU, minV, ux, uy), corner(maxU, minV, ux, uy), corner(maxU, maxV, ux, uy), corner(minU, maxV, ux, uy));
            }
        }
        return new BoundedRectangle(best);
    }

    private static Point2D.Double corner(double u, double v, double ux, double uy) {
        // Turns (u, v) back from the edge frame to x/y, undoing the projection above. For example,
        // with the edge along y (ux 0, uy 1), u 2 and v 3 give (-3, 2).
        return new Point2D.Double(u * ux - v * uy, u * uy + v * ux);
    }

    /** @return the corners of the convex hull, counter-clockwise, without collinear points */
    private static List<Point2D.Double> convexHull(List<Point2D.Double> points) {
        List<Point2D.Double> sorted = new ArrayList<>(points);
        // Sorting by x, then y, lets the monotone chain run from the leftmost point to the
        // rightmost.
        sorted.sort(Comparator.<Point2D.Double>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        List<Point2D.Double> hull = new ArrayList<>();
        // Pass 0 builds the lower hull from left to right, and pass 1 builds the upper hull over
        // the reversed list. start keeps pass 1 from removing points of the lower hull.
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (Point2D.Double p : sorted) {
                // A cross product of zero or less is no left turn, so the middle point goes.
                // Taking zero as well drops collinear and repeated points.
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            // The last point of each pass is the first point of the next, so it is dropped here to
            // appear once.
            hull.remove(hull.size() - 1);
            Collections.reverse(sorted);
        }
        return hull;
    }

    private static double cross(Point2D.Double o, Point2D.Double a, Point2D.Double b) {
        // Positive when o, a, b turn counter-clockwise; for example, (0,0), (1,0), (0,1) gives 1.
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
