/*
 * Holds the camera settings of an optical pointing goal inside an OpticalCameraControlParametersT
 * binding object: a randomize-order flag and five nested values, which are two magnitudes, two
 * angles and a time. Each nested value has three accessors. A plain getter creates and stores a
 * default when nothing is stored, a gettrue getter returns what is stored, possibly null, and a
 * setter swaps the stored value. Changes are reported as property events whose names carry the
 * OpticalCameraControlParameters prefix.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OpticalCameraControlParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.OpticalCameraControlParameters;
import alma.obsprep.bo.schedblock.Magnitude;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/** Data of the optical camera settings of an optical pointing goal. */
public abstract class OpticalCameraControlParametersData extends BusinessObject {

    protected OpticalCameraControlParametersData(OpticalCameraControlParametersT t) { super(t); }
    @Override public OpticalCameraControlParametersT getCastorObject() { return (OpticalCameraControlParametersT) super.getCastorObject(); }
    public static OpticalCameraControlParameters createOpticalCameraControlParameters() { return initialised(new OpticalCameraControlParameters(new OpticalCameraControlParametersT())); }
    @Override public OpticalCameraControlParameters deepCopy() { return (OpticalCameraControlParameters) super.deepCopy(); }

    /**
     * A flag that was never set reads as false, because Boolean.TRUE.equals maps null to false.
     */
    public boolean getRandomizeOrder() { return Boolean.TRUE.equals(getCastorObject().getRandomizeOrder()); }
    public void setRandomizeOrder(boolean v) { Boolean old = getCastorObject().getRandomizeOrder(); getCastorObject().setRandomizeOrder(v); firePropertyChange("OpticalCameraControlParameters.randomizeOrder", old, v); }

    /**
     * Reading can write. When nothing is stored, this creates a default Magnitude and stores it
     * through setMinMagnitude, which fires a minMagnitude event with old null. It then returns the
     * stored value through gettrueMinMagnitude. Every lazy getter below does the same. Callers
     * that must not alter the object should use the gettrue accessor.
     */
    public Magnitude getMinMagnitude() { if (gettrueMinMagnitude() == null) { setMinMagnitude(Magnitude.createMagnitude()); } return gettrueMinMagnitude(); }
    public Magnitude gettrueMinMagnitude() { return part(getCastorObject().getMinMagnitude()); }
    /**
     * The steps run in a fixed order. The old part is read first, then released, then the new
     * value's bean is put into the binding object and the new value is adopted. Listeners get old
     * and new only after that. Every setter of a nested value below follows this order.
     */
    public void setMinMagnitude(Magnitude v) { Magnitude old = part(getCastorObject().getMinMagnitude()); release(old); getCastorObject().setMinMagnitude(bean(v)); adopt(v); firePropertyChange("OpticalCameraControlParameters.minMagnitude", old, v); }

    public Magnitude getMaxMagnitude() { if (gettrueMaxMagnitude() == null) { setMaxMagnitude(Magnitude.createMagnitude()); } return gettrueMaxMagnitude(); }
    public Magnitude gettrueMaxMagnitude() { return part(getCastorObject().getMaxMagnitude()); }
    public void setMaxMagnitude(Magnitude v) { Magnitude old = part(getCastorObject().getMaxMagnitude()); release(old); getCastorObject().setMaxMagnitude(bean(v)); adopt(v); firePropertyChange("OpticalCameraControlParameters.maxMagnitude", old, v); }

    /**
     * The default elevation limit comes from Angle.createAngle, the same factory used for the
     * antenna position tolerance.
     */
    public Angle getElevationLimit() { if (gettrueElevationLimit() == null) { setElevationLimit(Angle.createAngle()); } return gettrueElevationLimit(); }
    public Angle gettrueElevationLimit() { return part(getCastorObject().getElevationLimit()); }
    public void setElevationLimit(Angle v) { Angle old = part(getCastorObject().getElevationLimit()); release(old); getCastorObject().setElevationLimit(bean(v)); adopt(v); firePropertyChange("OpticalCameraControlParameters.elevationLimit", old, v); }

    public Angle getAntennaPositionTolerance() { if (gettrueAntennaPositionTolerance() == null) { setAntennaPositionTolerance(Angle.createAngle()); } return gettrueAntennaPositionTolerance(); }
    public Angle gettrueAntennaPositionTolerance() { return part(getCastorObject().getAntennaPositionTolerance()); }
    public void setAntennaPositionTolerance(Angle v) { Angle old = part(getCastorObject().getAntennaPositionTolerance()); release(old); getCastorObject().setAntennaPositionTolerance(bean(v)); adopt(v); firePropertyChange("OpticalCameraControlParameters.antennaPositionTolerance", old, v); }

    /**
     * A missing maximum time is replaced by a new Time from createTime and stored before it is
     * returned.
     */
    public Time getSBMaximumTime() { if (gettrueSBMaximumTime() == null) { setSBMaximumTime(Time.createTime()); } return gettrueSBMaximumTime(); }
    public Time gettrueSBMaximumTime() { return part(getCastorObject().getSBMaximumTime()); }
    public void setSBMaximumTime(Time v) { Time old = part(getCastorObject().getSBMaximumTime()); release(old); getCastorObject().setSBMaximumTime(bean(v)); adopt(v); firePropertyChange("OpticalCameraControlParameters.SBMaximumTime", old, v); }
}
