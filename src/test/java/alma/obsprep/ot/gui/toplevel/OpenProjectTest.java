/*
 * Checks that the controller, started with a start-up choice, ends up showing a project either
 * loaded from an exported project file or retrieved from a local archive in a temporary directory.
 * One-time setup sets the archive directory property, initialises services and builds a single
 * shared controller on the Swing event thread. Each test calls start(), which queues
 * controller.start, polls the showing windows for the dialog part that choice brings up, answers
 * it, and then reads the primary project back on the event thread. find walks a window's component
 * tree to locate that part.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.LocalProjectRepository;
import alma.obsprep.ot.persistence.ProjectRepository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Opening a project at start-up: from a project file on disk, or from the archive. */
class OpenProjectTest {

    private static ObservingToolController controller;

    @BeforeAll
    static void init() throws Exception {
        // Each run gets a new, empty temporary directory as the local archive, set before the
        // services and controller are created.
        System.setProperty(LocalProjectRepository.ARCHIVE_DIR, Files.createTempDirectory("archive").toString());
        InitServices.init();
        // The controller is built on the event thread, and invokeAndWait blocks until it is, so
        // the field is set before any test uses it.
        SwingUtilities.invokeAndWait(() -> controller = new ObservingToolController());
    }

    @AfterAll
    static void restore() {
        // Clearing the property keeps the temporary archive from leaking into later test classes
        // in the same JVM.
        System.clearProperty(LocalProjectRepository.ARCHIVE_DIR);
    }

    /**
     * Builds an empty project with a name, a PI and one science goal whose key target has a source
     * name, so the round trips have a nested value to compare.
     */
    static ObsProject project(String name) throws Exception {
        ObsProject project = ProjectFactory.emptyProject();
        project.setProjectName(name);
        project.setPI("pi");
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("CO disk");
        goal.getKeyTargetParameters().setSourceName("TW Hya");
        project.getObsProposal().addAbstractScienceGoal(goal);
        return project;
    }

    /** Starts with the choice, answers the dialog it shows with {@code answer}, and returns the project then shown. */
    static <C extends Component> ObsProject start(UserStartupChoice choice, Class<C> dialogPart, Consumer<C> answer) throws Exception {
        // start is queued rather than waited on, because the dialog it opens is answered from this
        // thread afterwards; waiting here could block on that same dialog.
        SwingUtilities.invokeLater(() -> {
            try {
                controller.start(choice);
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so the failure is rethrown unchecked
                // on the event thread, not in the test.
                throw new IllegalStateException(e);
            }
        });
        // Polls at most 200 times, 50 ms apart, so about 10 seconds; if no dialog appears the loop
        // just ends and whatever project the controller holds is returned.
        for (int tries = 0; tries < 200; tries++) {
            Thread.sleep(50);
            // A one-element array lets the lambda hand its result out, since captured locals must
            // be effectively final.
            Component[] found = new Component[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // Only the first showing window that contains the part is searched to a
                    // result; later windows are skipped once found[0] is set.
                    if (w.isShowing() && found[0] == null) {
                        found[0] = find(w, dialogPart);
                    }
                }
                if (found[0] != null) {
                    // The answer runs in the same event-thread task that found the component, so
                    // the dialog is only touched on the event thread.
                    answer.accept(dialogPart.cast(found[0]));
                }
            });
            if (found[0] != null) {
                break;
            }
        }
        ObsProject[] shown = new ObsProject[1];
        // Read on the event thread, queued behind the events the answer posted.
        SwingUtilities.invokeAndWait(() -> shown[0] = controller.getPrimaryProject());
        return shown[0];
    }

    @SuppressWarnings("unchecked")
    static <C> C find(Container c, Class<C> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return (C) child;
            }
            C inner = child instanceof Container k ? find(k, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    void projectWrittenToDiskComesBackWholeAtStartup() throws Exception {
        ObsProject written = project("Disk survey");
        File file = File.createTempFile("project", "." + ImpexFactory.PROJECT_FILE_EXTENSION);
        ImpexFactory.getInstance().exportProject(written, file);

        // The chooser is answered like a user picking the exported file and pressing Open.
        ObsProject opened = start(UserStartupChoice.OPEN_PROJECT, JFileChooser.class, chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // A different object with the same XML shows the project was rebuilt from disk with
        // everything serialised intact.
        assertNotSame(written, opened);
        assertEquals(written.toXml(), opened.toXml());
        assertEquals("TW Hya", opened.getObsProposal().getAbstractScienceGoalScienceGoal()[0].getKeyTargetParameters().getSourceName());
        // The importer also records the opened project as the last one it loaded.
        assertEquals(opened, ImpexFactory.getInstance().getLastObsProjectLoaded());
    }

    @Test
    void projectKeptByTheArchiveIsRetrievedAtStartup() throws Exception {
        ProjectRepository archive = controller.getProjectRepository();
        // Two projects are stored, so the retrieve dialog must pick the right one; the progress
        // callback ignores its steps.
        ObsProject stored = archive.store(project("Archived survey"), ProjectRepository.StoreVariant.normal, step -> { });
        archive.store(project("Other survey"), ProjectRepository.StoreVariant.normal, step -> { });

        // The entry is built from the archive listing's label for the stored ID, two spaces, then
        // the ID.
        String choice = archive.list().get(stored.getEntityID()) + "  " + stored.getEntityID();
        ObsProject retrieved = start(UserStartupChoice.RETRIEVE_PROJECT, JOptionPane.class, pane -> {
            pane.setInputValue(choice);
            // Setting the input value and then OK closes the option pane as though that entry had
            // been chosen and confirmed.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        assertEquals(stored.getEntityID(), retrieved.getEntityID());
        assertEquals("Archived survey", retrieved.getProjectName());
        assertEquals(ObsProject.STATUS_PHASE1SUBMITTED, retrieved.getStatus());
        assertEquals(stored.toXml(), retrieved.toXml());
    }
}
