package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;

import javax.swing.SwingUtilities;

/**
 * Starts the program: its services, then the main window with the project the user asks for.
 */
public class ObservingTool {

    public static void main(String[] args) throws Exception {
        InitServices.init();
        SwingUtilities.invokeAndWait(() -> {
            SplashScreen splash = new SplashScreen("splash.gif", "Starting the Observing Tool", InitServices.getUserVersion());
            splash.display(true);
            ObservingToolController controller = new ObservingToolController();
            ObservingToolGui gui = controller.getGui();
            gui.setVisible(true);
            splash.dispose();
            UserStartupChoice choice = new UserStartupDialog(gui, controller.advancedOptions().isShowStaffActions())
                    .showOnTheFlyDialog();
            try {
                ObsProject project = ObservingToolController.newProject(choice);
                if (project != null) {
                    gui.showProject(project);
                }
            } catch (UnknownEntityException e) {
                Log.logger(ObservingTool.class).log(java.util.logging.Level.SEVERE, "Cannot make a new project", e);
            }
        });
    }
}
