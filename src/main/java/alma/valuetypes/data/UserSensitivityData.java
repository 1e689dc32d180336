package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;

/** Data layer of {@link UserSensitivity}: a sensitivity as a flux density, or as a brightness temperature in a beam, with the unit its user sees it in. */
public abstract class UserSensitivityData extends Sensitivity {
    public static final String USERUNIT_UJY = "uJy";
    public static final String USERUNIT_MJY = "mJy";
    public static final String USERUNIT_JY = "Jy";
    /**
     * This unit and K are temperature units; the three Jy units are flux densities.
     */
    public static final String USERUNIT_MK = "mK";
    public static final String USERUNIT_K = "K";

    protected UserSensitivityData(UserSensitivityT t) {
        super(t);
    }

    @Override
    public UserSensitivityT getCastorObject() {
        // The constructor only takes a UserSensitivityT, so the cast holds for the object handed
        // to it.
        return (UserSensitivityT) super.getCastorObject();
    }

    public static UserSensitivity createUserSensitivity() {
        return initialised(new UserSensitivity(new UserSensitivityT()));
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
        firePropertyChange("UserSensitivity.userUnit", old, unit);
    }
}
