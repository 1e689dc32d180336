package alma.obsprep.ot.actions;

import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to determine visibility of the feedback (validation problem list) panel.
 */
public class ViewFeedback extends AbstractAction {


    private final ObservingToolController ctrl;

    public ViewFeedback(ObservingToolController ctrl) {
        super();
        this.ctrl = ctrl;
    }


    /**
     * toggle the feedback panel visibility
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Each call flips the panel between shown and hidden; the action keeps no state of its
        // own.
        ctrl.getGui().toggleFeedbackPanel();
    }


   
}
