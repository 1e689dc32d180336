/*
 * Extends ControlBlock with a user priority, a TAC priority that this class only reads, and a
 * calibration requirements part that is created on first read. Changes fire events named
 * "ObsUnitControl.<field>" after the binding has been updated.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.obsprep.bo.obsproject.CalibrationRequirements;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObsUnitControl;

/** Data of the control parameters of an observation unit. */
public abstract class ObsUnitControlData extends ControlBlock {

    protected ObsUnitControlData(ObsUnitControlT t) { super(t); }
    @Override public ObsUnitControlT getCastorObject() { return (ObsUnitControlT) super.getCastorObject(); }
    public static ObsUnitControl createObsUnitControl() { return initialised(new ObsUnitControl(new ObsUnitControlT())); }
    @Override public ObsUnitControl deepCopy() { return (ObsUnitControl) super.deepCopy(); }

    public int getUserPriority() { return getCastorObject().getUserPriority(); }
    /**
     * The old value comes from getUserPriority, which reads the same binding field, so it is taken
     * before the write changes it.
     */
    public void setUserPriority(int v) { int old = getUserPriority(); getCastorObject().setUserPriority(v); firePropertyChange("ObsUnitControl.userPriority", old, v); }
    /**
     * No setter is declared for this value in this class, so here it can change only through the
     * binding object itself.
     */
    public int getTacPriority() { return getCastorObject().getTacPriority(); }

    /**
     * If no calibration requirements are stored, a default is created, stored through the setter
     * (firing a change event with an old value of null) and returned.
     * gettrueCalibrationRequirements returns null instead.
     */
    public CalibrationRequirements getCalibrationRequirements() { if (gettrueCalibrationRequirements() == null) { setCalibrationRequirements(CalibrationRequirements.createCalibrationRequirements()); } return gettrueCalibrationRequirements(); }
    public CalibrationRequirements gettrueCalibrationRequirements() { return part(getCastorObject().getCalibrationRequirements()); }
    public void setCalibrationRequirements(CalibrationRequirements v) { CalibrationRequirements old = part(getCastorObject().getCalibrationRequirements()); release(old); getCastorObject().setCalibrationRequirements(bean(v)); adopt(v); firePropertyChange("ObsUnitControl.calibrationRequirements", old, v); }
}
