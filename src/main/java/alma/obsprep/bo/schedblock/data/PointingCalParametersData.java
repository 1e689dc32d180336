/*
 * Maps pointing calibration parameters onto a PointingCalParametersT bean. The desired accuracy
 * and excursion are Angle parts and the maximum elapsed time is a Time part. Each getter creates
 * and stores a default part when the field is absent, and each setter releases the old part and
 * adopts the new one around the bean store. The pointing method is a plain string that is stored
 * and reported directly.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PointingCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/** Accessors of {@link PointingCalParameters} over its bean. */
public abstract class PointingCalParametersData extends CalibratorParameters {

    protected PointingCalParametersData(PointingCalParametersT t) { super(t); }
    @Override public PointingCalParametersT getCastorObject() { return (PointingCalParametersT) super.getCastorObject(); }
    public static PointingCalParameters createPointingCalParameters() { return initialised(new PointingCalParameters(new PointingCalParametersT())); }
    @Override public PointingCalParameters deepCopy() { return (PointingCalParameters) super.deepCopy(); }

    /**
     * With no accuracy stored, a read creates a default Angle through setDesiredAccuracy, so the
     * bean changes and an event fires; gettrueDesiredAccuracy checks presence without that.
     */
    public Angle getDesiredAccuracy() { if (gettrueDesiredAccuracy() == null) setDesiredAccuracy(Angle.createAngle()); return gettrueDesiredAccuracy(); }
    public Angle gettrueDesiredAccuracy() { return part(getCastorObject().getDesiredAccuracy()); }
    public void setDesiredAccuracy(Angle v) { Angle old = gettrueDesiredAccuracy(); release(old); getCastorObject().setDesiredAccuracy(bean(v)); adopt(v); firePropertyChange("PointingCalParameters.desiredAccuracy", old, v); }

    /**
     * Creates and stores a default Angle on read, as getDesiredAccuracy does.
     */
    public Angle getExcursion() { if (gettrueExcursion() == null) setExcursion(Angle.createAngle()); return gettrueExcursion(); }
    public Angle gettrueExcursion() { return part(getCastorObject().getExcursion()); }
    public void setExcursion(Angle v) { Angle old = gettrueExcursion(); release(old); getCastorObject().setExcursion(bean(v)); adopt(v); firePropertyChange("PointingCalParameters.excursion", old, v); }

    /**
     * Creates and stores a default Time on read when none is present.
     */
    public Time getMaximumElapsedTime() { if (gettrueMaximumElapsedTime() == null) setMaximumElapsedTime(Time.createTime()); return gettrueMaximumElapsedTime(); }
    public Time gettrueMaximumElapsedTime() { return part(getCastorObject().getMaximumElapsedTime()); }
    public void setMaximumElapsedTime(Time v) { Time old = gettrueMaximumElapsedTime(); release(old); getCastorObject().setMaximumElapsedTime(bean(v)); adopt(v); firePropertyChange("PointingCalParameters.maximumElapsedTime", old, v); }

    public String getPointingMethod() { return getCastorObject().getPointingMethod(); }
    /**
     * Any string is stored unchecked and reported with its prior value, which is null if it was
     * never set.
     */
    public void setPointingMethod(String v) { String old = getCastorObject().getPointingMethod(); getCastorObject().setPointingMethod(v); firePropertyChange("PointingCalParameters.pointingMethod", old, v); }
}
