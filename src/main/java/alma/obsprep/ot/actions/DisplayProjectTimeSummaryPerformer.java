package alma.obsprep.ot.actions;

/**
 * Shows the time estimate summary of the project's science goals.
 */
public class DisplayProjectTimeSummaryPerformer extends Performer {

	public DisplayProjectTimeSummaryPerformer(DisplayProjectTimeSummaryInteractor gui) {
		super(gui);
	}

	/**
	 * The cast relies on the gui passed to the constructor being a
	 * DisplayProjectTimeSummaryInteractor.
	 */
	@Override
	public void perform() {
		((DisplayProjectTimeSummaryInteractor) getGui()).display();
	}
}
