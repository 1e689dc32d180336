/*
 * Binds a field source, which belongs to a scheduling block, to its bean and exposes its identity,
 * target and query settings. Name, source name, ephemeris and solar system object are plain
 * strings. Coordinates, velocity and query source are parts created on first read, while the field
 * pattern is a part with no default. References and source properties are lists in the bean.
 * removeFromParent detaches this source through its parent SchedBlock, and every setter fires a
 * FieldSource-prefixed change event with the old and new values.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** Accessors of {@link FieldSource} over its bean. */
public abstract class FieldSourceData extends BusinessObject implements CompositionChild {

    protected FieldSourceData(FieldSourceT t) { super(t); }
    @Override public FieldSourceT getCastorObject() { return (FieldSourceT) super.getCastorObject(); }
    public static FieldSource createFieldSource() { return initialised(new FieldSource(new FieldSourceT())); }
    @Override public FieldSource deepCopy() { return (FieldSource) super.deepCopy(); }
    /**
     * Assumes the parent is a SchedBlock holding this source; with any other parent the cast
     * throws, and with no parent the call fails on null.
     */
    @Override public void removeFromParent() { ((SchedBlock) getParent()).removeFieldSource((FieldSource) this); }

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("FieldSource.name", old, v); }

    public String getSourceName() { return getCastorObject().getSourceName(); }
    public void setSourceName(String v) { String old = getCastorObject().getSourceName(); getCastorObject().setSourceName(v); firePropertyChange("FieldSource.sourceName", old, v); }

    /**
     * With no coordinates stored, a default SkyCoordinates is created and set, firing an event,
     * before it is returned.
     */
    public SkyCoordinates getSourceCoordinates() { if (gettrueSourceCoordinates() == null) setSourceCoordinates(SkyCoordinates.createSkyCoordinates()); return gettrueSourceCoordinates(); }
    public SkyCoordinates gettrueSourceCoordinates() { return part(getCastorObject().getSourceCoordinates()); }
    public void setSourceCoordinates(SkyCoordinates v) { SkyCoordinates old = gettrueSourceCoordinates(); release(old); getCastorObject().setSourceCoordinates(bean(v)); adopt(v); firePropertyChange("FieldSource.sourceCoordinates", old, v); }

    /**
     * Velocity uses the same create-on-first-read pattern; gettrueSourceVelocity returns null when
     * it is unset.
     */
    public Velocity getSourceVelocity() { if (gettrueSourceVelocity() == null) setSourceVelocity(Velocity.createVelocity()); return gettrueSourceVelocity(); }
    public Velocity gettrueSourceVelocity() { return part(getCastorObject().getSourceVelocity()); }
    public void setSourceVelocity(Velocity v) { Velocity old = gettrueSourceVelocity(); release(old); getCastorObject().setSourceVelocity(bean(v)); adopt(v); firePropertyChange("FieldSource.sourceVelocity", old, v); }

    public String getSourceEphemeris() { return getCastorObject().getSourceEphemeris(); }
    public void setSourceEphemeris(String v) { String old = getCastorObject().getSourceEphemeris(); getCastorObject().setSourceEphemeris(v); firePropertyChange("FieldSource.sourceEphemeris", old, v); }

    /**
     * A null flag in the bean reads as false, and the setter always stores a boxed value.
     */
    public boolean getNonSiderealMotion() { Boolean v = getCastorObject().getNonSiderealMotion(); return v == null ? false : v; }
    public void setNonSiderealMotion(boolean v) { Boolean old = getCastorObject().getNonSiderealMotion(); getCastorObject().setNonSiderealMotion(v); firePropertyChange("FieldSource.nonSiderealMotion", old, v); }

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
     * Builds a new array on each call in declaration order, from UNSPECIFIED to EPHEMERIS;
     * setSolarSystemObject does not check values against it.
     */
    public static String[] getKnownSolarSystemObjectList() { return new String[] {SOLARSYSTEMOBJECT_UNSPECIFIED, SOLARSYSTEMOBJECT_SUN, SOLARSYSTEMOBJECT_MOON, SOLARSYSTEMOBJECT_MERCURY, SOLARSYSTEMOBJECT_VENUS, SOLARSYSTEMOBJECT_MARS, SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN, SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE, SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_EUROPA, SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_TITAN, SOLARSYSTEMOBJECT_CERES, SOLARSYSTEMOBJECT_PALLAS, SOLARSYSTEMOBJECT_JUNO, SOLARSYSTEMOBJECT_VESTA, SOLARSYSTEMOBJECT_EPHEMERIS}; }
    public String getSolarSystemObject() { return getCastorObject().getSolarSystemObject(); }
    public void setSolarSystemObject(String v) { String old = getCastorObject().getSolarSystemObject(); getCastorObject().setSolarSystemObject(v); firePropertyChange("FieldSource.solarSystemObject", old, v); }

    /**
     * An unset flag reads as false, as with the other boolean flags.
     */
    public boolean getIsQuery() { Boolean v = getCastorObject().getIsQuery(); return v == null ? false : v; }
    public void setIsQuery(boolean v) { Boolean old = getCastorObject().getIsQuery(); getCastorObject().setIsQuery(v); firePropertyChange("FieldSource.isQuery", old, v); }

    /**
     * Creates and stores an empty QuerySource if none exists, even when isQuery is false; use
     * gettrueQuerySource to check without creating one.
     */
    public QuerySource getQuerySource() { if (gettrueQuerySource() == null) setQuerySource(QuerySource.createQuerySource()); return gettrueQuerySource(); }
    public QuerySource gettrueQuerySource() { return part(getCastorObject().getQuerySource()); }
    public void setQuerySource(QuerySource v) { QuerySource old = gettrueQuerySource(); release(old); getCastorObject().setQuerySource(bean(v)); adopt(v); firePropertyChange("FieldSource.querySource", old, v); }

    /**
     * Unlike the other part getters, this creates no default and returns null when no pattern is
     * set; FieldPatternData defines no create factory to build one.
     */
    public FieldPattern getFieldPattern() { return gettrueFieldPattern(); }
    public FieldPattern gettrueFieldPattern() { return part(getCastorObject().getFieldPattern()); }
    public void setFieldPattern(FieldPattern v) { FieldPattern old = gettrueFieldPattern(); release(old); getCastorObject().setFieldPattern(bean(v)); adopt(v); firePropertyChange("FieldSource.fieldPattern", old, v); }

    /**
     * Returns the references as an array typed by Reference.class.
     */
    public Reference[] getReference() { return parts(getCastorObject().getReference(), Reference.class); }
    /**
     * i must be from 0 to getReferenceCount() - 1, or the list's get throws.
     */
    public Reference getReference(int i) { return part(getCastorObject().getReference().get(i)); }
    public int getReferenceCount() { return getCastorObject().getReference().size(); }
    /**
     * Adds through addPart with position -1, the same call used for source properties below.
     */
    public void addReference(Reference v) { addPart(getCastorObject().getReference(), -1, v); }

    /**
     * Source properties can only be added here; this class defines no reader or remover for them.
     */
    public void addSourceProperty(SourceProperty v) { addPart(getCastorObject().getSourceProperty(), -1, v); }
}
