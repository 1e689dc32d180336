package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LongitudeT;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.valuetypes.data.LongitudeData;

/** A longitude on the sky (right ascension, galactic longitude, azimuth, or an offset in it). */
public class Longitude extends LongitudeData {

    public Longitude(LongitudeT t) {
        super(t);
    }

    public double getContentInDeg() {
        return getContentInUnits(UNIT_DEG);
    }

    /**
     * The unit becomes degrees, whatever it was before.
     */
    public void setContentInDeg(double deg) {
        setContentAndUnit(deg, UNIT_DEG);
    }

    /** @return the value in sexagesimal form */
    public String toHHMMSS() throws OutOfRangeException, InvalidCoordException {
        // Read in degrees first, so any stored unit works; the result is in hours.
        return Convert.degToHHMMSS(getContentInDeg());
    }
}
