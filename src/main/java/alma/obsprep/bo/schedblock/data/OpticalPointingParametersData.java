/*
 * Maps optical pointing parameters onto an OpticalPointingParametersT bean. The randomize flag
 * reads as false when unset. The minimum and maximum magnitudes are Magnitude parts, and the
 * elevation limit and position tolerance are Angle parts. On read, each getter creates and stores
 * a default part if none is present, and each setter releases the old part and adopts the new one
 * before reporting the change.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.OpticalPointingParametersT;
import alma.obsprep.bo.schedblock.Magnitude;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.valuetypes.Angle;

/** Accessors of {@link OpticalPointingParameters} over its bean. */
public abstract class OpticalPointingParametersData extends ObservingParameters {

    protected OpticalPointingParametersData(OpticalPointingParametersT t) { super(t); }
    @Override public OpticalPointingParametersT getCastorObject() { return (OpticalPointingParametersT) super.getCastorObject(); }
    public static OpticalPointingParameters createOpticalPointingParameters() { return initialised(new OpticalPointingParameters(new OpticalPointingParametersT())); }
    @Override public OpticalPointingParameters deepCopy() { return (OpticalPointingParameters) super.deepCopy(); }

    /**
     * A missing flag reads as false, so callers cannot tell an unset flag from an explicit false;
     * the setter's first event may report null as the old value.
     */
    public boolean getRandomizeOrder() { Boolean v = getCastorObject().getRandomizeOrder(); return v == null ? false : v; }
    public void setRandomizeOrder(boolean v) { Boolean old = getCastorObject().getRandomizeOrder(); getCastorObject().setRandomizeOrder(v); firePropertyChange("OpticalPointingParameters.randomizeOrder", old, v); }

    /**
     * With no minimum stored, this creates a default Magnitude and stores it through
     * setMinMagnitude, firing "OpticalPointingParameters.minMagnitude"; gettrueMinMagnitude reads
     * without creating anything.
     */
    public Magnitude getMinMagnitude() { if (gettrueMinMagnitude() == null) setMinMagnitude(Magnitude.createMagnitude()); return gettrueMinMagnitude(); }
    public Magnitude gettrueMinMagnitude() { return part(getCastorObject().getMinMagnitude()); }
    /**
     * Neither setter compares the minimum with the maximum, so a minimum above the maximum is
     * accepted.
     */
    public void setMinMagnitude(Magnitude v) { Magnitude old = gettrueMinMagnitude(); release(old); getCastorObject().setMinMagnitude(bean(v)); adopt(v); firePropertyChange("OpticalPointingParameters.minMagnitude", old, v); }

    /**
     * Creates and stores a default Magnitude on read, as getMinMagnitude does.
     */
    public Magnitude getMaxMagnitude() { if (gettrueMaxMagnitude() == null) setMaxMagnitude(Magnitude.createMagnitude()); return gettrueMaxMagnitude(); }
    public Magnitude gettrueMaxMagnitude() { return part(getCastorObject().getMaxMagnitude()); }
    public void setMaxMagnitude(Magnitude v) { Magnitude old = gettrueMaxMagnitude(); release(old); getCastorObject().setMaxMagnitude(bean(v)); adopt(v); firePropertyChange("OpticalPointingParameters.maxMagnitude", old, v); }

    /**
     * Creates and stores a default Angle on read when no limit is present.
     */
    public Angle getElevationLimit() { if (gettrueElevationLimit() == null) setElevationLimit(Angle.createAngle()); return gettrueElevationLimit(); }
    public Angle gettrueElevationLimit() { return part(getCastorObject().getElevationLimit()); }
    public void setElevationLimit(Angle v) { Angle old = gettrueElevationLimit(); release(old); getCastorObject().setElevationLimit(bean(v)); adopt(v); firePropertyChange("OpticalPointingParameters.elevationLimit", old, v); }

    /**
     * Creates and stores a default Angle on read when no tolerance is present.
     */
    public Angle getAntennaPositionTolerance() { if (gettrueAntennaPositionTolerance() == null) setAntennaPositionTolerance(Angle.createAngle()); return gettrueAntennaPositionTolerance(); }
    public Angle gettrueAntennaPositionTolerance() { return part(getCastorObject().getAntennaPositionTolerance()); }
    public void setAntennaPositionTolerance(Angle v) { Angle old = gettrueAntennaPositionTolerance(); release(old); getCastorObject().setAntennaPositionTolerance(bean(v)); adopt(v); firePropertyChange("OpticalPointingParameters.antennaPositionTolerance", old, v); }
}
