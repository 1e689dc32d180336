/*
 * Wraps a RectangleT binding as a rectangular field pattern: long and short sides, position angle,
 * spacing, reference frequency and centre. Setters write to the bound object and fire
 * "Rectangle.<property>" events. Getters create and store defaults on the first read. The centre
 * defaults to offset coordinates, and getFieldCenterCoordinates turns it into an absolute position
 * using the source coordinates of a parent TargetParameters. All four pattern flags from
 * FieldPatternI answer false.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/** Data of a rectangular field: its sides, position angle, spacing and centre. */
public abstract class RectangleData extends BusinessObject implements FieldPatternI {

    protected RectangleData(RectangleT t) { super(t); }
    @Override public RectangleT getCastorObject() { return (RectangleT) super.getCastorObject(); }
    /**
     * Builds a fresh RectangleT, wraps it in a Rectangle and passes it through initialised.
     */
    public static Rectangle createRectangle() { return initialised(new Rectangle(new RectangleT())); }
    @Override public Rectangle deepCopy() { return (Rectangle) super.deepCopy(); }

    /**
     * If no long side is stored, this creates and stores a default Angle, firing an event, and
     * returns the stored object. gettrueLong reads without creating.
     */
    public Angle getLong() { if (gettrueLong() == null) { setLong(Angle.createAngle()); } return gettrueLong(); }
    public Angle gettrueLong() { return part(getCastorObject().getLongSide()); }
    /**
     * The old value is captured and released before the new one is stored and adopted. The event
     * fires last with both values.
     */
    public void setLong(Angle v) { Angle old = part(getCastorObject().getLongSide()); release(old); getCastorObject().setLongSide(bean(v)); adopt(v); firePropertyChange("Rectangle.long", old, v); }

    public Angle getShort() { if (gettrueShort() == null) { setShort(Angle.createAngle()); } return gettrueShort(); }
    public Angle gettrueShort() { return part(getCastorObject().getShortSide()); }
    public void setShort(Angle v) { Angle old = part(getCastorObject().getShortSide()); release(old); getCastorObject().setShortSide(bean(v)); adopt(v); firePropertyChange("Rectangle.short", old, v); }

    public Angle getPALong() { if (gettruePALong() == null) { setPALong(Angle.createAngle()); } return gettruePALong(); }
    public Angle gettruePALong() { return part(getCastorObject().getPALong()); }
    public void setPALong(Angle v) { Angle old = part(getCastorObject().getPALong()); release(old); getCastorObject().setPALong(bean(v)); adopt(v); firePropertyChange("Rectangle.PALong", old, v); }

    /**
     * Spacing is a UserAngle, while the sides and position angle are Angle, so its default comes
     * from a different factory.
     */
    public UserAngle getSpacing() { if (gettrueSpacing() == null) { setSpacing(UserAngle.createUserAngle()); } return gettrueSpacing(); }
    public UserAngle gettrueSpacing() { return part(getCastorObject().getSpacing()); }
    public void setSpacing(UserAngle v) { UserAngle old = part(getCastorObject().getSpacing()); release(old); getCastorObject().setSpacing(bean(v)); adopt(v); firePropertyChange("Rectangle.spacing", old, v); }

    public Frequency getReferenceFrequency() { if (gettrueReferenceFrequency() == null) { setReferenceFrequency(Frequency.createFrequency()); } return gettrueReferenceFrequency(); }
    public Frequency gettrueReferenceFrequency() { return part(getCastorObject().getReferenceFrequency()); }
    public void setReferenceFrequency(Frequency v) { Frequency old = part(getCastorObject().getReferenceFrequency()); release(old); getCastorObject().setReferenceFrequency(bean(v)); adopt(v); firePropertyChange("Rectangle.referenceFrequency", old, v); }

    /**
     * The default centre is offset coordinates, not absolute ones, so a new rectangle is placed
     * relative to its source until a centre is set.
     */
    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createOffsetCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Rectangle.centre", old, v); }

    /** @return the position of the source the rectangle is placed on, from the target parameters holding it */
    public SkyCoordinates getSourceCoordinates() {
        // Returns null when there is no parent or the parent is not a TargetParameters.
        return getParent() instanceof TargetParameters ? ((TargetParameters) getParent()).getSourceCoordinates() : null;
    }

    /** @return the absolute position of the rectangle's centre */
    public SkyCoordinates getFieldCenterCoordinates() {
        // getCentre may itself create and store a default offset centre, which fires an event, so
        // this read is not free of side effects.
        SkyCoordinates centre = getCentre();
        SkyCoordinates source = getSourceCoordinates();
        // Only an offset centre with a known source is converted. An absolute centre is returned
        // as it is. An offset centre with no TargetParameters parent is also returned unconverted,
        // so the result is still offset.
        return centre.isOffsetCoordinates() && source != null ? centre.getAbsoluteCoordinates(source) : centre;
    }

    /** The rectangle is placed relative to the source of its target. */
    @Override public SkyCoordinates getOrigin() { return getSourceCoordinates(); }
    /**
     * A rectangle is neither a cross nor a pointing pattern of either kind, so all four pattern
     * checks return false.
     */
    @Override public boolean isCrossPattern() { return false; }
    @Override public boolean isPointingPattern() { return false; }
    @Override public boolean isAbsolutePointingPattern() { return false; }
    @Override public boolean isOffsetPointingPattern() { return false; }
}
