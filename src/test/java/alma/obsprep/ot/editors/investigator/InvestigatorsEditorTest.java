/*
 * Drives the investigator part of the proposal form through the real main window, against a local
 * user-lookup HTTP server. Set-up starts the services, points the user-services URL property at
 * the server's port, and on the event thread opens an empty project and selects its proposal node.
 * The controller, project and InvestigatorsEditor are kept in static fields that every test
 * shares, so all tests change the same proposal. The helpers find components in the Swing tree by
 * type or by button text, and search drives the user search dialog. The tests cover adding and
 * removing co-investigators and choosing a PI from search results, importing co-investigators from
 * an exported project file, the width of one table column as the proposal type changes, and when
 * Select PI is enabled.
 */
package alma.obsprep.ot.editors.investigator;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.valuetypes.Status;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import userservices.LocalUserServer;

public class InvestigatorsEditorTest {

    /**
     * Shared by all tests: each test edits the same project, so what one test adds is still there
     * for the next.
     */
    static HttpServer server;
    static ObservingToolController controller;
    static ObsProject project;
    static InvestigatorsEditor editor;

    /**
     * Depth-first search for the first component of the type, where a child is checked before its
     * descendants. When a subtree holds a match, find is run on it again to return the hit; if
     * nothing matches, the result is null.
     */
    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container inner && find(inner, type) != null) {
                return find(inner, type);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first button whose text equals the given text exactly, or null if
     * there is none. The text must not be null, since equals is called on it.
     */
    public static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton b && text.equals(b.getText())) {
                return b;
            }
            AbstractButton inner = child instanceof Container cc ? button(cc, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @BeforeAll
    static void openProposal() throws Exception {
        InitServices.init();
        // Port 0 lets the system pick a free port. The URL built from it is put in the system
        // property before the controller is created.
        server = LocalUserServer.start(0);
        System.setProperty("ot.userServices.url", "http://localhost:" + server.getAddress().getPort());
        // All Swing work runs on the event thread, through onEdt.
        onEdt(() -> {
            controller = new ObservingToolController();
            project = ProjectFactory.emptyProject();
            controller.getGui().showProject(project);
            ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase1Tree();
            // Selecting the proposal node in the phase 1 tree makes the window show the proposal
            // form, and the investigators editor is looked up inside it.
            tree.select(new TreePath(tree.findNodeRepresentingBo(project.getObsProposal()).getPath()));
            editor = find(controller.getGui().getEditors().editorFor(EditorType.FORM, ObsProposal.class), InvestigatorsEditor.class);
        });
    }

    @AfterAll
    static void stop() {
        // The privilege property is cleared here as well, since a test that fails midway could
        // leave it set.
        server.stop(0);
        System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
    }

    /** @return the users the search dialog finds for the text, all picked */
    static List<Investigator> search(String text) {
        // A fresh dialog is driven as a user would: the text is typed, Search is pressed, every
        // result row is selected, Select is pressed, and the dialog's selection is returned.
        InvestigatorSearchDialog dialog = new InvestigatorSearchDialog(false, "Add CoI");
        ((JTextField) find(dialog.getContentPane(), JTextField.class)).setText(text);
        button(dialog.getContentPane(), "Search").doClick();
        JTable found = find(dialog.getContentPane(), JTable.class);
        found.selectAll();
        button(dialog.getContentPane(), "Select").doClick();
        return dialog.getSelected();
    }

    @Test
    void investigatorsFoundByUserLookupAreAddedMadePIAndRemoved() throws Exception {
        onEdt(() -> {
            ObsProposal proposal = project.getObsProposal();
            List<Investigator> found = search("example.tw");
            assertEquals(1, found.size());
            assertEquals("Mei Chen", found.get(0).getFullName());
            // Results are handed to the controller as an add-CoI field update, once for each of
            // the two searches, so two co-investigators are added.
            editor.getController().widgetUpdated(editor, FieldIDs.investigatorAddCoiFID, found);
            editor.getController().widgetUpdated(editor, FieldIDs.investigatorAddCoiFID, search("Roe"));
            JTable table = find(editor, JTable.class);
            // Three rows: the PI row followed by the two co-investigators.
            assertEquals(3, table.getRowCount());
            assertEquals(List.of("mchen", "rroe"), Stream.of(proposal.getCoInvestigator()).map(Investigator::getUserId).toList());
            // Column 5 is editable in one row but not in another, so editability depends on the
            // user in the row, not on the column alone.
            assertTrue(table.isCellEditable(1, 5), "the executive of an NA/EA user can be chosen");
            assertFalse(table.isCellEditable(2, 5));

            // Removing the selected row 1, the first co-investigator, shrinks the proposal's list
            // and the table together.
            table.setRowSelectionInterval(1, 1);
            button(editor, "Remove Collaborator").doClick();
            assertEquals(List.of("rroe"), Stream.of(proposal.getCoInvestigator()).map(Investigator::getUserId).toList());
            assertEquals(2, table.getRowCount());

            Investigator pi = search("jdoe").get(0);
            // Setting the PI through the controller also updates the project's PI user ID and the
            // first table row.
            editor.getController().widgetUpdated(editor, FieldIDs.investigatorSetPiFID, pi);
            assertEquals("Jane Doe", proposal.getPrincipalInvestigator().getFullName());
            assertEquals("jdoe", project.getPI(), "the project's PI follows");
            assertEquals("PI", table.getValueAt(0, 0));
            assertEquals("Jane Doe", table.getValueAt(0, 1));
        });
    }

    @Test
    void addFromProposalReadsTheInvestigatorsOfAProjectFile(@TempDir Path dir) throws Exception {
        // A second project with one co-investigator is exported to a temporary .aot file. The file
        // chooser is then answered with that file: Screens.choosing records the extensions the
        // chooser's filter offers and selects the file, while the click on Add from Proposal runs
        // with OK as the dialog answer. The empty list is what Screens.answering must return here.
        ObsProject older = ProjectFactory.emptyProject();
        Investigator coi = Investigator.createInvestigator();
        coi.setUserId("akahn");
        older.getObsProposal().setCoInvestigator(new Investigator[] {coi});
        File file = dir.resolve("older.aot").toFile();
        ImpexFactory.getInstance().exportProject(older, file);
        List<String> offered = new ArrayList<>();
        Screens.choosing(c -> {
            offered.addAll(List.of(((FileNameExtensionFilter) c.getFileFilter()).getExtensions()));
            c.setSelectedFile(file);
        }, () -> assertEquals(List.of(), Screens.answering("OK", () -> button(editor, "Add from Proposal").doClick())));
        // The chooser must offer the aot extension alone.
        assertEquals(List.of("aot"), offered);
        // The imported co-investigator is matched by user ID, so the check holds whatever earlier
        // tests left in the list.
        assertTrue(Stream.of(project.getObsProposal().getCoInvestigator()).anyMatch(i -> "akahn".equals(i.getUserId())));
    }

    @Test
    void theReviewerColumnIsShownAgainWhenTheProposalTypeNeedsReviewersAgain() throws Exception {
        // The proposal type buttons are picked by policy code.
        AlmaPolicies policies = AlmaPolicies.getInstance();
        onEdt(() -> {
            ObsProposalEditor form = (ObsProposalEditor) controller.getGui().getEditors().editorFor(EditorType.FORM, ObsProposal.class);
            OTButtonGroup types = (OTButtonGroup) form.getComponent(ObsProposalEditor.PROPOSALTYPE_FID);
            // Column 6 is fetched once and read after each type change, so the editor must resize
            // that same TableColumn object rather than replace it.
            TableColumn reviewer = find(editor, JTable.class).getColumnModel().getColumn(6);
            types.find(policies.getProposalTypeForCode("L")).doClick();
            assertEquals(0, reviewer.getPreferredWidth(), "a large programme is not reviewed by its investigators");
            types.find(policies.getProposalTypeForCode("S")).doClick();
            // Showing the column again restores both its minimum and its preferred width to 70.
            assertEquals(List.of(70, 70), List.of(reviewer.getMinWidth(), reviewer.getPreferredWidth()));
        });
    }

    @Test
    void changingThePiOfASubmittedProposalNeedsThePermission() throws Exception {
        onEdt(() -> {
            ObsProposalModel model = (ObsProposalModel) editor.getModel();
            AbstractButton selectPi = button(editor, "Select PI");
            // With the project submitted and no privilege set, Select PI must be disabled.
            // Publishing the proposal type field with an empty value is what makes the editor
            // recompute the button's state after each change.
            project.setStatus(Status.STATE_PHASE1SUBMITTED);
            model.publish(alma.obsprep.ot.editors.obsproject.ObsProposalEditor.PROPOSALTYPE_FID, "");
            assertFalse(selectPi.isEnabled());
            // Setting the privilege-simulation property to true enables the button even for a
            // submitted project; it is cleared straight after, so later steps run without the
            // privilege.
            System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
            model.publish(alma.obsprep.ot.editors.obsproject.ObsProposalEditor.PROPOSALTYPE_FID, "");
            assertTrue(selectPi.isEnabled());
            System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
            // The status goes back to new phase 1, with the privilege already cleared.
            project.setStatus(ObsProject.STATUS_NEWPHASE1);
            model.publish(alma.obsprep.ot.editors.obsproject.ObsProposalEditor.PROPOSALTYPE_FID, "");
            assertTrue(selectPi.isEnabled(), "the PI of an unsubmitted proposal can always be changed");
        });
    }
}
