/*
 * Tests drive the commands of the project trees through the main window's menu items and the
 * trees' right-click menu: cut, copy, paste, clone, delete, new goal, go to plan, suspend,
 * terminate and generate SBs. One visible main window is shared by all tests. Each test gets a new
 * project whose proposal holds one goal and whose program plan holds an ObsUnitSet with one SB,
 * which observes one target through its field source. Answers to confirmation dialogs are
 * registered before the command runs. By default the tests have the PI's rights; p2g turns on
 * privilege simulation, which noPrivileges clears after every test.
 */
package alma.obsprep.ot.actions;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.editors.schedblock.FillPatternEditor;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.Overview;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeMouseListener;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.obsprep.services.observatorygoal.ObservatoryGoalWizardTest;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.job.JobUtility;
import alma.valuetypes.Time;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The commands on the nodes of the project trees, as the Edit and View menus and the trees' right-click menu hold them. */
class TreeCommandsTest {

    static ObservingToolGui gui;
    /** The user's dialog settings, given back after the tests answer the confirmations through them. */
    static byte[] prefs;
    ObsProject project;
    ScienceGoal goal;
    ObsUnitSet ous;
    SchedBlock sb;
    Target target;

    @BeforeAll
    static void start() throws Exception {
        InitServices.init();
        // This is null when no preferences file exists, so restorePrefs deletes the file the tests
        // create instead of rewriting it.
        prefs = GUIUtilities.PREFS_FILE.isFile() ? Files.readAllBytes(GUIUtilities.PREFS_FILE.toPath()) : null;
        onEdt(() -> {
            gui = new ObservingToolController().getGui();
            // A component reports isShowing only when its window is visible, and the sun test
            // depends on that.
            gui.setVisible(true);
        });
    }

    /** A proposal with one goal; a program whose plan holds an ObsUnitSet with an SB observing one target. */
    @BeforeEach
    void showProject() throws Exception {
        project = ProjectFactory.emptyProject();
        goal = ScienceGoal.createScienceGoal();
        goal.setName("Disk");
        project.getObsProposal().addAbstractScienceGoal(goal);
        ous = ObsUnitSet.createObsUnitSet();
        project.getObsProgram().getObsPlan().addObsUnitSet(ous);
        sb = SchedBlock.createSchedBlock();
        ous.addSchedBlock(sb);
        // The target observes a field source of its own SB. The clone and copy tests check how
        // that link is carried over.
        FieldSource fs = FieldSource.createFieldSource();
        sb.addFieldSource(fs);
        target = Target.createTarget();
        target.setFieldSource(fs);
        sb.addTarget(target);
        // Delete is confirmed with yes by default. Tests that need another answer register it
        // again before clicking.
        answer("Delete.Confirm", JOptionPane.YES_OPTION);
        onEdt(() -> gui.showProject(project));
    }

    @AfterAll
    static void restorePrefs() throws Exception {
        // Puts the preferences file back to its state before the tests: deleted if it did not
        // exist, otherwise rewritten with the saved bytes.
        if (prefs == null) {
            Files.deleteIfExists(GUIUtilities.PREFS_FILE.toPath());
        } else {
            Files.write(GUIUtilities.PREFS_FILE.toPath(), prefs);
        }
    }

    @AfterEach
    void noPrivileges() {
        // Both properties set by tests are cleared, so the next test starts without privileges and
        // with default data.
        System.clearProperty("ot.privilegeSimulation");
        System.clearProperty("otData.dir");
    }

    static void p2g() {
        System.setProperty("ot.privilegeSimulation", "true");
    }

    /**
     * Registers answer as the reply to the dialog with this id, so the command's confirmation
     * needs no user.
     */
    static void answer(String dialog, int answer) {
        GUIUtilities.automatiseDialog(new DialogId(dialog), answer);
    }

    /**
     * The Phase 2 tree shows the program, and the Phase 1 tree (below) shows the proposal.
     */
    ProjectTree program() {
        return gui.primaryProjectCompartment().getTreePanels().getPhase2Tree();
    }

    ProjectTree proposal() {
        return gui.primaryProjectCompartment().getTreePanels().getPhase1Tree();
    }

    static ProjectTreeNode select(ProjectTree tree, BusinessObject bo) throws Exception {
        ProjectTreeNode[] node = new ProjectTreeNode[1];
        onEdt(() -> {
            node[0] = tree.findNodeRepresentingBo(bo);
            // Clearing first means that select always changes the selection, even when the node
            // was already selected.
            tree.getTree().clearSelection();
            tree.select(new TreePath(node[0].getPath()));
        });
        return node[0];
    }

    /**
     * Matches submenus too, since a JMenu is a JMenuItem. The first item with the text wins.
     */
    static JMenuItem menuItem(String text) {
        for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
            for (Component c : gui.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /** Clicks the item of the main window's menu, which must be enabled. */
    static void click(String text) throws Exception {
        onEdt(() -> {
            // A disabled item ignores doClick, so this assertion catches a command that would
            // otherwise do nothing without any sign.
            assertTrue(menuItem(text).isEnabled(), text + " enabled");
            menuItem(text).doClick();
        });
    }

    static boolean enabled(String text) throws Exception {
        boolean[] enabled = new boolean[1];
        onEdt(() -> enabled[0] = menuItem(text).isEnabled());
        return enabled[0];
    }

    /** @return the enabled items of the right-click menu of the node of {@code bo} */
    static List<String> rightClickMenu(ProjectTree tree, BusinessObject bo) throws Exception {
        List<String> items = new ArrayList<>();
        onEdt(() -> {
            ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree)).setSelectedComponent(tree);
            tree.getTree().clearSelection();
            Rectangle row = tree.getTree().getPathBounds(new TreePath(tree.findNodeRepresentingBo(bo).getPath()));
            // Builds a right-button press two pixels inside the row, with popupTrigger set. It
            // goes only to the tree's ProjectTreeMouseListener, so no other listener reacts.
            MouseEvent click = new MouseEvent(tree.getTree(), MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3);
            for (var l : tree.getTree().getMouseListeners()) {
                if (l instanceof ProjectTreeMouseListener) {
                    l.mousePressed(click);
                }
            }
            // The popup that opened is the first element of the menu selection path. Disabled
            // items are left out of the list.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (Component c : popup.getComponents()) {
                if (c instanceof JMenuItem && c.isEnabled()) {
                    items.add(((JMenuItem) c).getText());
                }
            }
            // The popup is closed and the selection path cleared, so the next call finds its own
            // popup at index 0.
            popup.setVisible(false);
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        return items;
    }

    @Test
    void cutAGoalAndPasteItIntoTheProgram() throws Exception {
        // Cutting from the proposal into the program needs privileges.
        p2g();
        ProjectTreeNode node = select(proposal(), goal);
        click("Cut");
        assertTrue(ProjectTreeTransferHandler.isClipboarded(node));
        assertSame(goal, project.getObsProposal().getAbstractScienceGoal()[0], "a cut node stays until it is pasted");
        select(program(), project.getObsProgram());
        click("Paste");
        // The goal has moved: the proposal no longer holds it, and it is now a Phase 2 goal of the
        // program.
        assertEquals(0, project.getObsProposal().getAbstractScienceGoalCount());
        assertArrayEquals(new Object[] {goal}, project.getObsProgram().getAbstractScienceGoal());
        assertTrue(goal.isPhase2ScienceGoal());
        assertFalse(ProjectTreeTransferHandler.isClipboarded(program().findNodeRepresentingBo(goal)), "a cut object is pasted once");
    }

    @Test
    void copyATargetAndPasteItIntoItsSchedBlock() throws Exception {
        p2g();
        ProjectTreeNode node = select(program(), target);
        click("Copy");
        assertTrue(ProjectTreeTransferHandler.isClipboarded(node));
        select(program(), sb);
        // Two pastes of one copied target give two new targets after the original, each with a
        // distinct part ID. The last one still shares the original's field source.
        click("Paste");
        click("Paste");
        Target[] targets = sb.getTarget();
        assertEquals(3, targets.length);
        assertSame(target, targets[0]);
        assertNotEquals(target.getEntityPartId(), targets[1].getEntityPartId());
        assertNotEquals(targets[1].getEntityPartId(), targets[2].getEntityPartId());
        assertSame(target.getFieldSource(), targets[2].getFieldSource());
        assertTrue(ProjectTreeTransferHandler.isClipboarded(program().findNodeRepresentingBo(target)), "a copy stays on the clipboard");
    }

    @Test
    void newScienceGoalGoesIntoTheSelectedSciencePlan() throws Exception {
        // As a PI, neither the goal's right-click menu nor the program's offers New Science Goal.
        // The command is used on the proposal's plan, reached through Go to Science Plan.
        assertFalse(rightClickMenu(proposal(), goal).contains("New Science Goal"));
        assertFalse(rightClickMenu(program(), project.getObsProgram()).contains("New Science Goal"), "a PI does not change the program");
        select(proposal(), goal);
        click("Go to Science Plan");
        click("New Science Goal");
        assertEquals(2, project.getObsProposal().getAbstractScienceGoalCount());
        assertSame(project.getObsProposal().getAbstractScienceGoal()[1], ((ProjectTreeNode) proposal().getTree().getLastSelectedPathComponent()).getUserObject());
        // Once the new goal is selected, the command is disabled again.
        assertFalse(enabled("New Science Goal"));
        p2g();
        select(program(), project.getObsProgram());
        click("New Science Goal");
        assertSame(project.getObsProgram().getAbstractScienceGoal()[0], ((ProjectTreeNode) program().getTree().getLastSelectedPathComponent()).getUserObject());
    }

    @Test
    void cloneASchedBlock() throws Exception {
        p2g();
        select(program(), sb);
        click("Clone");
        SchedBlock[] sbs = ous.getSchedBlock();
        // The clone gets a new entity ID and its own field source, which its single target points
        // to, and the clone becomes the selection.
        assertEquals(2, sbs.length);
        assertNotEquals(sb.getEntityID(), sbs[1].getEntityID());
        assertEquals(1, sbs[1].getTargetCount());
        assertSame(sbs[1].getFieldSource()[0], sbs[1].getTarget()[0].getFieldSource(), "the clone's target observes the clone's field source");
        assertSame(sbs[1], ((ProjectTreeNode) program().getTree().getLastSelectedPathComponent()).getUserObject());
    }

    @Test
    void theOverviewFollowsTheGoalsClonedAndDeleted() throws Exception {
        Overview overview = gui.primaryProjectCompartment().getTreePanels().getOverview();
        select(proposal(), goal);
        // Delete acts on whatever Clone left selected, using the yes answer registered in
        // showProject. The overview count goes from 2 back to 1.
        click("Clone");
        assertTrue(Screens.find(overview, JLabel.class).orElseThrow().getText().contains("2 science goal(s)"));
        click("Delete");
        assertTrue(Screens.find(overview, JLabel.class).orElseThrow().getText().contains("1 science goal(s)"));
    }

    @Test
    void generateSBsGivesTheBlockOfAnObservatoryGoalItsUniqueName() throws Exception {
        p2g();
        ObservatoryGoal pointing = ObservatoryGoalWizardTest.goal(ObservatoryGoal.createRadiometricPointingGoal());
        pointing.setUseQuery(false);
        pointing.setTargets(List.of(ObservatoryGoalWizardTest.source("3C279", 194.04653, -5.78931)));
        // The pointing goal's own project replaces this test's project in the window.
        onEdt(() -> gui.showProject(pointing.findProject()));
        select(program(), pointing);
        click("Generate SBs");
        // Generation runs on JobUtility.otqueue. Waiting on an empty task queued after it lets the
        // earlier job finish first, provided that executor runs tasks in order.
        CompletableFuture.runAsync(() -> { }, JobUtility.otqueue).get();
        assertEquals("3C279_a_03_TM1", GenerationFixtures.sbs(pointing.getObsUnitSet()).get(0).getName());
    }

    @Test
    void aSunGoalIsShownAndGeneratesItsSchedBlocks() throws Exception {
        p2g();
        // This is set for this test only; noPrivileges clears it afterwards.
        System.setProperty("otData.dir", "config/otData");
        ScienceGoal sun = GenerationFixtures.coGoal();
        TargetParameters disc = sun.getKeyTargetParameters();
        // The goal is a non-sidereal Sun goal that asks for the 12 m array, the 7 m array and
        // total power, time-constrained to 90 minutes.
        disc.setNonSiderealMotion(true);
        disc.setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
        PerformanceParameters pp = sun.getPerformanceParameters();
        pp.setUseACA(true);
        pp.setUseTP(true);
        pp.setIsTimeConstrained(true);
        pp.setDesiredTime(Time.createTimeMin(90));
        project.getObsProgram().addAbstractScienceGoal(sun);
        onEdt(() -> gui.showProject(project));
        select(program(), sun);
        click("Generate SBs");
        CompletableFuture.runAsync(() -> { }, JobUtility.otqueue).get();
        // a solar goal has no 7 m SBs (SBGeneratorFactory); its total power maps the disc
        assertEquals(List.of("TWELVE_M", "TP_ARRAY"), GenerationFixtures.sbs(sun.getObsUnitSet()).stream()
                .map(b -> b.getObsUnitControl().getArrayRequested()).toList());
        SchedBlock tp = GenerationFixtures.sb(sun.getObsUnitSet(), SchedBlock::isTP);
        // This picks the field source of the first target of the TP SB that has science
        // parameters. Selecting it must bring up a fill pattern editor that is showing in the main
        // window.
        FieldSource map = GenerationFixtures.targets(tp, Target::hasScienceParameters).get(0).getFieldSource();
        select(program(), map);
        onEdt(() -> assertTrue(Screens.find(gui.getContentPane(), FillPatternEditor.class).orElseThrow().isShowing()));
    }

    @Test
    void deleteAGoalOfTheProposal() throws Exception {
        select(proposal(), goal);
        click("Delete");
        assertEquals(0, project.getObsProposal().getAbstractScienceGoalCount());
        // The node two levels below the root, which held the goal, must have no children left.
        assertEquals(0, proposal().getTop().getChildAt(0).getChildAt(0).getChildCount(), "the goal's node is gone");
    }

    @Test
    void goFromASchedBlockToTheSciencePlan() throws Exception {
        // This works without privileges. From an SB the program's node is selected, and from a
        // proposal goal the proposal's science plan collection.
        select(program(), sb);
        click("Go to Science Plan");
        assertSame(project.getObsProgram(), ((ProjectTreeNode) program().getTree().getLastSelectedPathComponent()).getUserObject());
        select(proposal(), goal);
        click("Go to Science Plan");
        assertTrue(((ProjectTreeNode) proposal().getTree().getLastSelectedPathComponent()).getUserObject() instanceof PhaseISciencePlanCollection);
    }

    @Test
    void suspendAReadySchedBlock() throws Exception {
        // The CSV-ready state is the one that offers Suspend.
        sb.setStatus(ObsUnitData.STATUS_CSVREADY);
        answer("Suspend.Confirm", JOptionPane.YES_OPTION);
        assertTrue(rightClickMenu(program(), sb).contains("Suspend SchedBlock"));
        click("Suspend SchedBlock");
        assertEquals(ObsUnitData.STATUS_CSVSUSPENDED, sb.getStatus());
    }

    @Test
    void terminateABrokenSchedBlock() throws Exception {
        // The broken state offers Terminate, which leaves the SB fully observed.
        sb.setStatus(ObsUnitData.STATUS_BROKEN);
        answer("Terminate.Confirm", JOptionPane.YES_OPTION);
        assertTrue(rightClickMenu(program(), sb).contains("Terminate SchedBlock"));
        click("Terminate SchedBlock");
        assertEquals(ObsUnitData.STATUS_FULLYOBSERVED, sb.getStatus());
    }

    @Test
    void schedBlocksAreSuspendedAndTerminatedOnlyFromTheirStates() throws Exception {
        // None of these four states offers either command.
        for (String status : List.of(ObsUnitData.STATUS_NEWPHASE2, ObsUnitData.STATUS_READY, ObsUnitData.STATUS_CSVSUSPENDED,
                ObsUnitData.STATUS_FULLYOBSERVED)) {
            sb.setStatus(status);
            List<String> menu = rightClickMenu(program(), sb);
            assertFalse(menu.contains("Suspend SchedBlock") || menu.contains("Terminate SchedBlock"), status + ": " + menu);
        }
        sb.setStatus(ObsUnitData.STATUS_CSVREADY);
        // Suspend is read from the popup and Terminate from the main menu. A ready SB offers only
        // Suspend, and a broken SB offers only Terminate.
        assertEquals(List.of(true, false), List.of(rightClickMenu(program(), sb).contains("Suspend SchedBlock"), enabled("Terminate SchedBlock")));
        sb.setStatus(ObsUnitData.STATUS_BROKEN);
        assertEquals(List.of(false, true), List.of(rightClickMenu(program(), sb).contains("Suspend SchedBlock"), enabled("Terminate SchedBlock")));
        // a read-only tree suspends nothing
        sb.setStatus(ObsUnitData.STATUS_CSVREADY);
        program().setDndReadonly(true);
        assertFalse(rightClickMenu(program(), sb).contains("Suspend SchedBlock"));
        // a declined confirmation changes nothing
        program().setDndReadonly(false);
        select(program(), sb);
        // A no answer is registered, so the click below must leave the status unchanged.
        answer("Suspend.Confirm", JOptionPane.NO_OPTION);
        click("Suspend SchedBlock");
        assertEquals(ObsUnitData.STATUS_CSVREADY, sb.getStatus());
    }

    @Test
    void deleteIsRefusedWhereTheChecksSay() throws Exception {
        // a PI may delete a proposal's goal, but no part of the program
        assertTrue(rightClickMenu(proposal(), goal).contains("Delete"));
        assertFalse(rightClickMenu(program(), target).contains("Delete"));
        assertFalse(rightClickMenu(program(), sb).contains("Delete"));
        p2g();
        // the plan at the top of the program never goes; a part of an SB only while the SB may change
        assertFalse(rightClickMenu(program(), project.getObsProgram().getObsPlan()).contains("Delete"));
        // Once the SB is Ready, its target can no longer be deleted.
        sb.setStatus(ObsUnitData.STATUS_READY);
        assertFalse(rightClickMenu(program(), target).contains("Delete"));
        sb.setStatus(ObsUnitData.STATUS_NEWPHASE2);
        // The target is made the representative target, so deleting it must also clear that
        // reference.
        sb.getSchedulingConstraints().setRepresentativeTarget(target);
        answer("Delete.Confirm", JOptionPane.NO_OPTION);
        select(program(), target);
        click("Delete");
        assertEquals(1, sb.getTargetCount(), "declined");
        answer("Delete.Confirm", JOptionPane.YES_OPTION);
        click("Delete");
        assertEquals(0, sb.getTargetCount());
        assertNull(sb.getSchedulingConstraints().getRepresentativeTarget());
        assertEquals("Targets", ((BusinessObject) ((ProjectTreeNode) program().getTree().getLastSelectedPathComponent()).getUserObject()).getName(),
                "the parent is selected");
        // deleting an SB strips the dependencies other SBs have on it
        SchedBlock other = SchedBlock.createSchedBlock();
        // other depends on sb's entity ID, and deleting sb must empty that list.
        other.getUnitDependencies().addDependencyList(sb.getEntityID());
        ous.addSchedBlock(other);
        select(program(), sb);
        click("Delete");
        assertEquals(List.of(other), List.of(ous.getSchedBlock()));
        assertEquals(0, other.getUnitDependencies().getDependencyListCount());
    }

    @Test
    void cutCopyAndCloneFollowTheRules() throws Exception {
        // a PI changes the proposal, not the program
        assertTrue(rightClickMenu(proposal(), goal).containsAll(List.of("Cut", "Copy", "Paste", "Clone")));
        List<String> menu = rightClickMenu(program(), target);
        assertFalse(menu.contains("Cut") || menu.contains("Copy") || menu.contains("Clone"), menu.toString());
        p2g();
        // the plan itself is neither moved nor copied; a field source that a target observes is copied, not moved
        menu = rightClickMenu(program(), project.getObsProgram().getObsPlan());
        assertFalse(menu.contains("Cut") || menu.contains("Copy") || menu.contains("Clone"), menu.toString());
        menu = rightClickMenu(program(), sb.getFieldSource()[0]);
        // A field source offers Copy and Clone but not Cut.
        assertEquals(List.of(false, true, true), List.of(menu.contains("Cut"), menu.contains("Copy"), menu.contains("Clone")));
        // a target goes only into its own SB; nothing goes into a read-only tree
        select(program(), target);
        click("Copy");
        SchedBlock other = SchedBlock.createSchedBlock();
        ous.addSchedBlock(other);
        select(program(), other);
        // Pasting the copied target into a different SB leaves that SB without targets.
        click("Paste");
        assertEquals(0, other.getTargetCount());
        program().setDndReadonly(true);
        select(program(), sb);
        // Even the target's own SB refuses the paste while the tree is read-only, so the count
        // stays at 1.
        click("Paste");
        assertEquals(1, sb.getTargetCount());
        program().setDndReadonly(false);
        // an ObsUnitSet is not moved into its own parts
        ObsUnitSet inner = ObsUnitSet.createObsUnitSet();
        ous.addObsUnitSet(inner);
        select(program(), ous);
        click("Cut");
        select(program(), inner);
        // Pasting the cut set into its own child changes nothing: inner stays under ous, and ous
        // stays under the plan.
        click("Paste");
        assertSame(ous, inner.getParent());
        assertSame(project.getObsProgram().getObsPlan(), ous.getParent());
    }
}
