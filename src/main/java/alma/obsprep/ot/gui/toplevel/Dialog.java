package alma.obsprep.ot.gui.toplevel;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The dialog of the screens, placed on the monitor of its owner (or the default one).
 */
public class Dialog extends JDialog {
    public Dialog() {
        super();
    }

    public Dialog(Frame owner) {
        super(owner);
    }

    /** Makes {@code button} the one that Enter presses. */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /** @return the usable area of the monitor the dialog is shown on */
    private Rectangle monitor() {
        // The owner's screen is used only while the owner is showing; otherwise the dialog's own
        // configuration is used.
        GraphicsConfiguration gc = getOwner() != null && getOwner().isShowing() ? getOwner().getGraphicsConfiguration() : getGraphicsConfiguration();
        // These bounds are in virtual screen coordinates, so x and y are not zero on a secondary
        // monitor.
        return gc.getBounds();
    }

    /** Puts the dialog in the middle of its monitor. */
    public void centreOnMonitor() {
        Rectangle m = monitor();
        // Adding m.x and m.y centres on that monitor: at x 1920, width 1920, an 800 wide dialog
        // goes to 1920 + 560 = 2480. A dialog larger than the monitor gets a negative offset.
        setLocation(m.x + (m.width - getWidth()) / 2, m.y + (m.height - getHeight()) / 2);
    }

    /** Makes the dialog {@code fraction} of its monitor wide and high, centred on it. */
    public void rescaleToMonitor(double fraction) {
        Rectangle m = monitor();
        // Truncated to whole pixels: 0.5 of 1920 by 1080 gives 960 by 540. Centring must follow,
        // since it reads the new size.
        setSize((int) (m.width * fraction), (int) (m.height * fraction));
        centreOnMonitor();
    }
}
