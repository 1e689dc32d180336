/*
 * Wraps an ObservatoryGoalTargetParametersT binding object and keeps all state in it: a mosaic
 * flag and an ordered list of calibration target properties. Every accessor reads or writes
 * through getCastorObject, and the class declares no fields of its own. The list methods pass the
 * binding's list to inherited part helpers. The flag setter reports each change as a property
 * event named with the ObservatoryGoalTargetParameters prefix.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalTargetParametersT;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;

/** Data of a target of an observatory goal. */
public abstract class ObservatoryGoalTargetParametersData extends AbstractTargetParameters {

    protected ObservatoryGoalTargetParametersData(ObservatoryGoalTargetParametersT t) { super(t); }
    @Override public ObservatoryGoalTargetParametersT getCastorObject() { return (ObservatoryGoalTargetParametersT) super.getCastorObject(); }
    /**
     * Builds a new business object around a fresh, empty binding object and returns it after
     * initialised has processed it.
     */
    public static ObservatoryGoalTargetParameters createObservatoryGoalTargetParameters() { return initialised(new ObservatoryGoalTargetParameters(new ObservatoryGoalTargetParametersT())); }
    @Override public ObservatoryGoalTargetParameters deepCopy() { return (ObservatoryGoalTargetParameters) super.deepCopy(); }

    /**
     * The old value is read before the write so the event carries both values. The old value is
     * null when the flag was never set, while the new one is always a boxed true or false.
     */
    public void setIsMosaic(boolean v) { Boolean old = getCastorObject().getIsMosaic(); getCastorObject().setIsMosaic(v); firePropertyChange("ObservatoryGoalTargetParameters.isMosaic", old, v); }

    public CalibrationTargetProperties[] getCalibrationTargetProperties() { return parts(getCastorObject().getCalibrationTargetProperties(), CalibrationTargetProperties.class); }
    /**
     * i must lie between 0 and getCalibrationTargetPropertiesCount() minus one, and the stored
     * element is wrapped through part.
     */
    public CalibrationTargetProperties getCalibrationTargetProperties(int i) { return part(getCastorObject().getCalibrationTargetProperties().get(i)); }
    public int getCalibrationTargetPropertiesCount() { return getCastorObject().getCalibrationTargetProperties().size(); }
    public void addCalibrationTargetProperties(CalibrationTargetProperties v) { addPart(getCastorObject().getCalibrationTargetProperties(), -1, v); }
    public boolean removeCalibrationTargetProperties(CalibrationTargetProperties v) { return removePart(getCastorObject().getCalibrationTargetProperties(), v); }
    public void clearCalibrationTargetProperties() { clearParts(getCastorObject().getCalibrationTargetProperties()); }
    /**
     * Replaces the whole list in one setParts call rather than element by element.
     */
    public void setCalibrationTargetProperties(CalibrationTargetProperties[] v) { setParts(getCastorObject().getCalibrationTargetProperties(), v); }
}
