package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.obsprep.bo.obsproject.data.OpticalPointingScienceGoalData;

/** A goal of optical pointing observations: stars observed with the optical camera. */
public class OpticalPointingScienceGoal extends OpticalPointingScienceGoalData {

	public OpticalPointingScienceGoal(OpticalPointingScienceGoalT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		getOpticalCameraControlParameters();
	}
}
