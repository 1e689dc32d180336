/*
 * Holds a target's source description in the bound XML object: name, coordinates, velocity,
 * motion, parallax, solar-system choice, ephemeris, solar-mapping settings and expected
 * properties. Plain values are read and written straight through. Each structured value has a get
 * method that creates and stores a default when none is set, while its gettrue twin returns the
 * stored value, possibly null. Every setter captures the old value first and then fires a property
 * change named after the field.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** Data shared by all target parameters: the source, its position and motion. */
public abstract class AbstractTargetParametersData extends BusinessObject {

    protected AbstractTargetParametersData(AbstractTargetParametersT t) { super(t); }
    @Override public AbstractTargetParametersT getCastorObject() { return (AbstractTargetParametersT) super.getCastorObject(); }

    /**
     * These are the listed values for the solarSystemObject field. setSolarSystemObject stores any
     * string without checking it against them.
     */
    public static final String SOLARSYSTEMOBJECT_UNSPECIFIED = "UNSPECIFIED";
    public static final String SOLARSYSTEMOBJECT_SUN = "SUN";
    public static final String SOLARSYSTEMOBJECT_MOON = "MOON";
    public static final String SOLARSYSTEMOBJECT_MERCURY = "MERCURY";
    public static final String SOLARSYSTEMOBJECT_VENUS = "VENUS";
    public static final String SOLARSYSTEMOBJECT_MARS = "MARS";
    public static final String SOLARSYSTEMOBJECT_JUPITER = "JUPITER";
    public static final String SOLARSYSTEMOBJECT_SATURN = "SATURN";
    public static final String SOLARSYSTEMOBJECT_URANUS = "URANUS";
    public static final String SOLARSYSTEMOBJECT_NEPTUNE = "NEPTUNE";
    public static final String SOLARSYSTEMOBJECT_IO = "IO";
    public static final String SOLARSYSTEMOBJECT_EUROPA = "EUROPA";
    public static final String SOLARSYSTEMOBJECT_GANYMEDE = "GANYMEDE";
    public static final String SOLARSYSTEMOBJECT_CALLISTO = "CALLISTO";
    public static final String SOLARSYSTEMOBJECT_TITAN = "TITAN";
    public static final String SOLARSYSTEMOBJECT_CERES = "CERES";
    public static final String SOLARSYSTEMOBJECT_PALLAS = "PALLAS";
    public static final String SOLARSYSTEMOBJECT_JUNO = "JUNO";
    public static final String SOLARSYSTEMOBJECT_VESTA = "VESTA";
    public static final String SOLARSYSTEMOBJECT_EPHEMERIS = "EPHEMERIS";
    /**
     * Returns a new 20-element array on each call, with UNSPECIFIED first and EPHEMERIS last. A
     * caller may therefore change the array without affecting the constants or other callers.
     */
    public static String[] getKnownSolarSystemObjectList() { return new String[] {SOLARSYSTEMOBJECT_UNSPECIFIED, SOLARSYSTEMOBJECT_SUN, SOLARSYSTEMOBJECT_MOON, SOLARSYSTEMOBJECT_MERCURY, SOLARSYSTEMOBJECT_VENUS, SOLARSYSTEMOBJECT_MARS, SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN, SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE, SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_EUROPA, SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_TITAN, SOLARSYSTEMOBJECT_CERES, SOLARSYSTEMOBJECT_PALLAS, SOLARSYSTEMOBJECT_JUNO, SOLARSYSTEMOBJECT_VESTA, SOLARSYSTEMOBJECT_EPHEMERIS}; }

    /**
     * These are the listed values for solarMapping, which its setter does not check.
     */
    public static final String SOLARMAPPING_FULLSOLARDISC = "FULLSOLARDISC";
    public static final String SOLARMAPPING_REGIONALMAPPING = "REGIONALMAPPING";

    /**
     * These are the listed values for solarMappingPattern, which its setter does not check either.
     */
    public static final String SOLARMAPPINGPATTERN_DOUBLECIRCLE = "DOUBLECIRCLE";
    public static final String SOLARMAPPINGPATTERN_SPIRAL = "SPIRAL";

    /**
     * An unset name reads as the empty string here, so this cannot tell unset from empty;
     * gettrueSourceName keeps the null.
     */
    public String getSourceName() { return gettrueSourceName() == null ? "" : gettrueSourceName(); }
    public String gettrueSourceName() { return getCastorObject().getSourceName(); }
    public void setSourceName(String v) { String old = getCastorObject().getSourceName(); getCastorObject().setSourceName(v); firePropertyChange("AbstractTargetParameters.sourceName", old, v); }

    /**
     * A target with no stored position gets absolute coordinates on the first read, which fires a
     * sourceCoordinates change. Reads made before any edit can therefore alter the model and
     * notify listeners, and afterwards this method does not return null.
     */
    public SkyCoordinates getSourceCoordinates() { if (gettrueSourceCoordinates() == null) { setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates()); } return gettrueSourceCoordinates(); }
    public SkyCoordinates gettrueSourceCoordinates() { return part(getCastorObject().getSourceCoordinates()); }
    /**
     * The steps run in order: the old part is read and released, the new bean is stored, and the
     * new part is adopted. Only then are listeners told, so they find the new value already in
     * place.
     */
    public void setSourceCoordinates(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getSourceCoordinates()); release(old); getCastorObject().setSourceCoordinates(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.sourceCoordinates", old, v); }

    /**
     * Returns null when unset; none of the constants above is applied as a default.
     */
    public String getSolarSystemObject() { return getCastorObject().getSolarSystemObject(); }
    public void setSolarSystemObject(String v) { String old = getCastorObject().getSolarSystemObject(); getCastorObject().setSolarSystemObject(v); firePropertyChange("AbstractTargetParameters.solarSystemObject", old, v); }

    /**
     * Both this method and gettrueNonSiderealMotion read an unset flag as false, so neither can
     * tell unset from false.
     */
    public boolean getNonSiderealMotion() { return Boolean.TRUE.equals(getCastorObject().getNonSiderealMotion()); }
    public boolean gettrueNonSiderealMotion() { return Boolean.TRUE.equals(getCastorObject().getNonSiderealMotion()); }
    /**
     * The old value given to listeners is the raw Boolean, which may be null even though both
     * getters report false.
     */
    public void setNonSiderealMotion(boolean v) { Boolean old = getCastorObject().getNonSiderealMotion(); getCastorObject().setNonSiderealMotion(v); firePropertyChange("AbstractTargetParameters.nonSiderealMotion", old, v); }

    public String getSourceEphemeris() { return getCastorObject().getSourceEphemeris(); }
    public void setSourceEphemeris(String v) { String old = getCastorObject().getSourceEphemeris(); getCastorObject().setSourceEphemeris(v); firePropertyChange("AbstractTargetParameters.sourceEphemeris", old, v); }

    /**
     * On the first read this stores Velocity.createVelocity(), following the same lazy pattern as
     * the coordinates.
     */
    public Velocity getSourceVelocity() { if (gettrueSourceVelocity() == null) { setSourceVelocity(Velocity.createVelocity()); } return gettrueSourceVelocity(); }
    public Velocity gettrueSourceVelocity() { return part(getCastorObject().getSourceVelocity()); }
    public void setSourceVelocity(Velocity v) { Velocity old = part(getCastorObject().getSourceVelocity()); release(old); getCastorObject().setSourceVelocity(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.sourceVelocity", old, v); }

    /**
     * On the first read this stores AngularVelocity.createAngularVelocity(), and getPmDec below
     * follows the same steps.
     */
    public AngularVelocity getPmRA() { if (gettruePmRA() == null) { setPmRA(AngularVelocity.createAngularVelocity()); } return gettruePmRA(); }
    public AngularVelocity gettruePmRA() { return part(getCastorObject().getPmRA()); }
    public void setPmRA(AngularVelocity v) { AngularVelocity old = part(getCastorObject().getPmRA()); release(old); getCastorObject().setPmRA(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.pmRA", old, v); }

    public AngularVelocity getPmDec() { if (gettruePmDec() == null) { setPmDec(AngularVelocity.createAngularVelocity()); } return gettruePmDec(); }
    public AngularVelocity gettruePmDec() { return part(getCastorObject().getPmDec()); }
    public void setPmDec(AngularVelocity v) { AngularVelocity old = part(getCastorObject().getPmDec()); release(old); getCastorObject().setPmDec(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.pmDec", old, v); }

    /**
     * Like getSolarMappingDiameter, this stores Angle.createAngle() on the first read and fires a
     * change for it.
     */
    public Angle getParallax() { if (gettrueParallax() == null) { setParallax(Angle.createAngle()); } return gettrueParallax(); }
    public Angle gettrueParallax() { return part(getCastorObject().getParallax()); }
    public void setParallax(Angle v) { Angle old = part(getCastorObject().getParallax()); release(old); getCastorObject().setParallax(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.parallax", old, v); }

    public String getSolarMapping() { return getCastorObject().getSolarMapping(); }
    public void setSolarMapping(String v) { String old = getCastorObject().getSolarMapping(); getCastorObject().setSolarMapping(v); firePropertyChange("AbstractTargetParameters.solarMapping", old, v); }

    public String getSolarMappingPattern() { return getCastorObject().getSolarMappingPattern(); }
    public void setSolarMappingPattern(String v) { String old = getCastorObject().getSolarMappingPattern(); getCastorObject().setSolarMappingPattern(v); firePropertyChange("AbstractTargetParameters.solarMappingPattern", old, v); }

    public Angle getSolarMappingDiameter() { if (gettrueSolarMappingDiameter() == null) { setSolarMappingDiameter(Angle.createAngle()); } return gettrueSolarMappingDiameter(); }
    public Angle gettrueSolarMappingDiameter() { return part(getCastorObject().getSolarMappingDiameter()); }
    public void setSolarMappingDiameter(Angle v) { Angle old = part(getCastorObject().getSolarMappingDiameter()); release(old); getCastorObject().setSolarMappingDiameter(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.solarMappingDiameter", old, v); }

    /**
     * A call whose result is ignored still creates, stores and announces the default
     * ExpectedProperties. Such a call is therefore enough to make sure the part exists.
     */
    public ExpectedProperties getExpectedProperties() { if (gettrueExpectedProperties() == null) { setExpectedProperties(ExpectedProperties.createExpectedProperties()); } return gettrueExpectedProperties(); }
    public ExpectedProperties gettrueExpectedProperties() { return part(getCastorObject().getExpectedProperties()); }
    public void setExpectedProperties(ExpectedProperties v) { ExpectedProperties old = part(getCastorObject().getExpectedProperties()); release(old); getCastorObject().setExpectedProperties(bean(v)); adopt(v); firePropertyChange("AbstractTargetParameters.expectedProperties", old, v); }
}
