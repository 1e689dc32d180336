/*
 * Wraps a CalibrationRequirementsT binding that holds a pointing accuracy as an Angle part and two
 * accuracies as plain doubles. The Angle is created lazily: getPointingAccuracy creates and stores
 * a default Angle on the first read, while gettruePointingAccuracy returns whatever is stored,
 * which may be null. Each setter writes the binding first and then fires a change event with the
 * old and new values.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationRequirementsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationRequirements;
import alma.valuetypes.Angle;

/** Data of the calibration accuracies an observation unit requires. */
public abstract class CalibrationRequirementsData extends BusinessObject {

    protected CalibrationRequirementsData(CalibrationRequirementsT t) { super(t); }
    @Override public CalibrationRequirementsT getCastorObject() { return (CalibrationRequirementsT) super.getCastorObject(); }
    public static CalibrationRequirements createCalibrationRequirements() { return initialised(new CalibrationRequirements(new CalibrationRequirementsT())); }
    @Override public CalibrationRequirements deepCopy() { return (CalibrationRequirements) super.deepCopy(); }

    /**
     * After storing the default, it calls gettruePointingAccuracy again so that the object
     * returned is the one read back from the binding through part.
     */
    public Angle getPointingAccuracy() { if (gettruePointingAccuracy() == null) { setPointingAccuracy(Angle.createAngle()); } return gettruePointingAccuracy(); }
    public Angle gettruePointingAccuracy() { return part(getCastorObject().getPointingAccuracy()); }
    /**
     * The previous Angle is released before the new one's bean is stored, and the new Angle is
     * adopted afterwards. The event carries the old wrapper, which is null if nothing was set.
     */
    public void setPointingAccuracy(Angle v) { Angle old = part(getCastorObject().getPointingAccuracy()); release(old); getCastorObject().setPointingAccuracy(bean(v)); adopt(v); firePropertyChange("CalibrationRequirements.pointingAccuracy", old, v); }

    public double getPolarizationAccuracy() { return getCastorObject().getPolarizationAccuracy(); }
    public void setPolarizationAccuracy(double v) { double old = getCastorObject().getPolarizationAccuracy(); getCastorObject().setPolarizationAccuracy(v); firePropertyChange("CalibrationRequirements.polarizationAccuracy", old, v); }

    public double getBandpassAccuracy() { return getCastorObject().getBandpassAccuracy(); }
    public void setBandpassAccuracy(double v) { double old = getCastorObject().getBandpassAccuracy(); getCastorObject().setBandpassAccuracy(v); firePropertyChange("CalibrationRequirements.bandpassAccuracy", old, v); }
}
