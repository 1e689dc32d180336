package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LatitudeT;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.valuetypes.data.LatitudeData;

/** A latitude on the sky (declination, galactic latitude, elevation, or an offset in it). */
public class Latitude extends LatitudeData {

    public Latitude(LatitudeT t) {
        super(t);
    }

    public double getContentInDeg() {
        return getContentInUnits(UNIT_DEG);
    }

    public void setContentInDeg(double deg) {
        // The unit becomes degrees, whatever it was before.
        setContentAndUnit(deg, UNIT_DEG);
    }

    /** @return the value in sexagesimal form */
    public String toDDMMSS() throws OutOfRangeException, InvalidCoordException {
        // Read in degrees first, so any stored unit works.
        return Convert.degToDDMMSS(getContentInDeg());
    }
}
