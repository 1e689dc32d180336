/*
 * Checks that the PI summary editor shows the PI picked and that its select button follows the
 * project status, the logged-in user and the privilege-simulation property. The whole scenario
 * runs in one event-thread task. The lambda cannot throw checked exceptions, so any exception is
 * stored and rethrown on the test thread. Each state change is followed by model.publish, after
 * which the button state is asserted.
 */
package alma.obsprep.ot.editors.investigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PiSummaryEditorTest {

    @Test
    void showsThePiPickedAndGuardsASubmittedProposal() throws Exception {
        InitServices.init();
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ObservingToolController controller = new ObservingToolController();
                ObsProject project = ProjectFactory.emptyProject();
                ObsProposalModel model = new ObsProposalModel(project.getObsProposal());
                PiSummaryEditor editor = new PiSummaryEditor(model, controller);
                JTextField summary = InvestigatorsEditorTest.find(editor, JTextField.class);
                JButton select = InvestigatorsEditorTest.find(editor, JButton.class);

                Investigator pi = Investigator.createInvestigator();
                pi.setUserId("hsato");
                pi.setFullName("Hanako Sato");
                pi.setEMail("hanako.sato@example.jp");
                // Sends the investigator through the set-PI field as if it had been picked. The
                // summary then shows the name with the email in parentheses, and the project's PI
                // becomes the user id.
                editor.getController().widgetUpdated(editor, FieldIDs.investigatorSetPiFID, pi);
                assertEquals("Hanako Sato (hanako.sato@example.jp)", summary.getText());
                assertEquals("hsato", project.getPI());
                assertTrue(select.isEnabled());

                // The status is changed on the project directly, so publish is needed before the
                // editor can recompute the button.
                project.setStatus(ObsProject.STATUS_PHASE1SUBMITTED);
                model.publish();
                assertFalse(select.isEnabled(), "the PI of a submitted proposal is kept");
                Investigator coi = Investigator.createInvestigator();
                coi.setUserId("rroe");
                project.getObsProposal().setCoInvestigator(new Investigator[] {coi});
                // Logs in as the co-investigator's user id, with an empty password and a null
                // server.
                controller.getUserAuthenticator().setNameAndPasswordAndServer("rroe", new char[0], null);
                model.publish();
                assertFalse(select.isEnabled(), "a co-investigator needs the permission");
                // With simulation on, the same co-investigator gets the button enabled again.
                System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
                model.publish();
                assertTrue(select.isEnabled());
            } catch (Exception e) {
                failure[0] = e;
            } finally {
                // Cleared in finally so the property does not leak into later tests, even when an
                // assertion fails.
                System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
