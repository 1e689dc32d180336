/*
 * Listens for link-button presses and treats each action command as the address to open in the
 * desktop's browser.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.GUIUtilities;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;

/**
 * Opens the web page whose address is the action command of the link button pressed.
 */
public class OpenDuplicationsURLAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(URI.create(e.getActionCommand()));
        } catch (IOException | UnsupportedOperationException ex) {
            Log.logger(OpenDuplicationsURLAction.class).warning("Cannot open " + e.getActionCommand() + ": " + ex.getMessage());
            GUIUtilities.warning(null, "Cannot open a web browser; please visit " + e.getActionCommand());
        }
    }
}
