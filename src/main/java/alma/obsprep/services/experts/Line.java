package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;

import lombok.NonNull;

/**
 *
 *  Line segment between two offset pointings (in arcsec), together with its length
 */
public class Line {

    /**
     * The length is supplied by the caller, not computed from p1 and p2; getAngleOfLine divides by
     * it and getLength returns it unchanged.
     */
    private final double length;
    @NonNull private final Point2D.Double p1;
    @NonNull private final Point2D.Double p2;

    public Line(double length, @NonNull Point2D.Double p1, @NonNull Point2D.Double p2){
        this.length = length;
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     *
     * Method used to calculate the centre of a rectangle from the two points that form the longest length for it
     */
    final SkyCoordinates getRectangleCentre() {

        SkyCoordinates coord = null;
        
        coord = SkyCoordinates.createOffsetCoordinates();

        // The centre is the midpoint of the two offsets, x as RA and y as Dec. For example, (0,0)
        // and (3,4) give (1.5,2) arcsec.
        double ra = (p1.getX() + p2.getX())/2.0;
        double dec = (p1.getY() + p2.getY())/2.0;
        
        coord.setSystem(SkyCoordinates.SYSTEM_ICRS);
        coord.setLatitude(Latitude.createLatitude(dec, Latitude.UNIT_ARCSEC));
        coord.setLongitude(Longitude.createLongitude(ra, Latitude.UNIT_ARCSEC));

        return coord;
        
    }
    
    /**
     *
     * Method used to derive the artificial angle of this line, which is
     * really the maximum separation between several pointings.
     * @return The line segment angle in degrees
     * 
     */
    final double getAngleOfLine(){

        // A zero length returns 0 degrees without dividing by it. This is the single-pointing
        // case, where both ends sit at the origin.
        if (length == 0) {
            return 0;
        }
        
        double angle = 0.0;
        double delta_y = Math.abs(p1.getY() - p2.getY());
        double cosAngle = Math.abs (delta_y / length);
        
        // The arcsine of |dy|/length gives 0 to 90 degrees. For example, (0,0) and (3,4) with
        // length 5 give asin(0.8), about 53.13 degrees.
        angle = Math.asin (cosAngle);
        
        angle = Math.toDegrees(angle);

        double slopeTest = (p1.getY() - p2.getY()) /(p1.getX() - p2.getX());
        
        // A negative slope flips the sign, so the result lies in -90..90. For example, (0,0) and
        // (3,-4) give about -53.13 degrees.
        if (slopeTest < 0.0)
        {
            angle *= -1.0;
        }

        Log.logger(Line.class).fine("Angle of the line degrees : " + angle);
        return angle;
        
    }

    public double getLength(){
        return this.length;
    }
    
    
}
