/*
 * Checks the feedback panes and View menu of one main window showing a new proposal, built once on
 * the event thread. Problems added to the project's problem model are copied to the clipboard one
 * at a time or all together, and acting on a problem whose object has no tree node selects the
 * goal that holds it. An information message appears in the information pane and selects its tab,
 * and the logging pane shows a warning but not an info message. The View menu's first two items
 * hide and show the overview and the feedback area. The problem model is shared, so problems from
 * one test remain for the next.
 */
package alma.obsprep.ot.gui.toplevel;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.problems.DefaultProblem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FeedbackPanesTest {
    static ObservingToolGui gui;
    static ObsProject project;

    @BeforeAll
    static void start() throws Exception {
        InitServices.init();
        onEdt(() -> {
            gui = new ObservingToolController().getGui();
            project = ObservingToolController.newProject(UserStartupChoice.NEW_PROPOSAL);
            gui.showProject(project);
        });
    }

    /**
     * Reads the system clipboard as text; the cast and getData fail if it holds something else.
     */
    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /**
     * Walks the component tree depth first, parent before children, adding every match to found
     * and returning that same list.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    void problemsAreCopiedToTheClipboardOneOrAll() throws Exception {
        gui.getProblemModel(project).add(DefaultProblem.createError("No name", "Give it a name", project));
        gui.getProblemModel(project).add(DefaultProblem.createWarning("Long abstract", "Shorten it", project));
        onEdt(() -> {
            // Index 1 is the warning, the second problem added.
            gui.problems.setSelectedIndex(1);
            gui.problems.actionPerformed(new ActionEvent(gui.problems, 0, "Copy Validation Issue"));
            // One issue is copied without a trailing newline; copying all ends each issue with
            // one.
            assertEquals("Description: Long abstract\nSuggestion: Shorten it", clipboard());
            gui.problems.actionPerformed(new ActionEvent(gui.problems, 0, "Copy All Validation Issues"));
            assertEquals("Description: No name\nSuggestion: Give it a name\n"
                    + "Description: Long abstract\nSuggestion: Shorten it\n", clipboard());
        });
    }

    @Test
    void aProblemOfAPartWithoutNodeSelectsItsGoal() throws Exception {
        ScienceGoal first = ScienceGoal.createScienceGoal();
        ScienceGoal second = ScienceGoal.createScienceGoal();
        onEdt(() -> {
            project.getObsProposal().addAbstractScienceGoal(first);
            project.getObsProposal().addAbstractScienceGoal(second);
            ProjectTree tree = gui.primaryProjectCompartment().getTreePanels().getPhase1Tree();
            // The first goal is selected first, so that a later selection of the second goal shows
            // the problem's action took effect.
            tree.select(new TreePath(tree.findNodeRepresentingBo(first).getPath()));
            // The problem belongs to the goal's performance parameters, which have no tree node of
            // their own.
            gui.getProblemModel(project).add(DefaultProblem.createError("No sensitivity", "Give one", second.getPerformanceParameters()));
            // The problem just added is the last in the model.
            gui.problems.doAction(gui.getProblemModel(project).getSize() - 1);
            assertSame(second, ((ProjectTreeNode) tree.getTree().getLastSelectedPathComponent()).getUserObject());
        });
    }

    @Test
    void informationAndLoggingPanesShowTheirMessages() throws Exception {
        onEdt(() -> gui.addInformationMessage(new ObservingToolGui.FeedbackInfo("Source resolved", "by name")));
        // Logged outside the event thread; the second onEdt block runs after these calls.
        Log.logger(FeedbackPanesTest.class).warning("Catalogue not reachable");
        Log.logger(FeedbackPanesTest.class).info("only in the log file");
        onEdt(() -> {
            List<FoldTextPane> messages = find(gui.information, FoldTextPane.class, new ArrayList<>());
            // The newest message is in the last fold pane found.
            assertEquals("Source resolved", messages.get(messages.size() - 1).getMessageTitle());
            // Adding an information message selects the feedback tab at index 1.
            assertEquals(gui.feedback.getComponentAt(1), gui.feedback.getSelectedComponent());
            String log = find(gui.loggingPanel, JTextArea.class, new ArrayList<>()).get(0).getText();
            assertTrue(log.contains("WARNING: Catalogue not reachable"), log);
            // The info-level message must not reach the logging pane, while the warning does.
            assertFalse(log.contains("only in the log file"));
        });
    }

    @Test
    void overviewAndFeedbackAreShownAndHiddenByTheirActions() throws Exception {
        onEdt(() -> {
            // The View menu is found by its text.
            JMenu view = null;
            for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
                if ("View".equals(gui.getJMenuBar().getMenu(i).getText())) {
                    view = gui.getJMenuBar().getMenu(i);
                }
            }
            Overview overview = gui.primaryProjectCompartment().getTreePanels().getOverview();
            assertTrue(overview.isVisible());
            // Each item is clicked twice, and the second click must bring back what the first hid.
            view.getItem(0).doClick();
            assertFalse(overview.isVisible());
            view.getItem(0).doClick();
            assertTrue(overview.isVisible());

            assertTrue(gui.feedback.isVisible());
            view.getItem(1).doClick();
            assertFalse(gui.feedback.isVisible());
            view.getItem(1).doClick();
            assertTrue(gui.feedback.isVisible());
        });
    }
}
