/*
 * Wraps a DataProcessingParametersT binding that holds a project type string, plus the angular
 * resolution, velocity resolution, TB sensitivity goal and RMS goal as value-type parts. Each
 * value-type getter creates and stores a default on the first read, while the gettrue variant
 * returns the stored value or null. Setters write the binding and then fire
 * DataProcessingParameters.<property>. The two goal events keep their upper-case prefixes, as in
 * DataProcessingParameters.TBSensitivityGoal and DataProcessingParameters.RMSGoal.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Temperature;
import alma.valuetypes.Velocity;

/** Data of how the data of an ObsUnitSet are processed. */
public abstract class DataProcessingParametersData extends BusinessObject {

    protected DataProcessingParametersData(DataProcessingParametersT t) { super(t); }
    @Override public DataProcessingParametersT getCastorObject() { return (DataProcessingParametersT) super.getCastorObject(); }
    public static DataProcessingParameters createDataProcessingParameters() { return initialised(new DataProcessingParameters(new DataProcessingParametersT())); }
    @Override public DataProcessingParameters deepCopy() { return (DataProcessingParameters) super.deepCopy(); }

    /**
     * Two named project types are offered, with no method that lists them.
     */
    public static final String PROJECTTYPE_CONTINUUM = "CONTINUUM";
    public static final String PROJECTTYPE_SPECTRALLINE = "SPECTRALLINE";

    public String getProjectType() { return getCastorObject().getProjectType(); }
    /**
     * Stores the string as given: any value, including values other than CONTINUUM and
     * SPECTRALLINE, is written without a check and no exception is thrown.
     */
    public void setProjectType(String v) { String old = getCastorObject().getProjectType(); getCastorObject().setProjectType(v); firePropertyChange("DataProcessingParameters.projectType", old, v); }

    /**
     * On an empty binding this stores a new Angle and fires an angularResolution event, so code
     * that only reads can still notify listeners.
     */
    public Angle getAngularResolution() { if (gettrueAngularResolution() == null) { setAngularResolution(Angle.createAngle()); } return gettrueAngularResolution(); }
    public Angle gettrueAngularResolution() { return part(getCastorObject().getAngularResolution()); }
    public void setAngularResolution(Angle v) { Angle old = part(getCastorObject().getAngularResolution()); release(old); getCastorObject().setAngularResolution(bean(v)); adopt(v); firePropertyChange("DataProcessingParameters.angularResolution", old, v); }

    public Velocity getVelocityResolution() { if (gettrueVelocityResolution() == null) { setVelocityResolution(Velocity.createVelocity()); } return gettrueVelocityResolution(); }
    public Velocity gettrueVelocityResolution() { return part(getCastorObject().getVelocityResolution()); }
    public void setVelocityResolution(Velocity v) { Velocity old = part(getCastorObject().getVelocityResolution()); release(old); getCastorObject().setVelocityResolution(bean(v)); adopt(v); firePropertyChange("DataProcessingParameters.velocityResolution", old, v); }

    public Temperature getTBSensitivityGoal() { if (gettrueTBSensitivityGoal() == null) { setTBSensitivityGoal(Temperature.createTemperature()); } return gettrueTBSensitivityGoal(); }
    public Temperature gettrueTBSensitivityGoal() { return part(getCastorObject().getTBSensitivityGoal()); }
    public void setTBSensitivityGoal(Temperature v) { Temperature old = part(getCastorObject().getTBSensitivityGoal()); release(old); getCastorObject().setTBSensitivityGoal(bean(v)); adopt(v); firePropertyChange("DataProcessingParameters.TBSensitivityGoal", old, v); }

    /**
     * The RMS goal is a Sensitivity, while the TB goal above is a Temperature. Both setters follow
     * the same order: release the old value, store the new one, adopt it, then fire the event.
     */
    public Sensitivity getRMSGoal() { if (gettrueRMSGoal() == null) { setRMSGoal(Sensitivity.createSensitivity()); } return gettrueRMSGoal(); }
    public Sensitivity gettrueRMSGoal() { return part(getCastorObject().getRMSGoal()); }
    public void setRMSGoal(Sensitivity v) { Sensitivity old = part(getCastorObject().getRMSGoal()); release(old); getCastorObject().setRMSGoal(bean(v)); adopt(v); firePropertyChange("DataProcessingParameters.RMSGoal", old, v); }
}
