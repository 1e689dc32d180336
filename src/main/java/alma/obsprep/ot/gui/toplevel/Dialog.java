package alma.obsprep.ot.gui.toplevel;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The dialog of the screens.
 */
public class Dialog extends JDialog {
    public Dialog(Frame owner) {
        super(owner);
    }

    /** Makes {@code button} the one that Enter presses. */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }
}
