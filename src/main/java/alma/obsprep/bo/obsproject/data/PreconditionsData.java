/*
 * Keeps the conditions for running a scheduling block in a PreconditionsT binding object: two
 * calibration-validity flags, a minimum and maximum hour angle, and a nested weather-constraints
 * block. Flags read as false when unset. Nested values are created with defaults on first read and
 * stored, which fires a change event. Every setter reads the prior value first and fires a
 * property event prefixed with Preconditions.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.valuetypes.UserAngle;

/** Data of the conditions a scheduling block needs before it may run. */
public abstract class PreconditionsData extends BusinessObject {

    protected PreconditionsData(PreconditionsT t) { super(t); }
    @Override public PreconditionsT getCastorObject() { return (PreconditionsT) super.getCastorObject(); }
    public static Preconditions createPreconditions() { return initialised(new Preconditions(new PreconditionsT())); }
    @Override public Preconditions deepCopy() { return (Preconditions) super.deepCopy(); }

    /**
     * An unset flag reads as false, so a new set of preconditions reports the baseline calibration
     * as not valid.
     */
    public boolean getBaselineCalValid() { return Boolean.TRUE.equals(getCastorObject().getBaselineCalValid()); }
    public void setBaselineCalValid(boolean v) { Boolean old = getCastorObject().getBaselineCalValid(); getCastorObject().setBaselineCalValid(v); firePropertyChange("Preconditions.baselineCalValid", old, v); }

    public boolean getPolarizationCalValid() { return Boolean.TRUE.equals(getCastorObject().getPolarizationCalValid()); }
    public void setPolarizationCalValid(boolean v) { Boolean old = getCastorObject().getPolarizationCalValid(); getCastorObject().setPolarizationCalValid(v); firePropertyChange("Preconditions.polarizationCalValid", old, v); }

    /**
     * The two hour-angle limits are separate UserAngle parts with separate defaults. None of these
     * methods compares the minimum to the maximum, so their order is not enforced here.
     */
    public UserAngle getMinAllowedHA() { if (gettrueMinAllowedHA() == null) { setMinAllowedHA(UserAngle.createUserAngle()); } return gettrueMinAllowedHA(); }
    public UserAngle gettrueMinAllowedHA() { return part(getCastorObject().getMinAllowedHA()); }
    public void setMinAllowedHA(UserAngle v) { UserAngle old = part(getCastorObject().getMinAllowedHA()); release(old); getCastorObject().setMinAllowedHA(bean(v)); adopt(v); firePropertyChange("Preconditions.minAllowedHA", old, v); }

    public UserAngle getMaxAllowedHA() { if (gettrueMaxAllowedHA() == null) { setMaxAllowedHA(UserAngle.createUserAngle()); } return gettrueMaxAllowedHA(); }
    public UserAngle gettrueMaxAllowedHA() { return part(getCastorObject().getMaxAllowedHA()); }
    public void setMaxAllowedHA(UserAngle v) { UserAngle old = part(getCastorObject().getMaxAllowedHA()); release(old); getCastorObject().setMaxAllowedHA(bean(v)); adopt(v); firePropertyChange("Preconditions.maxAllowedHA", old, v); }

    /**
     * A missing weather block is created through createWeatherConstraints and stored before it is
     * returned, firing a weatherConstraints event with old null.
     */
    public WeatherConstraints getWeatherConstraints() { if (gettrueWeatherConstraints() == null) { setWeatherConstraints(WeatherConstraints.createWeatherConstraints()); } return gettrueWeatherConstraints(); }
    public WeatherConstraints gettrueWeatherConstraints() { return part(getCastorObject().getWeatherConstraints()); }
    /**
     * The replaced block is released before the new one is stored and adopted, and listeners get
     * both.
     */
    public void setWeatherConstraints(WeatherConstraints v) { WeatherConstraints old = part(getCastorObject().getWeatherConstraints()); release(old); getCastorObject().setWeatherConstraints(bean(v)); adopt(v); firePropertyChange("Preconditions.weatherConstraints", old, v); }
}
