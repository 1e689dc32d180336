/*
 * Binds DGC science calibration parameters to their bean and adds two settings: an external cycle
 * time held as a Time part and an internal cycle count held as an int.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.DGCScienceCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.valuetypes.Time;

/** Accessors of {@link DGCScienceCalParameters} over its bean. */
public abstract class DGCScienceCalParametersData extends CalibratorParameters {

    protected DGCScienceCalParametersData(DGCScienceCalParametersT t) { super(t); }
    @Override public DGCScienceCalParametersT getCastorObject() { return (DGCScienceCalParametersT) super.getCastorObject(); }
    public static DGCScienceCalParameters createDGCScienceCalParameters() { return initialised(new DGCScienceCalParameters(new DGCScienceCalParametersT())); }
    @Override public DGCScienceCalParameters deepCopy() { return (DGCScienceCalParameters) super.deepCopy(); }

    /**
     * Lazy getter: an unset external cycle time is created, stored through the setter with a
     * change event, and then returned.
     */
    public Time getExternalCycleTime() { if (gettrueExternalCycleTime() == null) setExternalCycleTime(Time.createTime()); return gettrueExternalCycleTime(); }
    /**
     * Returns null when no external cycle time is stored, and does not create one.
     */
    public Time gettrueExternalCycleTime() { return part(getCastorObject().getExternalCycleTime()); }
    public void setExternalCycleTime(Time v) { Time old = gettrueExternalCycleTime(); release(old); getCastorObject().setExternalCycleTime(bean(v)); adopt(v); firePropertyChange("DGCScienceCalParameters.externalCycleTime", old, v); }

    public int getInternalCycleCount() { return getCastorObject().getInternalCycleCount(); }
    /**
     * Reads the old count first so the DGCScienceCalParameters.internalCycleCount event carries
     * both values; the count is stored as given.
     */
    public void setInternalCycleCount(int v) { int old = getCastorObject().getInternalCycleCount(); getCastorObject().setInternalCycleCount(v); firePropertyChange("DGCScienceCalParameters.internalCycleCount", old, v); }
}
