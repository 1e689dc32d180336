package alma.valuetypes;

import alma.hla.runtime.obsprep.util.UnitMap;

/**
 * A value type that the user may see in a unit of its own (a user unit), which need not be one of
 * the units the model keeps the value in; {@link UserUnitHelper} does the conversions.
 *
 * @param <T> the value type whose units are the model units
 */
public interface UserUnitValueUnitPair<T> {

    double getContent();

    void setContent(double v);

    String getUnit();

    void setUnit(String unit);

    boolean hasContent();

    boolean isZero();

    /**
     * The unit a new value starts in.
     */
    String defaultUnit();

    void convertToUnit(String unit);

    double getContentInUnits(String unit);

    /** @return the map of the model and user units, with their current sizes */
    UnitMap unitMap();

    /**
     * Model units are those the value is stored in. User units are those offered to the user, and
     * they may include others, such as a fraction of the main beam in UserAngle.
     */
    String[] getKnownModelUnits();

    String[] getKnownUserUnits();

    /** @return the user unit, null when none is set */
    String getUserUnit();

    String gettrueUserUnit();

    void setUserUnit(String unit);

    double getUserContent();

    void setUserContent(double v);

    void setUserContent(double v, String userUnit);

    String[] getUserUnitList();

    void setUserUnitList(String[] units);

    void convertToUserUnit(String unit);

    boolean isModelUnit(String unit);

    boolean inModelUnit();

    String getFriendlyUnit();

    /** Called before something the unit sizes depend on changes. */
    void dependeeChanged();

    /** Called once the unit sizes have been updated. */
    void unitMapUpdated();
}
