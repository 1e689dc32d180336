/*
 * Maps the shared correlator settings onto the bound bean: two Time parts, several string modes
 * with constants and known-value lists, and two Walsh switching flags. The Time getters create a
 * part on first read, so a read can change the bean and fire an event, while the gettrue variants
 * return null instead. Every setter captures the old value first, then writes the bean and calls
 * firePropertyChange.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.valuetypes.Time;

/** Accessors of {@link AbstractCorrelatorConfiguration} over its bean. */
public abstract class AbstractCorrelatorConfigurationData extends BusinessObject {

    protected AbstractCorrelatorConfigurationData(AbstractCorrelatorConfigurationT t) { super(t); }
    @Override public AbstractCorrelatorConfigurationT getCastorObject() { return (AbstractCorrelatorConfigurationT) super.getCastorObject(); }

    /**
     * If no duration is stored, a fresh Time from Time.createTime is set through the setter, which
     * fires a change from null; the second gettrue call then returns that stored part. Use
     * gettrueIntegrationDuration to test for absence without modifying the object.
     */
    public Time getIntegrationDuration() { if (gettrueIntegrationDuration() == null) setIntegrationDuration(Time.createTime()); return gettrueIntegrationDuration(); }
    public Time gettrueIntegrationDuration() { return part(getCastorObject().getIntegrationDuration()); }
    /**
     * The order matters: old is read before release and before the bean is overwritten, then the
     * new value's bean is written and v is passed to adopt, and only after that is the change
     * fired with the captured old part.
     */
    public void setIntegrationDuration(Time v) { Time old = gettrueIntegrationDuration(); release(old); getCastorObject().setIntegrationDuration(bean(v)); adopt(v); firePropertyChange("AbstractCorrelatorConfiguration.integrationDuration", old, v); }

    public Time getChannelAverageDuration() { if (gettrueChannelAverageDuration() == null) setChannelAverageDuration(Time.createTime()); return gettrueChannelAverageDuration(); }
    public Time gettrueChannelAverageDuration() { return part(getCastorObject().getChannelAverageDuration()); }
    public void setChannelAverageDuration(Time v) { Time old = gettrueChannelAverageDuration(); release(old); getCastorObject().setChannelAverageDuration(bean(v)); adopt(v); firePropertyChange("AbstractCorrelatorConfiguration.channelAverageDuration", old, v); }

    public static final String CAM_NORMAL = "NORMAL";
    public static final String CAM_FAST = "FAST";
    /**
     * Returns a new array on each call, so callers can change it without affecting the constants.
     * getCAM may still hold a value outside this list, since setCAM does not check its input.
     */
    public static String[] getKnownCAMList() { return new String[] {CAM_NORMAL, CAM_FAST}; }
    public String getCAM() { return getCastorObject().getCAM(); }
    public void setCAM(String v) { String old = getCastorObject().getCAM(); getCastorObject().setCAM(v); firePropertyChange("AbstractCorrelatorConfiguration.cAM", old, v); }

    public static final String APCDATASETS_AP_UNCORRECTED = "AP_UNCORRECTED";
    public static final String APCDATASETS_AP_CORRECTED = "AP_CORRECTED";
    public static final String APCDATASETS_AP_MIXED = "AP_MIXED";
    public static String[] getKnownAPCDataSetsList() { return new String[] {APCDATASETS_AP_UNCORRECTED, APCDATASETS_AP_CORRECTED, APCDATASETS_AP_MIXED}; }
    public String getAPCDataSets() { return getCastorObject().getAPCDataSets(); }
    public void setAPCDataSets(String v) { String old = getCastorObject().getAPCDataSets(); getCastorObject().setAPCDataSets(v); firePropertyChange("AbstractCorrelatorConfiguration.aPCDataSets", old, v); }

    public static final String LOOFFSETTINGMODE_NONE = "NONE";
    public static final String LOOFFSETTINGMODE_TWO_LOS = "TWO_LOS";
    public static final String LOOFFSETTINGMODE_THREE_LOS = "THREE_LOS";
    public static String[] getKnownLOOffsettingModeList() { return new String[] {LOOFFSETTINGMODE_NONE, LOOFFSETTINGMODE_TWO_LOS, LOOFFSETTINGMODE_THREE_LOS}; }
    public String getLOOffsettingMode() { return getCastorObject().getLOOffsettingMode(); }
    /**
     * Stored as given, like the other string modes. The property name is spelled lOOffsettingMode,
     * with a lower-case first letter, and listeners must match it exactly.
     */
    public void setLOOffsettingMode(String v) { String old = getCastorObject().getLOOffsettingMode(); getCastorObject().setLOOffsettingMode(v); firePropertyChange("AbstractCorrelatorConfiguration.lOOffsettingMode", old, v); }

    public boolean getEnable90DWalshSwitching() { return getCastorObject().isEnable90DWalshSwitching(); }
    public void setEnable90DWalshSwitching(boolean v) { boolean old = getEnable90DWalshSwitching(); getCastorObject().setEnable90DWalshSwitching(v); firePropertyChange("AbstractCorrelatorConfiguration.enable90DWalshSwitching", old, v); }

    public boolean getEnable180DWalshSwitching() { return getCastorObject().isEnable180DWalshSwitching(); }
    public void setEnable180DWalshSwitching(boolean v) { boolean old = getEnable180DWalshSwitching(); getCastorObject().setEnable180DWalshSwitching(v); firePropertyChange("AbstractCorrelatorConfiguration.enable180DWalshSwitching", old, v); }
}
