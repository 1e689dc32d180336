package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

/**
 * Message dialogs, and the user's settings of the dialogs they can suppress, kept in the user's
 * preferences file.
 */
public class GUIUtilities {
    public static final File PREFS_FILE = new File(InitServices.ALMAOT_FOLDER, "ObsToolUserPrefs.xml");

    private static final Set<DialogId> dialogIds = new LinkedHashSet<>();

    /** @return the dialogs known so far, in order of first mention */
    public static Set<DialogId> dialogIds() {
        return dialogIds;
    }

    /** @return the user's settings for the dialog; a dialog with none is shown */
    public static synchronized DialogSettings dialogSettings(DialogId id) {
        return Stream.of(ObsToolUserPrefs.read(PREFS_FILE).getDialogSettings())
                .filter(ds -> id.getId().equals(ds.getDialogId())).findFirst()
                .orElseGet(() -> settings(id, false, 0));
    }

    /** Suppresses the dialog from now on, answering {@code answer} in its place. */
    public static synchronized void automatiseDialog(DialogId id, int answer) {
        ObsToolUserPrefs prefs = ObsToolUserPrefs.read(PREFS_FILE);
        DialogSettings[] all = prefs.getDialogSettings();
        prefs.removeAllDialogSettings();
        Stream.of(all).filter(ds -> !id.getId().equals(ds.getDialogId())).forEach(prefs::addDialogSettings);
        prefs.addDialogSettings(settings(id, true, answer));
        prefs.write(PREFS_FILE);
        id.setSuppressed(true);
    }

    private static DialogSettings settings(DialogId id, boolean suppress, long answer) {
        DialogSettings ds = new DialogSettings();
        ds.setDialogId(id.getId());
        ds.setDescription(id.getDescription());
        ds.setSuppress(suppress);
        ds.setAutoanswer(answer);
        return ds;
    }

    public static void info(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void error(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** Shows the message with the cause's, and logs the cause. */
    public static void error(Component parent, String message, Throwable cause) {
        Log.logger(GUIUtilities.class).log(Level.WARNING, message, cause);
        error(parent, message + "\n" + cause.getMessage());
    }

    /** @return the program's main window, or null while there is none */
    public static Window getParentWindow() {
        ObservingToolController controller = ObservingToolController.getMyInstance();
        return controller == null ? null : controller.getGui();
    }

    /**
     * Asks the user to choose one of the options, unless they asked not to be asked again.
     *
     * @param id the dialog, or null for one that cannot be suppressed
     * @return the index of the option chosen (or answered in the user's place), -1 if the dialog was closed
     */
    public static int offer(DialogId id, String message, String... options) {
        if (id != null) {
            dialogIds.add(id);
            DialogSettings ds = dialogSettings(id);
            if (ds.getSuppress()) {
                return (int) ds.getAutoanswer();
            }
        }
        return JOptionPane.showOptionDialog(getParentWindow(), message, "Question", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }

    public static void warning(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }
}
