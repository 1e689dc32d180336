package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.awt.Window;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Message dialogs, and the user's settings of the dialogs they can suppress, kept in the user's
 * preferences file. A dialog with an id that the user suppressed is not shown: a question is then
 * answered with the answer the user chose to be given in its place.
 */
public class GUIUtilities {
    public static final File PREFS_FILE = new File(InitServices.ALMAOT_FOLDER, "ObsToolUserPrefs.xml");

    /**
     * Insertion order gives first-mention order; ids are only ever added.
     */
    private static final Set<DialogId> dialogIds = new LinkedHashSet<>();

    /** The answer a question gives when the user just closes it. */
    public enum DefaultResponse {
        YES, NO
    }

    /** @return the dialogs known so far, in order of first mention */
    public static Set<DialogId> dialogIds() {
        return dialogIds;
    }

    /** @return the user's settings for the dialog; a dialog with none is shown */
    public static synchronized DialogSettings dialogSettings(DialogId id) {
        // The file is read on every call; an id with no entry is shown, with stored answer 0.
        return Stream.of(ObsToolUserPrefs.read(PREFS_FILE).getDialogSettings())
                .filter(ds -> id.getId().equals(ds.getDialogId())).findFirst()
                .orElseGet(() -> settings(id, false, 0));
    }

    /** Suppresses the dialog from now on, answering {@code answer} in its place. */
    public static synchronized void automatiseDialog(DialogId id, int answer) {
        ObsToolUserPrefs prefs = ObsToolUserPrefs.read(PREFS_FILE);
        DialogSettings[] all = prefs.getDialogSettings();
        // Clearing and re-adding the others leaves at most one entry per id, the new one last.
        prefs.removeAllDialogSettings();
        Stream.of(all).filter(ds -> !id.getId().equals(ds.getDialogId())).forEach(prefs::addDialogSettings);
        prefs.addDialogSettings(settings(id, true, answer));
        // Written at once, so the choice persists across runs.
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

    /** @return whether the dialog of this id is not to be shown; a dialog without id is always shown */
    private static boolean suppressed(DialogId id, String message) {
        // A null id is never suppressed or recorded.
        if (id == null) {
            return false;
        }
        // Any id that is checked, shown or not, is recorded.
        dialogIds.add(id);
        boolean suppressed = dialogSettings(id).getSuppress();
        if (suppressed) {
            Log.logger(GUIUtilities.class).info("Dialog " + id.getId() + " not shown: " + message);
        }
        return suppressed;
    }

    /** @return the program's main window, or null while there is none */
    public static Window getParentWindow() {
        ObservingToolController controller = ObservingToolController.getMyInstance();
        // Null before the controller exists, in which case dialogs have no owner window.
        return controller == null ? null : controller.getGui();
    }

    private static void message(DialogId id, String message, String title, int type) {
        if (!suppressed(id, message)) {
            JOptionPane.showMessageDialog(getParentWindow(), message, title, type);
        }
    }

    public static void info(DialogId id, String message) {
        message(id, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void warning(DialogId id, String message) {
        message(id, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    public static void error(DialogId id, String message) {
        message(id, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** Shows the message with the cause's, and logs the cause. */
    public static void error(DialogId id, String message, Throwable cause) {
        Log.logger(GUIUtilities.class).log(Level.WARNING, message, cause);
        error(id, message + "\n" + cause.getMessage());
    }

    /** Shows the message with a "Do not show this again" box; ticking it suppresses the dialog. */
    private static void messageWithDoNotShowAgain(DialogId id, String message, String title, int type) {
        if (!suppressed(id, message)) {
            JCheckBox doNotShow = new JCheckBox("Do not show this again");
            JOptionPane.showMessageDialog(getParentWindow(), new Object[] {message, doNotShow}, title, type);
            if (doNotShow.isSelected()) {
                // Stores OK_OPTION, i.e. 0, as the answer.
                automatiseDialog(id, JOptionPane.OK_OPTION);
            }
        }
    }

    public static void infoWithDoNotShowAgain(DialogId id, String message) {
        messageWithDoNotShowAgain(id, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void warningWithDoNotShowAgain(DialogId id, String message) {
        messageWithDoNotShowAgain(id, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /** @return whether the user answered yes (Yes is the default) */
    public static boolean confirm(DialogId id, String message) {
        return confirm(id, message, DefaultResponse.YES);
    }

    /**
     * Asks a yes/no question. A suppressed question gives the answer stored for it (0 is yes).
     *
     * @param defaultResponse the answer the dialog offers first
     * @return whether the answer is yes
     */
    public static boolean confirm(DialogId id, String message, DefaultResponse defaultResponse) {
        String[] options = {"Yes", "No"};
        if (suppressed(id, message)) {
            // Only a stored 0 means yes; any other value means no.
            return dialogSettings(id).getAutoanswer() == 0;
        }
        // The option is picked by ordinal, so YES and NO must stay in the order of "Yes" and "No";
        // closing the dialog counts as no.
        return JOptionPane.showOptionDialog(getParentWindow(), message, "Please confirm", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[defaultResponse.ordinal()]) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks the user to choose one of the options, unless they asked not to be asked again.
     *
     * @param id the dialog, or null for one that cannot be suppressed
     * @return the index of the option chosen (or answered in the user's place), -1 if the dialog was closed
     */
    public static int offer(DialogId id, String message, String... options) {
        if (suppressed(id, message)) {
            // The stored answer is a long, narrowed to an option index.
            return (int) dialogSettings(id).getAutoanswer();
        }
        // The first option is preselected; closing the dialog returns -1.
        return JOptionPane.showOptionDialog(getParentWindow(), message, "Question", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }
}
