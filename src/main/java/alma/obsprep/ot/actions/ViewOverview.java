package alma.obsprep.ot.actions;

import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to control the visibility of the overview panel.
 */
public class ViewOverview extends AbstractAction {



    private final ObservingToolController ctrl;

    public ViewOverview(ObservingToolController ctrl) {
        super();
        this.ctrl = ctrl;
    }

    
    /**
     * toggle the overview panel
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Each call flips the overview panel between shown and hidden; the action keeps no state
        // of its own.
        ctrl.getGui().toggleOverviewPanel();
    }


    
}
