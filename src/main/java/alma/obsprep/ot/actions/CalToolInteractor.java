package alma.obsprep.ot.actions;

/**
 * The user side of the Calibrator Selection Tool: shows its window.
 */
public interface CalToolInteractor extends Interactor {

	/**
	 * The performer calls this to open the tool.
	 */
	void showPanel();
}
