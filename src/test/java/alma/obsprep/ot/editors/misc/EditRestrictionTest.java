/*
 * Checks who may edit a submitted project. One test checks that a proposal form field turns
 * read-only after submission and editable again with privilege simulation on. The other asks
 * UserEditRestrictionController about a phase 2 goal that has no phase 1 counterpart, with the
 * property unset and then set. The property is cleared after each test so neither sees the other's
 * setting.
 */
package alma.obsprep.ot.editors.misc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EditRestrictionTest {

    @AfterEach
    void noSimulation() {
        System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
    }

    @Test
    void submittedProposalIsReadOnlyButForThePhase2Group() throws Exception {
        InitServices.init();
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ObservingToolController controller = new ObservingToolController();
                ObsProject project = ProjectFactory.emptyProject();
                controller.getGui().showProject(project);
                ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase1Tree();
                TreePath proposalNode = new TreePath(tree.findNodeRepresentingBo(project.getObsProposal()).getPath());
                // Selecting the tree's top node and then the proposal again makes the editor
                // reload after each change of status or property.
                TreePath top = new TreePath(tree.getTop().getPath());
                ObsProposalEditor editor = (ObsProposalEditor) controller.getGui().getEditors().editorFor(EditorType.FORM, ObsProposal.class);
                JComponent title = editor.getComponent(FieldIDs.projectNameFID);
                JComponent view = editor.getComponent(ObsProposalEditor.VIEW_SCIENCE_CASE_DOC_FID);

                tree.select(proposalNode);
                assertTrue(title.isEnabled());
                project.setStatus(ObsProject.STATUS_PHASE1SUBMITTED);
                tree.select(top);
                tree.select(proposalNode);
                assertFalse(title.isEnabled(), "a submitted proposal is read-only");
                // Whatever state the View button has here is recorded and must be unchanged after
                // privileges are granted.
                boolean viewEnabled = view.isEnabled();

                System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
                tree.select(top);
                tree.select(proposalNode);
                assertTrue(title.isEnabled(), "the Phase 2 group may change it");
                assertTrue(view.isEnabled() == viewEnabled, "the View button keeps its state");
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Test
    void phase2GoalsWithoutPhase1CounterpartsAreRestrictedForThePI() throws Exception {
        InitServices.init();
        ObsProject project = ProjectFactory.emptyProject();
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        project.getObsProgram().addAbstractScienceGoal(goal);
        UserEditRestrictionController restrictions = UserEditRestrictionController.getInstance();
        // Hands the controller this project with fresh persistence data before any query is made
        // about its goals.
        restrictions.projectDocumentReset(project, new ImpexFactory.WorkingPersistenceData());
        // The goal exists only in the observing program, and the project has no phase 1 goals.
        // Without privilege simulation, it is reported as having major edits in place.
        assertTrue(restrictions.isPreExistingP2GMajorEditsInPlace(goal), "without phase 1 goals no comparison is possible");
        System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
        // With the simulation property set, the same goal is no longer reported.
        assertFalse(restrictions.isPreExistingP2GMajorEditsInPlace(goal));
    }
}
