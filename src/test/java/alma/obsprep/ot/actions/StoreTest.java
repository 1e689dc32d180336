/*
 * Tests run the Store action against a temporary archive directory, with privilege simulation on
 * and the user signed in as pi. AnsweredStore overrides every dialog of Store: it records each
 * question in asked and answers yes, keeps messages in told, and keeps the stored project and any
 * reported error. submit shows a project in the controller's window and runs the action on the
 * event thread, and the test then inspects the recorder and the repository. The controller and
 * archive are shared by all tests, so the checks compare file counts before and after rather than
 * expecting an empty archive.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.LocalProjectRepository;
import alma.obsprep.ot.persistence.PersistenceException;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService.ExternalState.Code;
import alma.observatorycharacteristics.policies.AlmaPolicies;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import userservices.LocalUserServer;

/** Submitting the project of the main window to the archive (its stand-in), as the File menu's Store does. */
class StoreTest {

    /**
     * This is static because the AnsweredStore constructor reads it. init() must therefore create
     * it before any store is built.
     */
    private static ObservingToolController controller;
    private static File archive;

    /** The Store action with the user's answers given: yes to every question. */
    static class AnsweredStore extends Store {
        /**
         * asked keeps the questions in the order they were posed, followed by "save" when the
         * project is saved after storing.
         */
        final List<String> asked = new ArrayList<>();
        final List<String> told = new ArrayList<>();
        /**
         * stored stays null when nothing was stored, and error stays null when no failure was
         * reported.
         */
        ObsProject stored;
        Exception error;

        AnsweredStore() {
            super(controller.getGui(), controller, false);
        }

        /**
         * Records the question and returns true, so every confirmation goes ahead.
         */
        private boolean yes(String question) {
            asked.add(question);
            return true;
        }

        @Override public boolean confirmAsNew() { return yes("as new"); }
        @Override public boolean confirmSubmitToNewerCycle(String cycle, boolean wasSubmitted) { return yes("to newer cycle from " + cycle); }
        @Override public boolean confirmResubmit() { return yes("resubmit"); }
        @Override public boolean confirmSubmit(boolean first, boolean isDDT) { return yes("submit"); }
        @Override public boolean confirmSubmitAsNonPI(boolean isDDT) { return yes("as non-PI"); }
        @Override public boolean confirmSubmitForceUpdate() { return yes("force update"); }
        @Override public void info(String message) { told.add(message); }
        @Override public void info(ObsProject project) { stored = project; }
        @Override public void error(Exception e) { error = e; }
        /**
         * Recording "save" in asked lets a test check that saving comes after the questions.
         */
        @Override public void saveProjectAfterStore() { asked.add("save"); }
    }

    @BeforeAll
    static void init() throws Exception {
        // Set before the controller exists. The last test clears it for its own run and sets it
        // back in its finally block.
        System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
        // A new directory is created for each run. The tests count its entries to tell whether
        // anything was written.
        archive = Files.createTempDirectory("archive").toFile();
        System.setProperty(LocalProjectRepository.ARCHIVE_DIR, archive.getPath());
        GenerationFixtures.init();
        SwingUtilities.invokeAndWait(() -> {
            controller = new ObservingToolController();
            // The user pi signs in with an empty password and no server.
            controller.getUserAuthenticator().setNameAndPasswordAndServer("pi", new char[0], null);
        });
    }

    @AfterAll
    static void restore() {
        System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
        System.clearProperty(LocalProjectRepository.ARCHIVE_DIR);
    }

    /** @return a valid new proposal with all a submission needs */
    static ObsProject proposal() throws Exception {
        ObsProject project = ValidateTest.validProject();
        project.setVersion("1");
        return project;
    }

    /** Shows the project in the main window and submits it. */
    static AnsweredStore submit(ObsProject project) throws Exception {
        AnsweredStore store = new AnsweredStore();
        // Showing the project and running the action happen in one event-thread task, so the
        // action works on this project.
        SwingUtilities.invokeAndWait(() -> {
            controller.getGui().showProject(project);
            store.actionPerformed(null);
        });
        return store;
    }

    @Test
    void proposalOfAnOldCycleIsMovedToTheCurrentOneAndKeptSubmitted() throws Exception {
        ObsProject project = proposal();
        // Cycle 2019.1 leads to the "to newer cycle" question before the submit question.
        project.getObsProposal().setCycle("2019.1");
        AnsweredStore store = submit(project);

        assertNull(store.error);
        assertEquals(List.of("to newer cycle from 2019.1", "submit", "save"), store.asked);
        ObsProject kept = controller.getProjectRepository().retrieve(store.stored.getEntityID());
        assertTrue(kept.getEntityID().startsWith("uid://A001/"), kept.getEntityID());
        assertEquals(ObsProject.STATUS_PHASE1SUBMITTED, kept.getStatus());
        assertEquals(AlmaPolicies.getInstance().getCycleNumber(), kept.getObsProposal().getCycle());
        // The proposal's back-reference to its project must carry the same new ID.
        assertEquals(kept.getEntityID(), kept.getObsProposal().getObsProject().getEntityID());
        assertEquals(kept.getEntityID(), controller.getPrimaryProject().getEntityID());
    }

    @Test
    void projectWithValidationErrorsIsNotSubmitted() throws Exception {
        ObsProject project = proposal();
        // An empty source name on the goal is what makes validation fail here.
        ValidateTest.goal(project).getKeyTargetParameters().setSourceName("");
        project.getObsProposal().setCycle("2019.1");
        int before = archive.list().length;
        AnsweredStore store = submit(project);

        assertTrue(store.error instanceof PersistenceException, String.valueOf(store.error));
        assertEquals(List.of(), store.asked, "validation comes before the questions");
        assertEquals(before, archive.list().length);
    }

    @Test
    void submittedDDTProposalIsNotSubmittedAgain() throws Exception {
        ObsProject project = proposal();
        // A DDT proposal already in the submitted state is refused with a message only.
        project.setIsDDT(true);
        project.setStatus(ObsProject.STATUS_PHASE1SUBMITTED);
        int before = archive.list().length;
        AnsweredStore store = submit(project);

        assertTrue(store.told.get(0).startsWith("This DDT proposal has already been submitted"), store.told.toString());
        assertNull(store.stored);
        assertEquals(before, archive.list().length);
    }

    @Test
    void olderCopyReplacesTheArchivedVersionOnlyWhenForced() throws Exception {
        // first is archived and a copy of it is kept. A second copy is then retrieved and stored
        // again, so the archive holds a newer version than older.
        ObsProject first = submit(proposal()).stored;
        ObsProject older = controller.getProjectRepository().retrieve(first.getEntityID());
        submit(controller.getProjectRepository().retrieve(first.getEntityID()));
        AnsweredStore store = submit(older);

        assertNull(store.error);
        // Storing the stale copy asks "force update", which is answered yes, and the result keeps
        // the same entity ID.
        assertTrue(store.asked.contains("force update"), store.asked.toString());
        assertEquals(first.getEntityID(), store.stored.getEntityID());
    }

    @Test
    void piSignedInOnTheUserServerSubmitsWithoutPrivilegeSimulation() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = LocalUserServer.start(0);
        System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
        try {
            controller.getUserAuthenticator().setNameAndPasswordAndServer("pi", new char[0], "http://localhost:" + server.getAddress().getPort());
            // The first submit fails at login. After the role directory's own login succeeds, a
            // second submit goes through without privilege simulation.
            assertTrue(submit(proposal()).error.getMessage().startsWith("Failure at login of user 'pi'"));
            assertEquals(Code.online_loggedin, controller.getRoleDirectory().attemptConnectionAndLogin().code);
            AnsweredStore store = submit(proposal());
            assertNull(store.error);
            assertEquals(ObsProject.STATUS_PHASE1SUBMITTED, controller.getProjectRepository().retrieve(store.stored.getEntityID()).getStatus());
        } finally {
            // Simulation is restored and the server is stopped with no delay, even when a check
            // fails.
            System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
            server.stop(0);
        }
    }
}
