/*
 * Typed accessors for a rectangular field pattern over its RectanglePatternT bean: a centre
 * position, two side lengths, an orthogonal step, an orientation, a scan direction and a scanning
 * coordinate system. Each value-type field has a lazy getter that creates and stores an empty
 * value when unset, a gettrue getter that may return null, and a setter. The setter releases the
 * old part, stores the new part's bean, adopts it and fires a property change. The string fields
 * are read and written on the bean directly.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.RectanglePatternT;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** Accessors of {@link RectanglePattern} over its bean. */
public abstract class RectanglePatternData extends FieldPattern {

    protected RectanglePatternData(RectanglePatternT t) { super(t); }
    @Override public RectanglePatternT getCastorObject() { return (RectanglePatternT) super.getCastorObject(); }
    /**
     * The pattern is built over a new empty bean and passed through initialised before it is
     * returned.
     */
    public static RectanglePattern createRectanglePattern() { return initialised(new RectanglePattern(new RectanglePatternT())); }
    @Override public RectanglePattern deepCopy() { return (RectanglePattern) super.deepCopy(); }

    /**
     * If no centre is stored, a new empty SkyCoordinates is set first, firing a property change,
     * and the stored part is then returned.
     */
    public SkyCoordinates getPatternCenterCoordinates() { if (gettruePatternCenterCoordinates() == null) setPatternCenterCoordinates(SkyCoordinates.createSkyCoordinates()); return gettruePatternCenterCoordinates(); }
    /**
     * Returns null for an unset centre, so callers that must not create one should use this.
     */
    public SkyCoordinates gettruePatternCenterCoordinates() { return part(getCastorObject().getPatternCenterCoordinates()); }
    /**
     * Order: capture the old part, release it, write the new bean, adopt the new part, then
     * notify, so listeners see the finished state.
     */
    public void setPatternCenterCoordinates(SkyCoordinates v) { SkyCoordinates old = gettruePatternCenterCoordinates(); release(old); getCastorObject().setPatternCenterCoordinates(bean(v)); adopt(v); firePropertyChange("RectanglePattern.patternCenterCoordinates", old, v); }

    /**
     * Longitude and latitude lengths are separate Angle parts, each created empty on its first
     * read if unset.
     */
    public Angle getLongitudeLength() { if (gettrueLongitudeLength() == null) setLongitudeLength(Angle.createAngle()); return gettrueLongitudeLength(); }
    public Angle gettrueLongitudeLength() { return part(getCastorObject().getLongitudeLength()); }
    public void setLongitudeLength(Angle v) { Angle old = gettrueLongitudeLength(); release(old); getCastorObject().setLongitudeLength(bean(v)); adopt(v); firePropertyChange("RectanglePattern.longitudeLength", old, v); }

    public Angle getLatitudeLength() { if (gettrueLatitudeLength() == null) setLatitudeLength(Angle.createAngle()); return gettrueLatitudeLength(); }
    public Angle gettrueLatitudeLength() { return part(getCastorObject().getLatitudeLength()); }
    public void setLatitudeLength(Angle v) { Angle old = gettrueLatitudeLength(); release(old); getCastorObject().setLatitudeLength(bean(v)); adopt(v); firePropertyChange("RectanglePattern.latitudeLength", old, v); }

    /**
     * Follows the same lazy rule; reading an unset step stores an empty Angle and notifies
     * listeners.
     */
    public Angle getOrthogonalStep() { if (gettrueOrthogonalStep() == null) setOrthogonalStep(Angle.createAngle()); return gettrueOrthogonalStep(); }
    public Angle gettrueOrthogonalStep() { return part(getCastorObject().getOrthogonalStep()); }
    public void setOrthogonalStep(Angle v) { Angle old = gettrueOrthogonalStep(); release(old); getCastorObject().setOrthogonalStep(bean(v)); adopt(v); firePropertyChange("RectanglePattern.orthogonalStep", old, v); }

    public Angle getOrientation() { if (gettrueOrientation() == null) setOrientation(Angle.createAngle()); return gettrueOrientation(); }
    public Angle gettrueOrientation() { return part(getCastorObject().getOrientation()); }
    public void setOrientation(Angle v) { Angle old = gettrueOrientation(); release(old); getCastorObject().setOrientation(bean(v)); adopt(v); firePropertyChange("RectanglePattern.orientation", old, v); }

    /**
     * Scan direction values; setScanDirection stores whatever string it is given without checking
     * it against these.
     */
    public static final String SCANDIRECTION_LONGITUDE = "LONGITUDE";
    public static final String SCANDIRECTION_LATITUDE = "LATITUDE";
    /**
     * Returns the raw string from the bean, which is null when unset.
     */
    public String getScanDirection() { return getCastorObject().getScanDirection(); }
    public void setScanDirection(String v) { String old = getCastorObject().getScanDirection(); getCastorObject().setScanDirection(v); firePropertyChange("RectanglePattern.scanDirection", old, v); }

    /**
     * Free-form string stored as given; no constants for it are declared here.
     */
    public String getScanningCoordinateSystem() { return getCastorObject().getScanningCoordinateSystem(); }
    public void setScanningCoordinateSystem(String v) { String old = getCastorObject().getScanningCoordinateSystem(); getCastorObject().setScanningCoordinateSystem(v); firePropertyChange("RectanglePattern.scanningCoordinateSystem", old, v); }
}
