/*
 * Typed accessors for a pointing pattern, layered over its PointingPatternT bean. Getters read the
 * bean, and setters write it and then fire a property change with the old and new value. Phase
 * centre coordinates are held as a list of parts, and the mosaic flag is held as a nullable
 * Boolean.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** Accessors of {@link PointingPattern} over its bean. */
public abstract class PointingPatternData extends FieldPattern {

    protected PointingPatternData(PointingPatternT t) { super(t); }
    @Override public PointingPatternT getCastorObject() { return (PointingPatternT) super.getCastorObject(); }
    /**
     * Builds a pattern over a fresh, empty bean and passes it through initialised before handing
     * it out.
     */
    public static PointingPattern createPointingPattern() { return initialised(new PointingPattern(new PointingPatternT())); }
    @Override public PointingPattern deepCopy() { return (PointingPattern) super.deepCopy(); }

    public SkyCoordinates[] getPhaseCenterCoordinates() { return parts(getCastorObject().getPhaseCenterCoordinates(), SkyCoordinates.class); }
    public SkyCoordinates getPhaseCenterCoordinates(int i) { return part(getCastorObject().getPhaseCenterCoordinates().get(i)); }
    public int getPhaseCenterCoordinatesCount() { return getCastorObject().getPhaseCenterCoordinates().size(); }
    public void addPhaseCenterCoordinates(SkyCoordinates v) { addPart(getCastorObject().getPhaseCenterCoordinates(), -1, v); }
    public boolean removePhaseCenterCoordinates(SkyCoordinates v) { return removePart(getCastorObject().getPhaseCenterCoordinates(), v); }

    /**
     * An unset flag, which is null in the bean, reads as false, so callers cannot tell false from
     * unset.
     */
    public boolean getIsMosaic() { Boolean v = getCastorObject().getIsMosaic(); return v == null ? false : v; }
    /**
     * The old value sent to listeners may be null when the flag was never set before.
     */
    public void setIsMosaic(boolean v) { Boolean old = getCastorObject().getIsMosaic(); getCastorObject().setIsMosaic(v); firePropertyChange("PointingPattern.isMosaic", old, v); }
    public static final String DEFAULT_OFFSETANGLE_UNIT = Angle.UNIT_ARCSEC;
}
