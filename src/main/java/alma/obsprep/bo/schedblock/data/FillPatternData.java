/*
 * Keeps a fill pattern's fields in a FillPatternT bean reached through getCastorObject, and reads
 * and writes each field directly on that bean. The centre coordinates and the four Angle fields
 * are wrapped objects. Each of their setters reads the old part, hands it to release, stores the
 * new value's bean, hands the new value to adopt, and then reports the change with both values.
 * The two string fields skip release and adopt; they only store the value and report the change.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FillPatternT;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** Accessors of {@link FillPattern} over its bean. */
public abstract class FillPatternData extends FieldPattern {

    protected FillPatternData(FillPatternT t) { super(t); }
    @Override public FillPatternT getCastorObject() { return (FillPatternT) super.getCastorObject(); }
    /**
     * Wraps a fresh, empty FillPatternT in a new FillPattern and returns whatever initialised
     * hands back.
     */
    public static FillPattern createFillPattern() { return initialised(new FillPattern(new FillPatternT())); }
    /**
     * The cast assumes the superclass copy has the same runtime type as this object; any other
     * type would throw ClassCastException here.
     */
    @Override public FillPattern deepCopy() { return (FillPattern) super.deepCopy(); }

    /**
     * There is no create-on-read getter for the centre, so callers get whatever part yields for an
     * absent field, unlike the Angle fields below.
     */
    public SkyCoordinates gettruePatternCenterCoordinates() { return part(getCastorObject().getPatternCenterCoordinates()); }
    /**
     * The old part is read before the bean changes, so the reported change carries the prior value
     * and release gets the part that is being replaced.
     */
    public void setPatternCenterCoordinates(SkyCoordinates v) { SkyCoordinates old = gettruePatternCenterCoordinates(); release(old); getCastorObject().setPatternCenterCoordinates(bean(v)); adopt(v); firePropertyChange("FillPattern.patternCenterCoordinates", old, v); }

    /**
     * When the bean holds no longitude length, this creates a default Angle and stores it through
     * setLongitudeLength, so even a plain read changes the bean and fires a change event; call
     * gettrueLongitudeLength to test for absence without that side effect.
     */
    public Angle getLongitudeLength() { if (gettrueLongitudeLength() == null) setLongitudeLength(Angle.createAngle()); return gettrueLongitudeLength(); }
    public Angle gettrueLongitudeLength() { return part(getCastorObject().getLongitudeLength()); }
    public void setLongitudeLength(Angle v) { Angle old = gettrueLongitudeLength(); release(old); getCastorObject().setLongitudeLength(bean(v)); adopt(v); firePropertyChange("FillPattern.longitudeLength", old, v); }

    /**
     * Creates and stores a default on read, as getLongitudeLength does, and fires the same kind of
     * event.
     */
    public Angle getLatitudeLength() { if (gettrueLatitudeLength() == null) setLatitudeLength(Angle.createAngle()); return gettrueLatitudeLength(); }
    public Angle gettrueLatitudeLength() { return part(getCastorObject().getLatitudeLength()); }
    public void setLatitudeLength(Angle v) { Angle old = gettrueLatitudeLength(); release(old); getCastorObject().setLatitudeLength(bean(v)); adopt(v); firePropertyChange("FillPattern.latitudeLength", old, v); }

    /**
     * Creates and stores a default on read, as getLongitudeLength does.
     */
    public Angle getSamplingLength() { if (gettrueSamplingLength() == null) setSamplingLength(Angle.createAngle()); return gettrueSamplingLength(); }
    public Angle gettrueSamplingLength() { return part(getCastorObject().getSamplingLength()); }
    public void setSamplingLength(Angle v) { Angle old = gettrueSamplingLength(); release(old); getCastorObject().setSamplingLength(bean(v)); adopt(v); firePropertyChange("FillPattern.samplingLength", old, v); }

    /**
     * Creates and stores a default on read, as getLongitudeLength does.
     */
    public Angle getOrientation() { if (gettrueOrientation() == null) setOrientation(Angle.createAngle()); return gettrueOrientation(); }
    public Angle gettrueOrientation() { return part(getCastorObject().getOrientation()); }
    public void setOrientation(Angle v) { Angle old = gettrueOrientation(); release(old); getCastorObject().setOrientation(bean(v)); adopt(v); firePropertyChange("FillPattern.orientation", old, v); }

    public String getPatternType() { return getCastorObject().getPatternType(); }
    /**
     * The prior string is fetched before the store so the event carries it; for a field that was
     * never set, the old value in the event may be null.
     */
    public void setPatternType(String v) { String old = getCastorObject().getPatternType(); getCastorObject().setPatternType(v); firePropertyChange("FillPattern.patternType", old, v); }

    public String getScanningCoordinateSystem() { return getCastorObject().getScanningCoordinateSystem(); }
    public void setScanningCoordinateSystem(String v) { String old = getCastorObject().getScanningCoordinateSystem(); getCastorObject().setScanningCoordinateSystem(v); firePropertyChange("FillPattern.scanningCoordinateSystem", old, v); }
}
