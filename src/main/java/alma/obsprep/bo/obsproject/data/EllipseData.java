/*
 * Wraps an EllipseT binding that describes an elliptical field by its name, semi-major and
 * semi-minor axes, PAMajor, spacing and centre. All five value parts are created lazily and
 * handled the same way. getX stores a new default when the value is empty and returns it, while
 * gettrueX returns the raw value or null. setX releases the old part, stores the new bean, adopts
 * the new part and fires Ellipse.<property>.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.EllipseT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/** Data of an elliptical field. */
public abstract class EllipseData extends BusinessObject {

    protected EllipseData(EllipseT t) { super(t); }
    @Override public EllipseT getCastorObject() { return (EllipseT) super.getCastorObject(); }
    public static Ellipse createEllipse() { return initialised(new Ellipse(new EllipseT())); }
    @Override public Ellipse deepCopy() { return (Ellipse) super.deepCopy(); }

    /**
     * Overrides the inherited getName so that the name is read from the ellipse's own binding
     * field.
     */
    @Override public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("Ellipse.name", old, v); }

    public Angle getSemiMajor() { if (gettrueSemiMajor() == null) { setSemiMajor(Angle.createAngle()); } return gettrueSemiMajor(); }
    public Angle gettrueSemiMajor() { return part(getCastorObject().getSemiMajor()); }
    /**
     * The old axis is released before the new bean is written, so the event's old value is the
     * wrapper that was held just before the call.
     */
    public void setSemiMajor(Angle v) { Angle old = part(getCastorObject().getSemiMajor()); release(old); getCastorObject().setSemiMajor(bean(v)); adopt(v); firePropertyChange("Ellipse.semiMajor", old, v); }

    public Angle getSemiMinor() { if (gettrueSemiMinor() == null) { setSemiMinor(Angle.createAngle()); } return gettrueSemiMinor(); }
    public Angle gettrueSemiMinor() { return part(getCastorObject().getSemiMinor()); }
    public void setSemiMinor(Angle v) { Angle old = part(getCastorObject().getSemiMinor()); release(old); getCastorObject().setSemiMinor(bean(v)); adopt(v); firePropertyChange("Ellipse.semiMinor", old, v); }

    public Angle getPAMajor() { if (gettruePAMajor() == null) { setPAMajor(Angle.createAngle()); } return gettruePAMajor(); }
    public Angle gettruePAMajor() { return part(getCastorObject().getPAMajor()); }
    /**
     * The event name keeps the capital letters: Ellipse.PAMajor.
     */
    public void setPAMajor(Angle v) { Angle old = part(getCastorObject().getPAMajor()); release(old); getCastorObject().setPAMajor(bean(v)); adopt(v); firePropertyChange("Ellipse.PAMajor", old, v); }

    public UserAngle getSpacing() { if (gettrueSpacing() == null) { setSpacing(UserAngle.createUserAngle()); } return gettrueSpacing(); }
    public UserAngle gettrueSpacing() { return part(getCastorObject().getSpacing()); }
    public void setSpacing(UserAngle v) { UserAngle old = part(getCastorObject().getSpacing()); release(old); getCastorObject().setSpacing(bean(v)); adopt(v); firePropertyChange("Ellipse.spacing", old, v); }

    /**
     * An empty centre is filled from SkyCoordinates.createOffsetCoordinates, the same default that
     * the circle uses.
     */
    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createOffsetCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Ellipse.centre", old, v); }
}
