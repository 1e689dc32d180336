package alma.obsprep.util;

import alma.obsprep.bo.enumerations.Antenna;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

/**
 * The units of a {@link UserAngle}: the angle units, and the fraction of the main beam, whose size
 * is the primary beam of the antenna at the observing frequency.
 */
public class UserAngleUnitMap extends FrequencyDependentUnitMap {

    /**
     * The 12 m antenna is used until setAntenna gives another.
     */
    private Antenna antenna = Antenna.ANTENNA_12M;

    public UserAngleUnitMap(UserAngle owner) {
        super(owner, Angle.createAngle().unitMap(), Angle.UNIT_ARCSEC);
    }

    public synchronized Antenna getAntenna() {
        return antenna;
    }

    public synchronized void setAntenna(Antenna antenna) {
        this.antenna = antenna;
        // The map is rebuilt so the fraction-of-beam unit follows the new antenna's beam.
        updateUnitMap();
    }

    @Override
    protected void putNonModelUnits() {
        // The unit's value is the primary beam in arcsec, the same unit the base map is given in
        // the constructor.
        put(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, antenna.getPrimaryBeamArcsec(observingFrequencyHz()));
    }
}
