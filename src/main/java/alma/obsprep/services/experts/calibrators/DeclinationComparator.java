package alma.obsprep.services.experts.calibrators;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert;

import java.util.Comparator;

/**
 * Orders declinations shown as DD:MM:SS.sss text by the angle they stand for, so that southern
 * declinations come before northern ones; text that is no declination comes first.
 */
public class DeclinationComparator implements Comparator<String> {

    @Override
    public int compare(String dec1, String dec2) {
        return Double.compare(degrees(dec1), degrees(dec2));
    }

    private static double degrees(String dec) {
        try {
            // Null and text that does not parse both count as minus infinity, so they sort first
            // and compare equal to each other.
            return dec == null ? Double.NEGATIVE_INFINITY : Convert.DDMMSSToDeg(dec.trim());
        } catch (InvalidCoordException | NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
