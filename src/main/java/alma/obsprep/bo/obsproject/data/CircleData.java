package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CircleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Circle;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** Data of a circular field. */
public abstract class CircleData extends BusinessObject {

    protected CircleData(CircleT t) { super(t); }
    @Override public CircleT getCastorObject() { return (CircleT) super.getCastorObject(); }
    public static Circle createCircle() { return initialised(new Circle(new CircleT())); }
    @Override public Circle deepCopy() { return (Circle) super.deepCopy(); }

    public Angle getRadius() { if (gettrueRadius() == null) { setRadius(Angle.createAngle()); } return gettrueRadius(); }
    public Angle gettrueRadius() { return part(getCastorObject().getRadius()); }
    public void setRadius(Angle v) { Angle old = part(getCastorObject().getRadius()); release(old); getCastorObject().setRadius(bean(v)); adopt(v); firePropertyChange("Circle.radius", old, v); }

    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createOffsetCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Circle.centre", old, v); }
}
