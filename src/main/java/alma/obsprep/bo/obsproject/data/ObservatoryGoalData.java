/*
 * Wraps an ObservatoryGoalT, an AbstractScienceGoal that has a purpose string, a use-query flag,
 * an integration time, spectral and calibration set-up parts, query source parameters and a list
 * of target parameters. Single parts are created and stored by their getX methods on first read,
 * while gettrueX returns null when nothing is set. The target list is read and changed on the
 * binding's own list at each call. Each setter fires "ObservatoryGoal.<field>" after it writes the
 * binding.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.boEditors.Wizard;
import alma.valuetypes.Time;

/** Data of an observatory goal: its purpose, spectral set-up, integration time and targets. */
public abstract class ObservatoryGoalData extends AbstractScienceGoal {

    /** The wizard that generates this goal's scheduling blocks; made on first use. */
    protected Wizard wizard;

    protected ObservatoryGoalData(ObservatoryGoalT t) { super(t); }
    @Override public ObservatoryGoalT getCastorObject() { return (ObservatoryGoalT) super.getCastorObject(); }
    public static ObservatoryGoal createObservatoryGoal() { return initialised(new ObservatoryGoal(new ObservatoryGoalT())); }
    @Override public ObservatoryGoal deepCopy() { return (ObservatoryGoal) super.deepCopy(); }

    public String getPurpose() { return getCastorObject().getPurpose(); }
    /**
     * The purpose is stored as given; any string, including null, is accepted.
     */
    public void setPurpose(String v) { String old = getCastorObject().getPurpose(); getCastorObject().setPurpose(v); firePropertyChange("ObservatoryGoal.purpose", old, v); }

    /**
     * An unset flag reads as false. The setter reports the raw Boolean, possibly null, as the
     * event's old value.
     */
    public boolean getUseQuery() { return Boolean.TRUE.equals(getCastorObject().getUseQuery()); }
    public void setUseQuery(boolean v) { Boolean old = getCastorObject().getUseQuery(); getCastorObject().setUseQuery(v); firePropertyChange("ObservatoryGoal.useQuery", old, v); }

    /**
     * If no integration time is stored, a default Time is created, stored through
     * setIntegrationTime (which fires an event with an old value of null) and returned.
     */
    public Time getIntegrationTime() { if (gettrueIntegrationTime() == null) { setIntegrationTime(Time.createTime()); } return gettrueIntegrationTime(); }
    public Time gettrueIntegrationTime() { return part(getCastorObject().getIntegrationTime()); }
    /**
     * The old part is read before the overwrite, so it can be released and still be reported as
     * the event's old value.
     */
    public void setIntegrationTime(Time v) { Time old = part(getCastorObject().getIntegrationTime()); release(old); getCastorObject().setIntegrationTime(bean(v)); adopt(v); firePropertyChange("ObservatoryGoal.integrationTime", old, v); }

    /**
     * A default is created on first read, in the same way as the integration time.
     * gettrueSpectralSetupParameters is the call that does not create one.
     */
    public SpectralSetupParameters getSpectralSetupParameters() { if (gettrueSpectralSetupParameters() == null) { setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters()); } return gettrueSpectralSetupParameters(); }
    public SpectralSetupParameters gettrueSpectralSetupParameters() { return part(getCastorObject().getSpectralSetupParameters()); }
    public void setSpectralSetupParameters(SpectralSetupParameters v) { SpectralSetupParameters old = part(getCastorObject().getSpectralSetupParameters()); release(old); getCastorObject().setSpectralSetupParameters(bean(v)); adopt(v); firePropertyChange("ObservatoryGoal.spectralSetupParameters", old, v); }

    /**
     * The calibration set-up is created lazily in the same way, with a change event on first read.
     */
    public CalibrationSetupParameters getCalibrationSetupParameters() { if (gettrueCalibrationSetupParameters() == null) { setCalibrationSetupParameters(CalibrationSetupParameters.createCalibrationSetupParameters()); } return gettrueCalibrationSetupParameters(); }
    public CalibrationSetupParameters gettrueCalibrationSetupParameters() { return part(getCastorObject().getCalibrationSetupParameters()); }
    public void setCalibrationSetupParameters(CalibrationSetupParameters v) { CalibrationSetupParameters old = part(getCastorObject().getCalibrationSetupParameters()); release(old); getCastorObject().setCalibrationSetupParameters(bean(v)); adopt(v); firePropertyChange("ObservatoryGoal.calibrationSetupParameters", old, v); }

    /**
     * The query parameters are a QuerySource part, created and stored on first read like the other
     * single parts.
     */
    public QuerySource getObservatoryGoalQueryParameters() { if (gettrueObservatoryGoalQueryParameters() == null) { setObservatoryGoalQueryParameters(QuerySource.createQuerySource()); } return gettrueObservatoryGoalQueryParameters(); }
    public QuerySource gettrueObservatoryGoalQueryParameters() { return part(getCastorObject().getObservatoryGoalQueryParameters()); }
    public void setObservatoryGoalQueryParameters(QuerySource v) { QuerySource old = part(getCastorObject().getObservatoryGoalQueryParameters()); release(old); getCastorObject().setObservatoryGoalQueryParameters(bean(v)); adopt(v); firePropertyChange("ObservatoryGoal.observatoryGoalQueryParameters", old, v); }

    public ObservatoryGoalTargetParameters[] getObservatoryGoalTargetParameters() { return parts(getCastorObject().getObservatoryGoalTargetParameters(), ObservatoryGoalTargetParameters.class); }
    /**
     * i indexes the binding's list directly, so it must lie between 0 and
     * getObservatoryGoalTargetParametersCount() minus one.
     */
    public ObservatoryGoalTargetParameters getObservatoryGoalTargetParameters(int i) { return part(getCastorObject().getObservatoryGoalTargetParameters().get(i)); }
    public int getObservatoryGoalTargetParametersCount() { return getCastorObject().getObservatoryGoalTargetParameters().size(); }
    /**
     * Passes -1 as the position to addPart, as ObsProgram does for goals, rather than the current
     * count as ObsUnitSet does.
     */
    public void addObservatoryGoalTargetParameters(ObservatoryGoalTargetParameters v) { addPart(getCastorObject().getObservatoryGoalTargetParameters(), -1, v); }
    public boolean removeObservatoryGoalTargetParameters(ObservatoryGoalTargetParameters v) { return removePart(getCastorObject().getObservatoryGoalTargetParameters(), v); }
    /**
     * Hands the binding's own target list to clearParts, so the stored list itself is what gets
     * cleared.
     */
    public void clearObservatoryGoalTargetParameters() { clearParts(getCastorObject().getObservatoryGoalTargetParameters()); }
}
