package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.schedblock.SchedBlock;

/**
 * Performer used in {@link Terminate} action. 
 * 
 */
public class TerminatePerformer extends Performer {

    /** 
     * Creates an instance of a TerminatePerformer such that the perform
     * operation interacts with the given <var>interactor</var>.
     * 
     * @param interactor See details.
     */
    public TerminatePerformer(TerminateInteractor interactor) {
        // The interactor supplies the selection, the confirmation dialog and the display update
        // that perform() uses.
        super(interactor);
    }

    /**
     * Check for confirmation from the given interactor and if confirmed, 
     * performs the termination on the SchedBlock in the Broken state that is selected
     * by the user.  This does  nothing if termination is not confirmed, if the 
     * selected SchedBlock is not in the Broken state, or if the object selected by 
     * the user is not a SchedBlock at all.
     * 
     * @see #performOnceConfirmed(TerminateInteractor, SchedBlock)
     */
    @Override
    public void perform() {
        final TerminateInteractor gui = (TerminateInteractor)getGui();

        // Don't really expect to be disabled (and so wouldn't get here);
        // but if is is not a SchedBlock, go no further
        final BusinessObject selectedBO = gui.getSelectedBO();
        // Re-checked here because the performer may run with a selection that changed after the
        // action was enabled.
        if (selectedBO instanceof SchedBlock == false) {
            return;
        }

        final SchedBlock schedBlock = (SchedBlock)selectedBO;

        // Don't really expect to be disabled (and so wouldn't get here);
        // but if SchedBlock is not in the Broken state, go no further
        if (schedBlock.getStatus().equals(ObsUnitData.STATUS_BROKEN) == false) {
            return;
        }

        // Declining the dialog leaves the SchedBlock status untouched.
        if (gui.confirmTerminate() == false) {
            return;
        }

        performOnceConfirmed (gui, schedBlock);
    }


    private void performOnceConfirmed (final TerminateInteractor gui, final SchedBlock schedBlock) {
        // a terminated SchedBlock is marked as fully observed
        schedBlock.setStatus(ObsUnitData.STATUS_FULLYOBSERVED);

        // Ask the GUI to select the parent node to show the changed state
        gui.updateDisplay(gui.getParentBO());

        // Logged only after the status change and display update have run.
        ActionLog.performed ("Terminate", schedBlock);
    }
}
