package alma.obsprep.ot.actions;

import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of the program whose work its {@link Performer} does. A hidable action is left out of
 * menus while it is disabled; an invisible one always.
 */
public abstract class OTAction extends AbstractAction {
    private Performer performer;
    private boolean hidable = true;
    private boolean visible = true;

    public void setPerformer(Performer performer) {
        this.performer = performer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only Async2 performers run as a job on JobUtility.otqueue. All others run on the thread
        // that delivers the event.
        if (performer instanceof Performer.Async2) {
            new AbstractJob(getClass().getSimpleName(), true, JobUtility.otqueue) {
                @Override
                public void job() {
                    performer.perform();
                }
            }.go();
        } else {
            // The performer must be set before the action fires; a null performer throws here.
            performer.perform();
        }
    }

    public boolean isHidable() {
        return hidable;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * This flag is separate from Swing and changes no component; menus read it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
