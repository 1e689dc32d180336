package alma.obsprep.ot.actions;

/**
 * The user side of the printable summary: shows the summary of the selected node.
 */
public interface SummaryFeedbackInteractor extends Interactor {

	/**
	 * Shows the summary; the performer does nothing else.
	 */
	void show();
}
