package alma.obsprep.guiutil.mvc.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * A progress dialog for work of unknown length: it pops up after a delay unless the SwingWorker it
 * listens to is done first, closes when that worker is done, and fires "IPM_CANCELLED" when the
 * user cancels.
 */
public class IndeterminateProgressMonitor extends JDialog implements PropertyChangeListener {

    private final JLabel noteLabel;
    private final Timer popupTimer;
    private boolean finished;

    public IndeterminateProgressMonitor(Component parent, Object message, String note, Dialog.ModalityType modality) {
        // A Window is used as the owner as it is, and null gives an ownerless dialog. Any other
        // component gives its window ancestor, which is null when the component is in no window.
        super(parent instanceof Window || parent == null ? (Window) parent : SwingUtilities.getWindowAncestor(parent), modality);
        setTitle(String.valueOf(message));
        noteLabel = new JLabel(note);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            // The dialog is closed and its timer stopped before listeners hear of the cancel.
            close();
            firePropertyChange("IPM_CANCELLED", false, true);
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(String.valueOf(message)), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(noteLabel, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(cancel, BorderLayout.SOUTH);
        // The close box does nothing, so the dialog goes only through Cancel or the worker being
        // done.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        // The default delay is 500 ms, so work done sooner never shows the dialog. The finished
        // check stops a pending tick from showing a dialog that is already closed.
        popupTimer = new Timer(500, e -> {
            if (!finished) {
                setVisible(true);
            }
        });
        // One-shot: the dialog pops up at most once for each start or restart.
        popupTimer.setRepeats(false);
        popupTimer.start();
    }

    /** Sets the delay, from now, after which the dialog pops up. */
    public void setMillisToPopup(int millis) {
        // The delay counts from this call. For example, setMillisToPopup(2000) called 300 ms after
        // construction shows the dialog at 2300 ms. After close the timer may run again, but
        // finished keeps the dialog hidden.
        popupTimer.setInitialDelay(millis);
        popupTimer.restart();
    }

    public void setNote(String note) {
        noteLabel.setText(note);
    }

    /** Closes the dialog when the worker it listens to is done. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other worker properties, such as progress, are ignored.
        if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
            close();
        }
    }

    private void close() {
        // finished is set first, so a timer tick already queued does not show the disposed dialog.
        finished = true;
        popupTimer.stop();
        dispose();
    }
}
