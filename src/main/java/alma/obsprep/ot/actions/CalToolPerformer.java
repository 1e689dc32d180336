/*
 * Opens the calibrator tool by asking its interactor to show the panel.
 */
package alma.obsprep.ot.actions;

/**
 * Opens the Calibrator Selection Tool.
 */
public class CalToolPerformer extends Performer {

	public CalToolPerformer(CalToolInteractor gui) {
		super(gui);
	}

	@Override
	public void perform() {
		((CalToolInteractor) getGui()).showPanel();
	}
}
