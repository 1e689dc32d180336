package alma.obsprep.ot.actions;

/**
 * Shows the printable summary of the selected project, proposal, science goal or goals.
 */
public class SummaryFeedbackPerformer extends Performer {

	public SummaryFeedbackPerformer(SummaryFeedbackInteractor gui) {
		super(gui);
	}

	/**
	 * The cast holds because the constructor only accepts a SummaryFeedbackInteractor.
	 */
	@Override
	public void perform() {
		((SummaryFeedbackInteractor) getGui()).show();
	}
}
