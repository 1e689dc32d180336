package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.MinimumBoundingRectangle;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 *
 * Expert used in creating the bounding box for the target pointing 
 *  
 */
public class MinBoundingBoxExpert {

    /**
     * This class holds only static methods and is never instantiated.
     */
    private MinBoundingBoxExpert() {
    }

    /**
     *
     * Method used to get the information for the bounding rectangle 
     *  which is passed onto the SchedulingBlock builder
     *  
     * @param targetParameters -- target parameters holding the field centre and pointing pattern
     * @return the bounding rectangle, with the ICRS target parameters attached
     */
    public static Rectangle getBoundingRectangle(@NonNull TargetParameters targetParameters) {
        Rectangle rectangle = null;
        

        // The input is converted to ICRS first, so the field centre and phase centres share one
        // system. The converted copy, not the input, is attached at the next step.
        TargetParameters tp = TargetParameters.getPointingSourceInICRS(targetParameters);
        
        rectangle = getBoundingRectangle(tp.getFieldCenterCoordinates(), tp.getPointingPattern().getPhaseCenterCoordinates());
        rectangle.setTargetParameters(tp);

        return rectangle;

    }
        
    
   /**
     * Examines PointingPattern structure to create a rectangle containing a centre coordinate,
     * long, short side lengths, and the rectangle's rotation angle.
     * There are 3 primary scenarios, first is for a true rectangle for a set of pointings, second sees
     * us create an artificial rectangle covering a line for multiple pointings that are more linear than taking up a true
     * rectangle as a volume, and the last one being a single pointing
     *
     */
    private static Rectangle getBoundingRectangle(@NonNull SkyCoordinates fieldCentre, @NonNull SkyCoordinates[] phaseCentreCoords) throws IllegalArgumentException {

        // This throws IllegalArgumentException when no pointings are given or the rectangle centre
        // cannot be found.
        MinimumBoundingRectangle.BoundedRectangle br = null;
        Rectangle rectangle = Rectangle.createRectangle();
        ArrayList<SkyCoordinates> offsetSkyCoords = new ArrayList();
        SkyCoordinates offsetCentre = null;
        Line maxSep = null;
        
        
        // This call only logs. A coordinate that cannot be formatted is ignored so that it cannot
        // stop the computation.
        try {
            Log.logger(SchedBlockExpert.class).fine(String.format("Rectangle origin: RA %s Dec %s ", fieldCentre.getLongitude().toHHMMSS(), fieldCentre.getLatitude().toDDMMSS()));
        } catch (OutOfRangeException | InvalidCoordException oore) {
            
        }

        for (SkyCoordinates point : phaseCentreCoords) {
            // Every point becomes an arcsec offset from the field centre. Offset pointings are
            // copied, and absolute ones are converted.
            if (point.isOffsetCoordinates()) {
                offsetCentre = point.deepCopy();
            }
            else {
                offsetCentre = point.getOffsetCoordinates(fieldCentre);
            }
            
            // Pointings with equal longitude and latitude are kept once, in first-seen order.
            // Repeated pointings then neither add a point nor make a zero-length pair.
            boolean found = false;
            for (SkyCoordinates offsetPoint : offsetSkyCoords) {
                if (offsetPoint.getLongitude().isEqual(offsetCentre.getLongitude()) && offsetPoint.getLatitude().isEqual(offsetCentre.getLatitude())) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                offsetSkyCoords.add(offsetCentre);
            }
            
        }
        
        // Only an empty phase-centre array can leave this list empty.
        if (offsetSkyCoords.isEmpty()) {
            throw new IllegalArgumentException("Illegal argument: offsetSkyCoords.size() (" + offsetSkyCoords.size() + ") did not pass the test: offsetSkyCoords.size() == 0");
        }

        //We'll need this in case we have a short list of pointings that are collinear
        maxSep = determineMaximumSeparationBetweenPointings(offsetSkyCoords);
        
        assert maxSep != null;

        StringBuilder pointings = new StringBuilder();

        try {

            MinimumBoundingRectangle mrb = new MinimumBoundingRectangle();

            // All sides and corners come back in arcsec offsets. Collinear points, or fewer than
            // three, throw and are handled by the catch block below.
            br = mrb.determineMinimumBoundRectangleForCoordinates(offsetSkyCoords);

            
            assert br != null;
            Log.logger(SchedBlockExpert.class).fine("boundedRectangle (without 7m beam width included) : " + br);
            rectangle.setLong(Angle.createAngle(br.getSide(MinimumBoundingRectangle.BoundedRectangle.SideType.LONGEST).getSideLength(), Angle.UNIT_ARCSEC));
            rectangle.setShort(Angle.createAngle(br.getSide(MinimumBoundingRectangle.BoundedRectangle.SideType.SHORTEST).getSideLength(), Angle.UNIT_ARCSEC));
            double adjustedAngle = br.getRotationAngle();
            Log.logger(SchedBlockExpert.class).fine("Adjusted rotation angle (degs) : " + adjustedAngle);
            rectangle.setRotationAngle(Angle.createAngle(adjustedAngle, Angle.UNIT_DEG));
            
            // The vertices are cleared before the corners are added, so the central coordinate
            // below is derived from br's corners only.
            rectangle.clearTPVertices();
            pointings.setLength(0);

            for (Point2D.Double pnt : br.getRectangle()) {
                Angle vertice_longitude = Angle.createAngle(pnt.getX(), Angle.UNIT_ARCSEC);
                Angle vertice_latitude = Angle.createAngle(pnt.getY(), Angle.UNIT_ARCSEC);
                rectangle.addTPVertex(vertice_longitude, vertice_latitude);
                pointings.append(vertice_longitude.getContentInUnits(Angle.UNIT_ARCSEC) + "," + vertice_latitude.getContentInUnits(Angle.UNIT_ARCSEC) + ",");
            }

            try {
                // The centre is taken from the vertices just added, so this must run after the
                // loop. It is then made absolute with the field centre.
                SkyCoordinates offset_centre_coordinate = rectangle.getTPRectangleCentralCoordinate();
                SkyCoordinates camera_centre_coordinate = offset_centre_coordinate.getAbsoluteCoordinates(fieldCentre);
                rectangle.setCentre(camera_centre_coordinate);
                
            } catch (Rectangle.UnableToDetermineCentralCoordinateException ucce) {
                throw new IllegalArgumentException("Unable to determine TP rectangle central coordinate");
            }

            Rectangle2D rect = new Rectangle2D.Double();
                        rect.setRect(rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC),
                        rectangle.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC),
                       br.getSide(MinimumBoundingRectangle.BoundedRectangle.SideType.LONGEST).getSideLength(), br.getSide(MinimumBoundingRectangle.BoundedRectangle.SideType.SHORTEST).getSideLength());   

            
        } catch (MinimumBoundingRectangle.UnableToDetermineMinimumBoundingBoxException | MinimumBoundingRectangle.PointsAreAllCollinearException npe) {
            // This fallback builds a degenerate rectangle: the long side is the maximum
            // separation, the short side is 0, and the rotation follows the farthest pair.
            Log.logger(SchedBlockExpert.class).fine("Points are collinear or there are less than 3 pointings");
            
            //Determine the angle of the line
            
            //If there is only 1 point then set the angle to 0 deg
            if (offsetSkyCoords.size() < 2) {
                // Here fewer than 2 means exactly 1, because an empty list has already thrown.
                rectangle.setRotationAngle(Angle.createAngle(0.0, Angle.UNIT_DEG));
            } else {
                rectangle.setRotationAngle(Angle.createAngle(maxSep.getAngleOfLine(), Angle.UNIT_DEG));
            }
            
            //Let's be sure that our rectangle has the right centre coordinate
            if (offsetSkyCoords.size() == 1) {
                // With one pointing, maxSep's ends are both the origin, so the pointing itself is
                // used as the centre.
                rectangle.setCentre(offsetSkyCoords.get(0).getAbsoluteCoordinates(fieldCentre));
            } else {
                // The centre is the midpoint of the farthest pair, converted from offset to
                // absolute.
                rectangle.setCentre(maxSep.getRectangleCentre().getAbsoluteCoordinates(fieldCentre));
            }

            rectangle.setLong(Angle.createAngle(maxSep.getLength(), Angle.UNIT_ARCSEC));
            rectangle.setShort(Angle.createAngle(0.0, Angle.UNIT_ARCSEC));

        }
        
        // The pointing list is rebuilt only when fine logging is on.
        if (Log.logger(SchedBlockExpert.class).fine()) {
            pointings.setLength(0);
            for (SkyCoordinates offsetSkyCoord : offsetSkyCoords) {
                pointings.append(offsetSkyCoord.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC) + ","
                            +offsetSkyCoord.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC) + ",");
            }
        }

        Log.logger(SchedBlockExpert.class).fine(String.format("Sky offset pointing coords (arcsec) : %s",pointings.toString()));        
        Log.logger(SchedBlockExpert.class).fine("Rectangle dimensions (arcsec) : Long " + rectangle.getLong().getContentInUnits(Angle.UNIT_ARCSEC) + " short " + rectangle.getShort().getContentInUnits(Angle.UNIT_ARCSEC) );
        
        assert rectangle != null;
        return rectangle;
    }

    /***
     *
     * For each combination of two pointings, calculate the linear distance between them
     * and if this is the max to date for that check, then store this information. You then
     * have the two points and the distance between them, which is the line segment of interest
     * for the angle calculation.
     *
     * Returns a line that can be used to create a rectangle with a length in it for our target pointings
     *
     *  For the centre point for this new rectangle, we will only have a line segment for the longest part of
     *  the rectangle, so the artificial rectangle is defined by setting the rotation
     *  angle to the calculated angle of the segment, the centre of the segment to the rectangle centre point
     *  (adjusted for the actual field centre), the long side being the length of the segment and no real width
     *  to speak of.
     *
     * Consider that we have the following:
     *
     *  *  O ---------------- ----------------  O
     *  *
     *
     *
     *  Two points, O separated by a distance of d
     *
     * The angle (T) of the segment is 0 if d is 0, otherwise
     * T = Arcsin(|y1 - y2| / d)
     *
     * This is converted to degrees and made negative when the slope of the segment is negative
     *
     * The line centre is just ((x1 + x2) / 2, (y1 + y2) / 2)
     *
     * A single pointing gives a line of length 0.
     *
     */
    private static Line determineMaximumSeparationBetweenPointings(@NonNull List<SkyCoordinates> offsetSkyCoords) throws IllegalArgumentException {

        // An empty list is rejected here as well, because this method is private but has its own
        // precondition.
        if (offsetSkyCoords.isEmpty()) {
            throw new IllegalArgumentException("Illegal argument: offsetCoords.size (" + offsetSkyCoords.size() + ")  did not pass the test: " + "offsetCoords.size < 1");
        }

        Point2D.Double p1 = new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();

        boolean firstTime = true;
        double x1, y1, x2, y2 ;
        double rectangleLength = 0.0;

        //If there is only 1 set it
        if (offsetSkyCoords.size() == 1) {
            // Both points keep the Point2D default of (0,0). The zero length makes getAngleOfLine
            // return 0.
            return new Line(0.0, p1,p2); 
        }
        
        else {
            
            for (SkyCoordinates c1 : offsetSkyCoords){
                for (SkyCoordinates c2 : offsetSkyCoords) {
                    // The reference check skips a point paired with itself. Each unordered pair is
                    // still visited twice, which gives the same distance.
                    if (c2 == c1) {
                        continue;
                    }

                    x1 = c1.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
                    y1 = c1.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
                    x2 = c2.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
                    y2 = c2.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);

                    // This is a planar Euclidean distance on arcsec offsets.
                    double dist = Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
                    dist = Math.abs(dist);
    
                    // The first pair seeds the maximum. Because the comparison below is strict,
                    // the earliest pair wins a tie. For example, (0,0), (3,4) and (6,8) give 10
                    // between (0,0) and (6,8).
                    if (firstTime) {
                        firstTime = false;
                        rectangleLength = dist;
                        p1.setLocation(x1, y1);
                        p2.setLocation(x2, y2);
                    }
    
                    //Can we establish the rectangle length here
                    if (dist > rectangleLength) {
                        p1.setLocation(x1, y1);
                        p2.setLocation(x2, y2);
                        rectangleLength = dist;
                    }
                }
                
            }
            
            Log.logger(SchedBlockExpert.class).fine("maxDistance: " + rectangleLength);
            
            // The slope sign in getAngleOfLine does not depend on which end is p1.
            Line line = new Line(rectangleLength, p1, p2);
            return line;

        }
    }

}
