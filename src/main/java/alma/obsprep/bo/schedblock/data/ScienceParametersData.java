/*
 * Wraps a science-parameters bean, adding timing, frequency, sensitivity and flag fields on top of
 * the observing parameters it extends. Every set writes the bean first and then fires a
 * "ScienceParameters.<field>" event with the old and new values. Value-object getters create and
 * store an empty value when none is held, and that creation itself fires an event. The gettrue
 * forms return the stored value or null. A replaced value is released before the new bean is
 * written, and the new value is adopted afterwards.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ScienceParametersT;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import java.util.Optional;

/** Accessors of {@link ScienceParameters} over its bean. */
public abstract class ScienceParametersData extends ObservingParameters {

    protected ScienceParametersData(ScienceParametersT t) { super(t); }
    @Override public ScienceParametersT getCastorObject() { return (ScienceParametersT) super.getCastorObject(); }
    public static ScienceParameters createScienceParameters() { return initialised(new ScienceParameters(new ScienceParametersT())); }
    @Override public ScienceParameters deepCopy() { return (ScienceParameters) super.deepCopy(); }

    /**
     * If nothing is stored, this creates an empty IntTimeSource and passes it through the setter,
     * so a plain read can fire "ScienceParameters.integrationTime" from null.
     */
    public IntTimeSource getIntegrationTime() { if (gettrueIntegrationTime() == null) setIntegrationTime(IntTimeSource.createIntTimeSource()); return gettrueIntegrationTime(); }
    public IntTimeSource gettrueIntegrationTime() { return part(getCastorObject().getIntegrationTime()); }
    public void setIntegrationTime(IntTimeSource v) { IntTimeSource old = gettrueIntegrationTime(); release(old); getCastorObject().setIntegrationTime(bean(v)); adopt(v); firePropertyChange("ScienceParameters.integrationTime", old, v); }

    public Time getSubScanDuration() { if (gettrueSubScanDuration() == null) setSubScanDuration(Time.createTime()); return gettrueSubScanDuration(); }
    public Time gettrueSubScanDuration() { return part(getCastorObject().getSubScanDuration()); }
    public void setSubScanDuration(Time v) { Time old = gettrueSubScanDuration(); release(old); getCastorObject().setSubScanDuration(bean(v)); adopt(v); firePropertyChange("ScienceParameters.subScanDuration", old, v); }

    public Frequency getRepresentativeFrequency() { if (gettrueRepresentativeFrequency() == null) setRepresentativeFrequency(Frequency.createFrequency()); return gettrueRepresentativeFrequency(); }
    public Frequency gettrueRepresentativeFrequency() { return part(getCastorObject().getRepresentativeFrequency()); }
    public void setRepresentativeFrequency(Frequency v) { Frequency old = gettrueRepresentativeFrequency(); release(old); getCastorObject().setRepresentativeFrequency(bean(v)); adopt(v); firePropertyChange("ScienceParameters.representativeFrequency", old, v); }

    /**
     * The bandwidth reuses the Frequency type and the same lazy pattern as the representative
     * frequency above, so both are created empty on first read.
     */
    public Frequency getRepresentativeBandwidth() { if (gettrueRepresentativeBandwidth() == null) setRepresentativeBandwidth(Frequency.createFrequency()); return gettrueRepresentativeBandwidth(); }
    public Frequency gettrueRepresentativeBandwidth() { return part(getCastorObject().getRepresentativeBandwidth()); }
    public void setRepresentativeBandwidth(Frequency v) { Frequency old = gettrueRepresentativeBandwidth(); release(old); getCastorObject().setRepresentativeBandwidth(bean(v)); adopt(v); firePropertyChange("ScienceParameters.representativeBandwidth", old, v); }

    public Sensitivity getSensitivityGoal() { if (gettrueSensitivityGoal() == null) setSensitivityGoal(Sensitivity.createSensitivity()); return gettrueSensitivityGoal(); }
    public Sensitivity gettrueSensitivityGoal() { return part(getCastorObject().getSensitivityGoal()); }
    public void setSensitivityGoal(Sensitivity v) { Sensitivity old = gettrueSensitivityGoal(); release(old); getCastorObject().setSensitivityGoal(bean(v)); adopt(v); firePropertyChange("ScienceParameters.sensitivityGoal", old, v); }

    /**
     * A missing flag in the bean reads as false, so this getter cannot tell an unset flag from one
     * set to false.
     */
    public boolean getForceAtmCal() { Boolean v = getCastorObject().getForceAtmCal(); return v == null ? false : v; }
    /**
     * The old value comes from the bean as a Boolean. On a never-set flag, the first call fires an
     * event from null even though getForceAtmCal had reported false.
     */
    public void setForceAtmCal(boolean v) { Boolean old = getCastorObject().getForceAtmCal(); getCastorObject().setForceAtmCal(v); firePropertyChange("ScienceParameters.forceAtmCal", old, v); }

    /**
     * As with forceAtmCal, the event's old value is null when the bean never held the flag.
     */
    public void setIntegrationTimeChangeable(boolean v) { Boolean old = getCastorObject().getIntegrationTimeChangeable(); getCastorObject().setIntegrationTimeChangeable(v); firePropertyChange("ScienceParameters.integrationTimeChangeable", old, v); }
    /**
     * An empty Optional clears the field: the bean is set from null, and the event carries null as
     * the new value. The Optional itself must not be null, because orElse is called on it and
     * would throw NullPointerException.
     */
    public void setTwoBitTotalTMITOSTime(Optional<IntTimeSource> v) { IntTimeSource old = part(getCastorObject().getTwoBitTotalTMITOSTime()); release(old); getCastorObject().setTwoBitTotalTMITOSTime(bean(v.orElse(null))); adopt(v.orElse(null)); firePropertyChange("ScienceParameters.twoBitTotalTMITOSTime", old, v.orElse(null)); }
}
