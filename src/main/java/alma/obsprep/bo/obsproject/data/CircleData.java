/*
 * Wraps a CircleT binding that describes a circular field by its name, radius, spacing and centre.
 * The radius, spacing and centre are created lazily: their getters store a new default on the
 * first read, while the gettrue variants return the raw value, which may be null. Each setter
 * fires a change event named Circle.<property>.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CircleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Circle;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/** Data of a circular field. */
public abstract class CircleData extends BusinessObject {

    protected CircleData(CircleT t) { super(t); }
    @Override public CircleT getCastorObject() { return (CircleT) super.getCastorObject(); }
    public static Circle createCircle() { return initialised(new Circle(new CircleT())); }
    @Override public Circle deepCopy() { return (Circle) super.deepCopy(); }

    /**
     * Overrides the inherited getName so that the circle's name is read from its own binding
     * field.
     */
    @Override public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("Circle.name", old, v); }

    public Angle getRadius() { if (gettrueRadius() == null) { setRadius(Angle.createAngle()); } return gettrueRadius(); }
    public Angle gettrueRadius() { return part(getCastorObject().getRadius()); }
    public void setRadius(Angle v) { Angle old = part(getCastorObject().getRadius()); release(old); getCastorObject().setRadius(bean(v)); adopt(v); firePropertyChange("Circle.radius", old, v); }

    public UserAngle getSpacing() { if (gettrueSpacing() == null) { setSpacing(UserAngle.createUserAngle()); } return gettrueSpacing(); }
    public UserAngle gettrueSpacing() { return part(getCastorObject().getSpacing()); }
    public void setSpacing(UserAngle v) { UserAngle old = part(getCastorObject().getSpacing()); release(old); getCastorObject().setSpacing(bean(v)); adopt(v); firePropertyChange("Circle.spacing", old, v); }

    /**
     * An empty centre is filled with the value from SkyCoordinates.createOffsetCoordinates, which
     * also fires a Circle.centre event.
     */
    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createOffsetCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    /**
     * The old centre is released before the new bean is stored, and the event reports the old
     * wrapper.
     */
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Circle.centre", old, v); }
}
