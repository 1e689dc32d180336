/*
 * Checks the preferences screens against one controller built on the event thread and shared by
 * both tests. The connection panel's account and server address must reach the controller's
 * authenticator, and its role directory must report three states: logged out against a local HTTP
 * server, not found against a port with no listener, and a bad URL for text that is not an
 * address. The panel's reminder label must follow the privilege-simulation system property. A
 * suppressed dialog must give its stored answer until it is ticked again in the preferences table,
 * and the user's preferences file is restored afterwards.
 */
package alma.obsprep.ot.gui.preferences;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditorTest;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService.ExternalState.Code;
import alma.obsprep.util.GUIUtilities;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import userservices.LocalUserServer;

class PreferencesTest {
    static ObservingToolController controller;

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
        // Built on the event thread and kept for both tests.
        SwingUtilities.invokeAndWait(() -> controller = new ObservingToolController());
    }

    @Test
    void accountIsTakenAndTheConnectionTested() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        HttpServer server = LocalUserServer.start(0);
        String url = "http://localhost:" + server.getAddress().getPort();
        ConnectionPanel panel = new ConnectionPanel(controller);
        panel.readPreferences(new ObsToolUserPrefs());
        InvestigatorsEditorTest.find(panel, JTextField.class).setText("jdoe");
        InvestigatorsEditorTest.find(panel, JPasswordField.class).setText("secret");
        panel.cmbSubmissionUrl.getEditor().setItem(url);
        // Writing the preferences hands the account and server address to the controller's
        // authenticator.
        panel.writePreferences(new ObsToolUserPrefs());
        assertEquals("jdoe", controller.getUserAuthenticator().getUsername());
        assertEquals(url, controller.getUserAuthenticator().getServerUrl());

        RoleDirectoryService directory = controller.getRoleDirectory();
        // With the local server up and no sign-in, the directory sees the server online but logged
        // out.
        assertEquals(Code.online_loggedout, directory.attemptConnection().code, "the server answers; nobody has signed in");
        server.stop(0);
        int closed;
        // The socket is bound to a free port and closed at once, leaving a port number with no
        // listener, so connecting there fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        controller.getUserAuthenticator().setNameAndPasswordAndServer("jdoe", new char[0], "http://localhost:" + closed);
        assertEquals(Code.offline_notfound, directory.attemptConnection().code);
        // Text that is not a URL gives the bad-URL state instead of not-found.
        controller.getUserAuthenticator().setNameAndPasswordAndServer("jdoe", new char[0], "no address");
        assertEquals(Code.offline_badurl, directory.attemptConnection().code);

        assertEquals("", panel.lblSimulationReminder.getText());
        // The property is read again through readPreferences, and the finally block clears it so
        // later tests don't see it.
        System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
        try {
            panel.readPreferences(new ObsToolUserPrefs());
            assertTrue(panel.lblSimulationReminder.getText().contains("privilege simulation"));
        } finally {
            System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
        }
    }

    @Test
    void aDialogNotToBeShownAgainIsWantedAgainOnThePreferencesScreen() throws Exception {
        // The preferences file is saved here and restored, or deleted if it did not exist, because
        // suppressing the dialog changes the stored settings.
        byte[] saved = GUIUtilities.PREFS_FILE.isFile() ? Files.readAllBytes(GUIUtilities.PREFS_FILE.toPath()) : null;
        try {
            DialogId id = new DialogId("PreferencesTest.question", "A question the test asks");
            // The dialog is suppressed with stored answer 1: confirm then returns false and offer
            // returns 1 without showing anything.
            GUIUtilities.automatiseDialog(id, 1);
            assertFalse(GUIUtilities.confirm(id, "Go on?"), "a suppressed question gives its stored answer, no");
            assertEquals(1, GUIUtilities.offer(id, "Which?", "First", "Second"));
            onEdt(() -> {
                PreferencesDialog screen = new PreferencesDialog(controller.getGui(), controller);
                JTable table = InvestigatorsEditorTest.find(screen, JTable.class);
                int row = 0;
                // Rows are searched by the description in column 1.
                while (!"A question the test asks".equals(table.getValueAt(row, 1))) {
                    row++;
                }
                // Column 0 is FALSE while the dialog is suppressed; ticking it and pressing OK
                // must lift the suppression.
                assertEquals(Boolean.FALSE, table.getValueAt(row, 0));
                table.setValueAt(Boolean.TRUE, row, 0);
                Screens.button(screen, "OK").doClick();
            });
            assertFalse(GUIUtilities.dialogSettings(id).getSuppress());
        } finally {
            if (saved == null) {
                Files.deleteIfExists(GUIUtilities.PREFS_FILE.toPath());
            } else {
                Files.write(GUIUtilities.PREFS_FILE.toPath(), saved);
            }
        }
    }
}
