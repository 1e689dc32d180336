/*
 * Holds the settings shared by calibrator parameters: cycle time, default integration time and
 * sub-scan duration as Time parts, a data origin string from four named choices, and two force
 * flags. It has no factory or deep copy of its own. The Time getters create a default on first
 * read, and the flags read as false when the bean holds null. Every setter reports its change with
 * an event name prefixed CalibratorParameters.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.CalibratorParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.valuetypes.Time;

/** Accessors of {@link CalibratorParameters} over its bean. */
public abstract class CalibratorParametersData extends ObservingParameters {

    protected CalibratorParametersData(CalibratorParametersT t) { super(t); }
    /**
     * The cast relies on the bean passed to the constructor being a CalibratorParametersT.
     */
    @Override public CalibratorParametersT getCastorObject() { return (CalibratorParametersT) super.getCastorObject(); }

    /**
     * Reading an unset cycle time creates Time.createTime(), stores it through setCycleTime and
     * fires an event, so a getter can mark the object as changed.
     */
    public Time getCycleTime() { if (gettrueCycleTime() == null) setCycleTime(Time.createTime()); return gettrueCycleTime(); }
    public Time gettrueCycleTime() { return part(getCastorObject().getCycleTime()); }
    public void setCycleTime(Time v) { Time old = gettrueCycleTime(); release(old); getCastorObject().setCycleTime(bean(v)); adopt(v); firePropertyChange("CalibratorParameters.cycleTime", old, v); }

    public Time getDefaultIntegrationTime() { if (gettrueDefaultIntegrationTime() == null) setDefaultIntegrationTime(Time.createTime()); return gettrueDefaultIntegrationTime(); }
    public Time gettrueDefaultIntegrationTime() { return part(getCastorObject().getDefaultIntegrationTime()); }
    /**
     * The old value is read before release so the event reports what was replaced, and release and
     * adopt bracket the bean write.
     */
    public void setDefaultIntegrationTime(Time v) { Time old = gettrueDefaultIntegrationTime(); release(old); getCastorObject().setDefaultIntegrationTime(bean(v)); adopt(v); firePropertyChange("CalibratorParameters.defaultIntegrationTime", old, v); }

    /**
     * The sub-scan duration follows the same lazy pattern, and gettrueSubScanDuration shows
     * whether it was really set.
     */
    public Time getSubScanDuration() { if (gettrueSubScanDuration() == null) setSubScanDuration(Time.createTime()); return gettrueSubScanDuration(); }
    public Time gettrueSubScanDuration() { return part(getCastorObject().getSubScanDuration()); }
    public void setSubScanDuration(Time v) { Time old = gettrueSubScanDuration(); release(old); getCastorObject().setSubScanDuration(bean(v)); adopt(v); firePropertyChange("CalibratorParameters.subScanDuration", old, v); }

    public static final String DATAORIGIN_CHANNEL_AVERAGE_AUTO = "CHANNEL_AVERAGE_AUTO";
    public static final String DATAORIGIN_CHANNEL_AVERAGE_CROSS = "CHANNEL_AVERAGE_CROSS";
    public static final String DATAORIGIN_FULL_RESOLUTION_AUTO = "FULL_RESOLUTION_AUTO";
    public static final String DATAORIGIN_FULL_RESOLUTION_CROSS = "FULL_RESOLUTION_CROSS";
    /**
     * Returns a new array on each call in declaration order; setDataOrigin does not check values
     * against it.
     */
    public static String[] getKnownDataOriginList() { return new String[] {DATAORIGIN_CHANNEL_AVERAGE_AUTO, DATAORIGIN_CHANNEL_AVERAGE_CROSS, DATAORIGIN_FULL_RESOLUTION_AUTO, DATAORIGIN_FULL_RESOLUTION_CROSS}; }
    public String getDataOrigin() { return getCastorObject().getDataOrigin(); }
    public void setDataOrigin(String v) { String old = getCastorObject().getDataOrigin(); getCastorObject().setDataOrigin(v); firePropertyChange("CalibratorParameters.dataOrigin", old, v); }

    /**
     * A null Boolean in the bean, meaning the flag was never set, reads as false, so unset and
     * false look alike here while the bean keeps the difference.
     */
    public boolean getForceAtmCal() { Boolean v = getCastorObject().getForceAtmCal(); return v == null ? false : v; }
    /**
     * The primitive argument is boxed into the bean, so after this call the bean holds a non-null
     * value, although the old value in the event may still be null.
     */
    public void setForceAtmCal(boolean v) { Boolean old = getCastorObject().getForceAtmCal(); getCastorObject().setForceAtmCal(v); firePropertyChange("CalibratorParameters.forceAtmCal", old, v); }

    public boolean getForceExecution() { Boolean v = getCastorObject().getForceExecution(); return v == null ? false : v; }
    /**
     * The force-execution flag follows the same rules: a null in the bean reads as false, and the
     * setter stores a boxed value.
     */
    public void setForceExecution(boolean v) { Boolean old = getCastorObject().getForceExecution(); getCastorObject().setForceExecution(v); firePropertyChange("CalibratorParameters.forceExecution", old, v); }
}
