package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * The user side of the suspension of a scheduling block: the selection and its confirmation.
 */
public interface SuspendInteractor extends Interactor {

	/**
	 * The object selected for suspension.
	 */
	BusinessObject getSelectedBO();

	/**
	 * The parent of the selected object.
	 */
	BusinessObject getParentBO();

	void error(String message);

	void info(String message);

	boolean confirmSuspend();

	/** Selects the node of the object given, if not null. */
	void updateDisplay(BusinessObject prompt);
}
