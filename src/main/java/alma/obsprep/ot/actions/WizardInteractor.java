package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.ot.gui.toplevel.DialogId;

/** What generating the scheduling blocks of science goals asks of the user. */
public interface WizardInteractor extends Interactor {

	/**
	 * Id of the wizard's dialog about overwriting the program.
	 */
	DialogId DIALOG_OVERWRITE_PROGRAM = new DialogId("Wizard.OverwriteProgram");

	/**
	 * Id of the wizard's dialog for goals without parameters.
	 */
	DialogId DIALOG_NO_PARAMS = new DialogId("Wizard.NoParameters");

	/** @return whether the goals are to refer to the ObsUnitSets generated for them */
	boolean shouldScienceGoalKnowItGotGenerated();

	/** @return whether the ObsUnitSets generated before may be replaced */
	boolean confirmOverwrite();

	/** @return the goals to generate; an entry is null when the selection holds no goal */
	AbstractScienceGoal[] getScienceGoals();

	/**
	 * Reports a failed generation together with its cause.
	 */
	void error(String message, Exception e);

	/**
	 * Shows whether generation is running.
	 */
	void busy(boolean busy);

	/** @return whether the user agrees to go on for the reason given */
	boolean requestConfirmation(String reason);
}
