package alma.obsprep.util;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small window that shows that a long task runs, with a Cancel button.
 */
public class OTProgressPanel extends JPanel {
    private final JLabel title = new JLabel();
    private final JProgressBar bar = new JProgressBar();
    private final JButton cancel = new JButton("Cancel");
    private final JDialog dialog;

    private OTProgressPanel(String name, Window owner) {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(title, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
        // The dialog is modeless, so start returns at once and the caller goes on with its task.
        dialog = new JDialog(owner, name);
        dialog.setContentPane(this);
        // The frame's close button does nothing. The window closes only through stop, and users
        // cancel with the button.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /** @return a progress window named {@code name}, not yet shown */
    public static OTProgressPanel makeProgressPanel(String name, Window owner) {
        return new OTProgressPanel(name, owner);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows the window, its bar moving. */
    public void start() {
        bar.setIndeterminate(true);
        // Packed here rather than in the constructor, so the size fits the title set by then.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    /** Stops the bar and closes the window. */
    public void stop() {
        bar.setIndeterminate(false);
        dialog.dispose();
    }

    /** Adds a listener told when Cancel is pressed. */
    public void addActionListener(ActionListener l) {
        // Pressing Cancel leaves the window open; a listener has to call stop to close it.
        cancel.addActionListener(l);
    }
}
