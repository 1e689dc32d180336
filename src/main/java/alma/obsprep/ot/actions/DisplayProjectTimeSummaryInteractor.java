package alma.obsprep.ot.actions;

/**
 * The user side of the project time summary: works out the summary of the project's science goals
 * and shows it.
 */
public interface DisplayProjectTimeSummaryInteractor extends Interactor {

	/**
	 * Called each time the action fires, so the summary is worked out fresh.
	 */
	void display();
}
