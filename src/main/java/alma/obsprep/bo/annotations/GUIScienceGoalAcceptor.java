package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;

/** A business object that holds science goals the user adds and removes in the project tree. */
public interface GUIScienceGoalAcceptor {
	/** @return the program that takes what is generated from the goals */
	ObsProgram placeToAdd();

	/**
	 * Called when the user removes the goal from this object in the project tree.
	 */
	void removeScienceGoal(AbstractScienceGoal goal);
}
