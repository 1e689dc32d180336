/*
 * Tests check that one SummaryFeedbackAction opens a summary window for whichever node is
 * selected: the proposal, the whole project or a single science goal. show publishes a
 * node-selected event the way the project tree does, checks the action's menu text and state, runs
 * the action, and returns the one visible frame that did not exist before. page and button read
 * the frame's layout, expected as a scroll pane at index 0 and a button panel at index 1.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.summaryfeedback.ProposalSummaryView;
import alma.obsprep.services.summaryfeedback.ScienceGoalSummaryView;
import alma.obsprep.services.summaryfeedback.SummaryFixtures;
import alma.obsprep.services.summaryfeedback.SummaryFrame;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SummaryFeedbackActionTest {

    @BeforeAll
    static void init() throws Exception {
        SummaryFixtures.init();
    }

    /** Selects the node as the project tree does, runs the action and @return the summary window it opened. */
    private static SummaryFrame show(SummaryFeedbackAction action, Object node, String menuText) {
        // The action's name is checked right after this event, so it must follow the published
        // selection.
        EventManager.publish(new Event(new ProjectTreeNode(node), EventTypes.NODESELECTED));
        assertEquals(menuText, action.getValue(Action.NAME));
        assertTrue(action.isEnabled() && action.isVisible());
        // Frames that are already open are remembered so the new window can be told apart. The
        // visibility filter also skips frames disposed earlier.
        List<Frame> before = List.of(Frame.getFrames());
        action.actionPerformed(null);
        return (SummaryFrame) Stream.of(Frame.getFrames()).filter(f -> !before.contains(f) && f.isVisible()).findFirst().orElseThrow();
    }

    private static Component page(SummaryFrame frame) {
        JScrollPane pane = (JScrollPane) frame.getContentPane().getComponent(0);
        return pane.getViewport().getView();
    }

    private static JButton button(SummaryFrame frame, String name) {
        // Buttons are matched by component name, not by their label.
        return (JButton) Stream.of(((java.awt.Container) frame.getContentPane().getComponent(1)).getComponents())
                .filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
    }

    @Test
    void showsTheSummaryOfTheSelectedProposalProjectAndScienceGoal() throws Exception {
        ObsProject project = SummaryFixtures.project("Cold dust in nearby galaxies", 2, 1);
        ObsProposal proposal = project.getObsProposal();
        SummaryFeedbackAction action = new SummaryFeedbackAction();

        SummaryFrame frame = show(action, proposal, "Show Printable Summary of Proposal");
        assertInstanceOf(ProposalSummaryView.class, page(frame));
        List<String> texts = SummaryFixtures.texts(page(frame));
        assertTrue(texts.contains("Cold dust in nearby galaxies"), texts::toString);
        assertTrue(texts.contains("We map the cold dust of nearby galaxies."), texts::toString);
        // A proposal alone gives a single page, so Next is hidden.
        assertFalse(button(frame, "Next >").isVisible());
        frame.dispose();

        // the project's pages: the proposal, then each goal; no joint proposal page
        frame = show(action, project, "Show Printable Summary of Proposal and Science Goals");
        assertInstanceOf(ProposalSummaryView.class, page(frame));
        button(frame, "Next >").doClick();
        assertInstanceOf(ScienceGoalSummaryView.class, page(frame));
        assertTrue(SummaryFixtures.texts(page(frame)).contains("Goal 1"));
        button(frame, "Next >").doClick();
        assertTrue(SummaryFixtures.texts(page(frame)).contains("Goal 2"));
        // On the last page Next is disabled rather than hidden. Two Previous clicks then lead back
        // to the first page.
        assertFalse(button(frame, "Next >").isEnabled());
        button(frame, "< Previous").doClick();
        button(frame, "< Previous").doClick();
        assertInstanceOf(ProposalSummaryView.class, page(frame));
        frame.dispose();

        // Index 1 is the second goal, whose page must show "Goal 2".
        frame = show(action, proposal.getAbstractScienceGoalScienceGoal()[1], "Show Printable Summary of ScienceGoal");
        assertInstanceOf(ScienceGoalSummaryView.class, page(frame));
        assertTrue(SummaryFixtures.texts(page(frame)).contains("Goal 2"));
        frame.dispose();
    }
}
