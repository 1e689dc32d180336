/*
 * Drives the joint-proposal editor reached through the proposal node of the phase 1 tree, and
 * checks that each edit lands in the proposal's JointProposal object. The test sets the joint flag
 * and type with radio buttons, adds two partners and fills their table cells, checks that only one
 * partner stays the main observatory, types a justification and removes a partner. It runs in one
 * event-thread task, with failures stored and rethrown as in the other editor tests.
 */
package alma.obsprep.ot.editors.jointproposals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditorTest;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditorTest;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.valuetypes.Time;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class JointProposalEditorTest {

    @Test
    void partnersTheirTimesAndJustificationsReachTheProposal() throws Exception {
        InitServices.init();
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ObservingToolController controller = new ObservingToolController();
                ObsProject project = ProjectFactory.emptyProject();
                controller.getGui().showProject(project);
                ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase1Tree();
                // Selecting the proposal node makes the form editor show this project's proposal
                // before it is fetched below.
                tree.select(new TreePath(tree.findNodeRepresentingBo(project.getObsProposal()).getPath()));
                JointProposalEditor editor = InvestigatorsEditorTest.find(
                        controller.getGui().getEditors().editorFor(EditorType.FORM, ObsProposal.class), JointProposalEditor.class);
                JointProposal joint = project.getObsProposal().getJointProposal();

                ((OTButtonGroup) editor.getComponent(JointProposalEditor.IS_JOINT_PROPOSAL_FID)).find("Yes").doClick();
                ((OTButtonGroup) editor.getComponent(JointProposalEditor.JOINT_PROPOSAL_TYPE_FID)).find("Partner").doClick();
                assertTrue(joint.getIsJointProposal());
                assertEquals("PARTNER", joint.getJointProposalType());
                InvestigatorsEditorTest.button(editor, "Add Partner").doClick();
                InvestigatorsEditorTest.button(editor, "Add Partner").doClick();
                JTable table = InvestigatorsEditorTest.find(editor, JTable.class);
                assertEquals(2, table.getRowCount());

                // The assertions tie the columns to the object: 0 is the observatory, 1 the
                // project code, 2 the requested time and 3 the main-observatory flag.
                table.setValueAt("JWST", 0, 0);
                table.setValueAt("HST", 1, 0);
                table.setValueAt("2025.1.00001.S", 0, 1);
                // The first partner's time is set as a Time value of 90 minutes, read back in
                // minutes below.
                table.setValueAt(Time.createTimeMin(90.0), 0, 2);
                // The second partner's time instead goes through the cell editor as the text "3
                // h". stopCellEditing commits it, and it is read back as 3.0 hours.
                table.editCellAt(1, 2);
                ((javax.swing.text.JTextComponent) table.getEditorComponent()).setText("3 h");
                table.getCellEditor().stopCellEditing();
                table.setValueAt(true, 0, 3);
                // Setting the flag on both rows leaves it only on the later one, as the next two
                // assertions check.
                table.setValueAt(true, 1, 3);
                assertFalse(joint.getJointProposalPartner(0).getIsMainObservatory(), "only one partner is the main observatory");
                assertTrue(joint.getJointProposalPartner(1).getIsMainObservatory());
                assertEquals("2025.1.00001.S", joint.getJointProposalPartner(0).getProjectCode());
                assertEquals(90.0, joint.getJointProposalPartner(0).getRequestedTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
                assertEquals(3.0, joint.getJointProposalPartner(1).getRequestedTime().getContentInUnits(Time.UNIT_H), 1e-9);

                OTTextArea justification = InvestigatorsEditorTest.find(editor, OTTextArea.class);
                ObsProposalEditorTest.type(justification.getJTextArea(), "Needs the near infrared.");
                // The typed text is expected on the first partner's justification.
                assertEquals("Needs the near infrared.", joint.getJointProposalPartner(0).getJustification());

                // Selecting row 0 picks the first partner for removal. The second partner then
                // moves to index 0, and the table shrinks to one row.
                table.setRowSelectionInterval(0, 0);
                InvestigatorsEditorTest.button(editor, "Remove Partner").doClick();
                assertEquals(1, joint.getJointProposalPartner().length);
                assertEquals("HST", joint.getJointProposalPartner(0).getObservatory());
                assertEquals(1, table.getRowCount());
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
