package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

/** Data layer of {@link UserAngle}: an angle, or a fraction of the main beam at an observing frequency, with the unit its user sees it in. */
public abstract class UserAngleData extends Angle {
    public static final String USERUNIT_MAS = "mas";
    public static final String USERUNIT_ARCSEC = "arcsec";
    public static final String USERUNIT_ARCMIN = "arcmin";
    public static final String USERUNIT_DEG = "deg";
    /**
     * This whole phrase, spaces included, is the stored unit string, so it must match exactly.
     */
    public static final String USERUNIT_FRACTION_OF_MAIN_BEAM = "fraction of antenna beamsize";

    protected UserAngleData(UserAngleT t) {
        super(t);
    }

    @Override
    public UserAngleT getCastorObject() {
        // The constructor only takes a UserAngleT, so the cast holds for the object handed to it.
        return (UserAngleT) super.getCastorObject();
    }

    public static UserAngle createUserAngle() {
        return initialised(new UserAngle(new UserAngleT()));
    }

    /** @return the user unit, null when none is set */
    public String getUserUnit() {
        return getCastorObject().getUserUnit();
    }

    /**
     * Returns the same as getUserUnit here; neither fills in a unit when none is set.
     */
    public String gettrueUserUnit() {
        return getCastorObject().getUserUnit();
    }

    public void setUserUnit(String unit) {
        // The old unit is read before the write so listeners get both the old and the new value.
        String old = getUserUnit();
        getCastorObject().setUserUnit(unit);
        firePropertyChange("UserAngle.userUnit", old, unit);
    }
}
