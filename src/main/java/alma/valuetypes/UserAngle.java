/*
 * Lets the user see and enter an angle in a unit of their own, including a fraction of the main
 * beam, while the stored value stays in an angle unit. Nearly every user-unit operation goes to a
 * UserUnitHelper made in the constructor. A lazily made UserAngleUnitMap holds the antenna and
 * observing frequency that unit sizes can depend on. The factories create the object, set any
 * frequency, then set the number and user unit. Copying duplicates the source's own user unit
 * list, its antenna and a deep copy of its frequency, with the map's updater suspended while they
 * change.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.util.UserAngleUnitMap;
import alma.valuetypes.data.UserAngleData;

import java.util.Arrays;

/**
 * An angle that the user may also give as a fraction of the main beam of an antenna at an observing
 * frequency; the model keeps it in an angle unit.
 */
public class UserAngle extends UserAngleData implements UserUnitValueUnitPair<Angle> {

    /** The user units offered for small angles such as a pointing spacing. */
    public static final String[] units_SmallAngle = {
        USERUNIT_FRACTION_OF_MAIN_BEAM, USERUNIT_MAS, USERUNIT_ARCSEC, USERUNIT_ARCMIN
    };

    /**
     * Ordered by size from milliarcseconds to degrees, with the main-beam fraction last;
     * getKnownUserUnits returns this array.
     */
    private static final String[] sortedKnownUserUnitList = {
        USERUNIT_MAS, USERUNIT_ARCSEC, USERUNIT_ARCMIN, USERUNIT_DEG, USERUNIT_FRACTION_OF_MAIN_BEAM
    };

    /**
     * Assigned only at the end of the constructor, so any call that arrives during the superclass
     * constructor or the unit-map setup sees null here, which dependeeChanged and unitMapUpdated
     * check for.
     */
    private final UserUnitHelper uuhelper;

    /**
     * Made on first use by unitMap(); as the field has no initializer, a map made while the
     * superclass constructor runs is kept.
     */
    private UserAngleUnitMap unitMap;

    public UserAngle(UserAngleT t) {
        super(t);
        // The map is set to accept non-model units before the helper is built over this object.
        unitMap().acceptNonModelUnits();
        uuhelper = new UserUnitHelper(this);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Gives a new value a user unit as well as a model unit, so getUserUnit does not start out
        // null.
        setUserUnit(defaultUnit());
    }

    public static UserAngle createUserAngle(double v, String unit) {
        UserAngle a = createUserAngle();
        a.setUserContentAndUserUnit(v, unit);
        return a;
    }

    /** @param observingFrequency the frequency at which a fraction of the main beam is taken */
    public static UserAngle createUserAngle(double v, String unit, Frequency observingFrequency) {
        UserAngle a = createUserAngle();
        // The frequency is set before the number and unit, so a value in fractions of the main
        // beam is converted at that frequency.
        a.setObservingFrequency(observingFrequency);
        a.setUserContentAndUserUnit(v, unit);
        return a;
    }

    public static UserAngle createUserAngle(Angle angle) {
        // Takes only the number and unit; the result has no antenna or observing frequency set.
        return createUserAngle(angle.getContent(), angle.getUnit());
    }

    public void setObservingFrequency(Frequency f) {
        unitMap().setObservingFrequency(f);
    }

    public void setAntenna(Antenna antenna) {
        unitMap().setAntenna(antenna);
    }

    /** @return a plain angle of this value in {@code unit} */
    public Angle getAngle(String unit) {
        // The helper converts to the requested unit, and the number is wrapped in a new Angle with
        // no user-unit state.
        return Angle.createAngle(getContentInUnits(unit), unit);
    }

    /** @return a plain angle of this value in the default unit */
    public Angle inDefaultUnits() {
        return getAngle(defaultUnit());
    }

    @Override
    public UserAngleUnitMap unitMap() {
        if (unitMap == null) unitMap = new UserAngleUnitMap(this);
        return unitMap;
    }

    @Override
    public UserAngle deepCopy() {
        return (UserAngle) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        UserAngle from = (UserAngle) source;
        // Null when the source has no list of its own, and then the copy's list is left as it is;
        // otherwise the array is copied so the two objects do not share it.
        String[] l = from.uuhelper.gettrueUserUnitList();
        if (l != null) {
            setUserUnitList(Arrays.copyOf(l, l.length));
        }
        // Antenna and frequency are set while updates are suspended, and updates resume once both
        // are in place.
        unitMap().suspendUnitMapUpdater();
        unitMap().setAntenna(from.unitMap().getAntenna());
        Frequency f = from.unitMap().gettrueObservingFrequency();
        // A null frequency stays null; otherwise the copy gets its own Frequency and not the
        // source's object.
        unitMap().setObservingFrequency(f == null ? null : f.deepCopy());
        unitMap().resumeUnitMapUpdater();
    }

    @Override
    public String[] getKnownModelUnits() {
        return knownUnitList;
    }

    @Override
    public String[] getKnownUserUnits() {
        return sortedKnownUserUnitList;
    }

    @Override
    public String getFriendlyUnit() {
        return uuhelper.getFriendlyUnit();
    }

    @Override
    public double getContentInUnits(String unit) {
        return uuhelper.getContentInUnits(unit);
    }

    @Override
    public void setUserContent(double v) {
        uuhelper.setUserContent(v);
    }

    @Override
    public void setUserContent(double v, String userUnit) {
        uuhelper.setUserContent(v, userUnit);
    }

    public void setUserContentAndUserUnit(double v, String unit) {
        uuhelper.setUserContentAndUserUnit(v, unit);
    }

    @Override
    public double getUserContent() {
        return uuhelper.getUserContent();
    }

    @Override
    public String[] getUserUnitList() {
        return uuhelper.getUserUnitList();
    }

    @Override
    public void setUserUnitList(String[] units) {
        uuhelper.setUserUnitList(units);
    }

    @Override
    public void convertToUserUnit(String unit) {
        uuhelper.convertToUserUnit(unit);
    }

    @Override
    public boolean isModelUnit(String unit) {
        return uuhelper.isModelUnit(unit);
    }

    @Override
    public boolean inModelUnit() {
        // True when the current user unit is one of the model units.
        return isModelUnit(getUserUnit());
    }

    @Override
    public void dependeeChanged() {
        if (uuhelper != null) uuhelper.dependeeChanged();
    }

    @Override
    public void unitMapUpdated() {
        if (uuhelper != null) uuhelper.unitMapUpdated();
    }
}
