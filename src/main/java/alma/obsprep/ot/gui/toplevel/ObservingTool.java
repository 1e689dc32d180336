package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.ot.persistence.PersistenceException;
import alma.obsprep.util.GUIUtilities;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Starts the program: its services, then the main window with the project the user asks for.
 */
public class ObservingTool {

    public static void main(String[] args) throws Exception {
        // the data files (spectral line catalogue, shadowing tables) are read from config/otData unless told otherwise
        System.setProperty("otData.dir", System.getProperty("otData.dir", "config/otData"));
        // the splash shows while the services start, so before they read the version it could show, and closes when the
        // main window appears
        SplashScreen splash = new SplashScreen("splash.gif", "Starting the Observing Tool", null);
        // invokeAndWait so the splash is up before the services start on this thread.
        SwingUtilities.invokeAndWait(() -> splash.display(true));
        try {
            InitServices.init();
        } catch (Throwable e) {
            // a failed start leaves no window behind
            SwingUtilities.invokeLater(splash::dispose);
            throw e;
        }
        SwingUtilities.invokeAndWait(() -> {
            ObservingToolController controller = new ObservingToolController();
            ObservingToolGui gui = controller.getGui();
            // The window is shown before the splash closes, so a window is always visible; it also
            // owns the start-up dialog.
            gui.setVisible(true);
            splash.dispose();
            UserStartupChoice choice = new UserStartupDialog(gui, controller.advancedOptions().isShowStaffActions())
                    .showOnTheFlyDialog();
            try {
                controller.start(choice);
            } catch (UnknownEntityException | IOException | PersistenceException e) {
                GUIUtilities.error(null, "Cannot open the project", e);
            }
        });
    }
}
