package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.EllipseT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** Data of an elliptical field. */
public abstract class EllipseData extends BusinessObject {

    protected EllipseData(EllipseT t) { super(t); }
    @Override public EllipseT getCastorObject() { return (EllipseT) super.getCastorObject(); }
    public static Ellipse createEllipse() { return initialised(new Ellipse(new EllipseT())); }
    @Override public Ellipse deepCopy() { return (Ellipse) super.deepCopy(); }

    public Angle getMajor() { if (gettrueMajor() == null) { setMajor(Angle.createAngle()); } return gettrueMajor(); }
    public Angle gettrueMajor() { return part(getCastorObject().getMajor()); }
    public void setMajor(Angle v) { Angle old = part(getCastorObject().getMajor()); release(old); getCastorObject().setMajor(bean(v)); adopt(v); firePropertyChange("Ellipse.major", old, v); }

    public Angle getMinor() { if (gettrueMinor() == null) { setMinor(Angle.createAngle()); } return gettrueMinor(); }
    public Angle gettrueMinor() { return part(getCastorObject().getMinor()); }
    public void setMinor(Angle v) { Angle old = part(getCastorObject().getMinor()); release(old); getCastorObject().setMinor(bean(v)); adopt(v); firePropertyChange("Ellipse.minor", old, v); }

    public Angle getPA() { if (gettruePA() == null) { setPA(Angle.createAngle()); } return gettruePA(); }
    public Angle gettruePA() { return part(getCastorObject().getPA()); }
    public void setPA(Angle v) { Angle old = part(getCastorObject().getPA()); release(old); getCastorObject().setPA(bean(v)); adopt(v); firePropertyChange("Ellipse.PA", old, v); }

    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createOffsetCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Ellipse.centre", old, v); }
}
