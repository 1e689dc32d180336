/*
 * Keeps an optical pointing goal's state in an OpticalPointingScienceGoalT binding object: an
 * ordered list of optical pointing targets and one nested camera-control block. The list methods
 * pass the binding's list to inherited part helpers. They read the whole list as a typed array,
 * one element by index, or the count. getOpticalCameraControlParameters creates the camera block
 * on first read through the factory of OpticalCameraControlParameters. Each replacement of that
 * block is reported as a property event prefixed with OpticalPointingScienceGoal.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.OpticalCameraControlParameters;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;

/** Data of an optical pointing goal: its list of optical pointing targets. */
public abstract class OpticalPointingScienceGoalData extends AbstractScienceGoal {

    protected OpticalPointingScienceGoalData(OpticalPointingScienceGoalT t) { super(t); }
    @Override public OpticalPointingScienceGoalT getCastorObject() { return (OpticalPointingScienceGoalT) super.getCastorObject(); }
    public static OpticalPointingScienceGoal createOpticalPointingScienceGoal() { return initialised(new OpticalPointingScienceGoal(new OpticalPointingScienceGoalT())); }
    @Override public OpticalPointingScienceGoal deepCopy() { return (OpticalPointingScienceGoal) super.deepCopy(); }

    public OpticalPointingTargetParameters[] getOpticalPointingTargetParameters() { return parts(getCastorObject().getOpticalPointingTargetParameters(), OpticalPointingTargetParameters.class); }
    /**
     * i ranges from 0 to getOpticalPointingTargetParametersCount() minus one.
     */
    public OpticalPointingTargetParameters getOpticalPointingTargetParameters(int i) { return part(getCastorObject().getOpticalPointingTargetParameters().get(i)); }
    public int getOpticalPointingTargetParametersCount() { return getCastorObject().getOpticalPointingTargetParameters().size(); }
    /**
     * Passes position -1 to addPart, while the overload below takes an explicit position i.
     */
    public void addOpticalPointingTargetParameters(OpticalPointingTargetParameters v) { addPart(getCastorObject().getOpticalPointingTargetParameters(), -1, v); }
    public void addOpticalPointingTargetParameters(int i, OpticalPointingTargetParameters v) { addPart(getCastorObject().getOpticalPointingTargetParameters(), i, v); }
    public boolean removeOpticalPointingTargetParameters(OpticalPointingTargetParameters v) { return removePart(getCastorObject().getOpticalPointingTargetParameters(), v); }
    public void clearOpticalPointingTargetParameters() { clearParts(getCastorObject().getOpticalPointingTargetParameters()); }

    /**
     * When no camera block is stored, a new one from createOpticalCameraControlParameters is set
     * first, firing a change event with old null. So the first read of an empty goal alters it,
     * and later reads return the stored block.
     */
    public OpticalCameraControlParameters getOpticalCameraControlParameters() { if (gettrueOpticalCameraControlParameters() == null) { setOpticalCameraControlParameters(OpticalCameraControlParameters.createOpticalCameraControlParameters()); } return gettrueOpticalCameraControlParameters(); }
    public OpticalCameraControlParameters gettrueOpticalCameraControlParameters() { return part(getCastorObject().getOpticalCameraControlParameters()); }
    /**
     * The replaced block is released before the new one is stored and adopted, and the event
     * carries both.
     */
    public void setOpticalCameraControlParameters(OpticalCameraControlParameters v) { OpticalCameraControlParameters old = part(getCastorObject().getOpticalCameraControlParameters()); release(old); getCastorObject().setOpticalCameraControlParameters(bean(v)); adopt(v); firePropertyChange("OpticalPointingScienceGoal.opticalCameraControlParameters", old, v); }
}
