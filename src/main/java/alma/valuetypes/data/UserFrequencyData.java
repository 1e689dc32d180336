package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/** Data layer of {@link UserFrequency}: a frequency, or a velocity width at an observing frequency, with the unit its user sees it in. */
public abstract class UserFrequencyData extends Frequency {
    public static final String USERUNIT_HZ = "Hz";
    public static final String USERUNIT_KHZ = "kHz";
    public static final String USERUNIT_MHZ = "MHz";
    public static final String USERUNIT_GHZ = "GHz";
    /**
     * This unit and km/s are velocity units, not frequency units.
     */
    public static final String USERUNIT_M_S = "m/s";
    public static final String USERUNIT_KM_S = "km/s";

    protected UserFrequencyData(UserFrequencyT t) {
        super(t);
    }

    @Override
    public UserFrequencyT getCastorObject() {
        // The constructor only takes a UserFrequencyT, so the cast holds for the object handed to
        // it.
        return (UserFrequencyT) super.getCastorObject();
    }

    public static UserFrequency createUserFrequency() {
        return initialised(new UserFrequency(new UserFrequencyT()));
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
        firePropertyChange("UserFrequency.userUnit", old, unit);
    }
}
