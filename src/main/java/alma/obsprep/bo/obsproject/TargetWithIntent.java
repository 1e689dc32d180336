package alma.obsprep.bo.obsproject;

import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A target observed with one intent (science or a kind of calibration). */
public interface TargetWithIntent {
	/**
	 * This names the intent the target is observed with. TargetParameters always answers SCIENCE.
	 */
	ObsType getObsType();

	/** @return whether targets that depend on this one must be observed with it */
	boolean isDependentTargetsMandated();

	SkyCoordinates getSourceCoordinates();

	Velocity getSourceVelocity();
}
