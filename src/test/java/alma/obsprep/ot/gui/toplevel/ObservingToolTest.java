/*
 * Checks that a main window shows a new project in its trees, with the expected nodes, labels and
 * selection events, and that each startup choice gives a project of the right kind, or none for
 * the choices that open an existing project.
 */
package alma.obsprep.ot.gui.toplevel;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreePanels;
import alma.observatorycharacteristics.policies.AlmaPolicies;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservingToolTest {

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    @Test
    void mainWindowComesUpWithNewProjectInItsTrees() throws Exception {
        onEdt(() -> {
            ObservingToolController controller = new ObservingToolController();
            ObsProject project = ObservingToolController.newProject(UserStartupChoice.NEW_PROPOSAL);
            controller.getGui().showProject(project);
            assertSame(project, controller.getPrimaryProject());

            ProjectTreePanels panels = controller.getGui().primaryProjectCompartment().getTreePanels();
            ProjectTree programTree = panels.getPhase2Tree();
            // The tree's top node holds the project, its first child the program, and the
            // program's last child the plan.
            ProjectTreeNode top = programTree.getTop();
            assertSame(project, top.getUserObject());
            ProjectTreeNode program = (ProjectTreeNode) top.getChildAt(0);
            assertSame(project.getObsProgram(), program.getUserObject());
            assertSame(project.getObsProgram().getObsPlan(), ((ProjectTreeNode) program.getLastChild()).getUserObject());
            // Three rows are visible in the program tree as first shown.
            assertEquals(3, programTree.getTree().getRowCount());
            // The renderer text of the program node, asked for as unselected, expanded, not a
            // leaf, at row 1 and without focus, must be "Science Plan".
            assertEquals("Science Plan", programTree.getTree().convertValueToText(program, false, true, false, 1, false));

            ProjectTreeNode proposal = (ProjectTreeNode) panels.getPhase1Tree().getTop().getChildAt(0);
            assertSame(project.getObsProposal(), proposal.getUserObject());
            // The proposal's first child must be a project node holding a phase 1 science plan
            // collection.
            assertTrue(proposal.getChildAt(0) instanceof ProjectTreeNode
                    && ((ProjectTreeNode) proposal.getChildAt(0)).getUserObject() instanceof PhaseISciencePlanCollection);

            List<Object> selected = new ArrayList<>();
            // Each node-selection event records its source, which must be the selected node.
            EventManager.subscribeByType(EventTypes.NODESELECTED, e -> selected.add(e.getSource()));
            programTree.select(new TreePath(program.getPath()));
            // Exactly one event is sent for the one selection.
            assertEquals(List.of(program), selected);
        });
    }

    @Test
    void eachProjectMakingChoiceGivesAProject() throws Exception {
        ObsProject proposal = ObservingToolController.newProject(UserStartupChoice.NEW_PROPOSAL);
        assertEquals(ObsProject.STATUS_NEWPHASE1, proposal.getStatus());
        assertFalse(proposal.getIsDDT());
        assertTrue(ObservingToolController.newProject(UserStartupChoice.NEW_DDT_PROPOSAL).getIsDDT());
        assertEquals(ObsProject.STATUS_NEWPHASE2,
                ObservingToolController.newProject(UserStartupChoice.PHASEII_PROJECT).getStatus());
        ObsProject commissioning = ObservingToolController.newProject(UserStartupChoice.COMMISSION_PROJECT);
        assertTrue(commissioning.getIsCommissioning());
        assertEquals(ObsProject.STATUS_NEWPHASE2, commissioning.getStatus());
        assertTrue(ObservingToolController.newProject(UserStartupChoice.VLBI_PROJECT).getObsProposal().isVLBI());
        assertEquals(AlmaPolicies.getInstance().getSupplementalCallCycleNumber(),
                ObservingToolController.newProject(UserStartupChoice.SUPPLEMENTAL_CALL_PROJECT).getObsProposal().getCycle());
        // The open and retrieve choices create no project and give null.
        assertNull(ObservingToolController.newProject(UserStartupChoice.OPEN_PROJECT));
        assertNull(ObservingToolController.newProject(UserStartupChoice.RETRIEVE_PROJECT));
    }
}
