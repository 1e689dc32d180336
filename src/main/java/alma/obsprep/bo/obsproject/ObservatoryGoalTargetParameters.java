package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalTargetParametersT;
import alma.obsprep.bo.obsproject.data.ObservatoryGoalTargetParametersData;

/** A target of an observatory goal, such as a calibrator of a survey; a single pointing. */
public class ObservatoryGoalTargetParameters extends ObservatoryGoalTargetParametersData implements GoalTargetParameters {

	/**
	 * This class declares no methods, so every GoalTargetParameters method is inherited from the
	 * data superclass.
	 */
	public ObservatoryGoalTargetParameters(ObservatoryGoalTargetParametersT t) {
		super(t);
	}
}
