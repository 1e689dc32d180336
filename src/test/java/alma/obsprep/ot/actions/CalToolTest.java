/*
 * Tests drive the Calibrator Selection Tool through its Swing window, against a local catalogue
 * started once for the class. Before each test, a goal at RA 187.5 and Dec -2 degrees is put into
 * a ready project and selected in the Phase 2 tree. The tool is then found among the main window's
 * menu items and run, which opens a frame holding the expert editor and its query editor. Tests
 * work the editor on the event thread and poll the info label with waitFor until a search has
 * answered. The frame is disposed after every test.
 */
package alma.obsprep.ot.actions;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.services.experts.LocalCatalogue;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Calibrator Selection Tool of the Tool menu, on the local calibrator catalogue. */
class CalToolTest {
    /**
     * These are set inside open() on the event thread before each test. goal is the object the
     * tool searches around, and the object that a found source is added to.
     */
    private ScienceGoal goal;
    private CalTool tool;
    private CalibratorExpertEditor editor;
    private QuerySourceEditor query;

    /**
     * The fixtures and the local catalogue are set up once, before any window is opened.
     */
    @BeforeAll
    static void init() throws Exception {
        GenerationFixtures.init();
        LocalCatalogue.start();
    }

    @BeforeEach
    void open() throws Exception {
        onEdt(() -> {
            goal = GenerationFixtures.goal("Quasar jets", 1.0, 100.0);
            // 187.5 degrees of right ascension is 12.5 hours, so the search field is expected to
            // show 12:30:00 in the first test.
            goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(187.5, -2.0, SkyCoordinates.SYSTEM_ICRS);
            ObsProject project = GenerationFixtures.project(goal);
            project.setStatus(ObsProject.STATUS_READY);
            ObservingToolGui gui = new ObservingToolController().getGui();
            gui.showProject(project);
            ProjectTree tree = gui.primaryProjectCompartment().getTreePanels().getPhase2Tree();
            // The goal's node must be selected before the tool runs, because the first test
            // expects the goal's coordinates in the search fields.
            tree.select(new TreePath(tree.findNodeRepresentingBo(goal).getPath()));
            // Every menu of the bar is scanned. If several items carried this text, the last one
            // found would be kept, and tool stays null if none does.
            for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
                for (Component c : gui.getJMenuBar().getMenu(i).getMenuComponents()) {
                    if (c instanceof JMenuItem item && !(c instanceof JMenu) && "Calibrator Selection Tool".equals(item.getText())) {
                        tool = (CalTool) item.getAction();
                    }
                }
            }
            assertTrue(tool.isEnabled());
            // Running the action with a null event opens tool.frame. The lookups below and close()
            // both depend on that frame.
            tool.actionPerformed(null);
            editor = Screens.find(tool.frame, CalibratorExpertEditor.class).orElseThrow();
            query = Screens.find(editor, QuerySourceEditor.class).orElseThrow();
        });
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> tool.frame.dispose());
    }

    /**
     * Does a depth-first search for the first component whose name equals name. Each child is
     * checked before the search descends into it, and null is returned when nothing matches.
     */
    private static Component named(Container root, String name) {
        for (Component c : root.getComponents()) {
            Component found = name.equals(c.getName()) ? c : c instanceof Container k ? named(k, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * This label carries both the search counts and the input error messages, so the tests read it
     * to tell what happened.
     */
    private String info() {
        return ((JLabel) named(editor, "CalibratorExpertEditor.info")).getText();
    }

    /**
     * Polls done on the event thread every 50 ms, for at most 200 rounds (about 10 seconds), and
     * stops at the first true. The one-element array carries the result out of the lambda. The
     * sleep happens off the event thread, so the editor can handle the reply in the meantime.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        boolean[] ok = new boolean[1];
        for (int i = 0; i < 200 && !ok[0]; i++) {
            Thread.sleep(50);
            onEdt(() -> ok[0] = done.getAsBoolean());
        }
        assertTrue(ok[0], "no answer from the catalogue");
    }

    @Test
    void searchesAroundTheGoalSelectedAndTakesASourceIntoIt() throws Exception {
        JTable[] table = new JTable[1];
        onEdt(() -> {
            table[0] = (JTable) named(editor, "CalibratorExpertEditor.table");
            assertTrue(((JTextField) query.getComponent(QuerySourceEditor.raFID)).getText().contains("12:30:00"));
            Screens.button(editor, "Search").doClick();
        });
        // The label ends with "sources" once the counts are in, as in "8 measurements of 2
        // sources".
        waitFor(() -> info().endsWith("sources"));
        onEdt(() -> {
            Set<Object> names = new HashSet<>();
            // Every row must have column 4 at least 84 and column 3 at most 10 under the default
            // query. Rows repeat a name once per measurement.
            for (int r = 0; r < table[0].getRowCount(); r++) {
                names.add(table[0].getValueAt(r, 0));
                assertTrue((Double) table[0].getValueAt(r, 4) >= 84 && (Double) table[0].getValueAt(r, 3) <= 10);
            }
            // Eight rows reduce to two distinct names, which agrees with the label's count.
            assertEquals(Set.of("J1229+0203", "J1256-0547"), names);
            assertEquals("8 measurements of 2 sources", info());
            CalibratorExpertModel model = (CalibratorExpertModel) editor.getModel();
            // Typing 116 into the maximum frequency and 9 into the minimum flux narrows the
            // search. The next wait uses equality because the old text also ends with "sources".
            type(Screens.subView(query, ValueUnitPairEditor.class, model.getMaxFreqModel().getValueFID()).getInput(), "116");
            type(Screens.subView(query, ValueUnitPairEditor.class, model.getMinFluxModel().getValueFID()).getInput(), "9");
            Screens.button(editor, "Search").doClick();
        });
        waitFor(() -> info().equals("2 measurements of 1 sources"));
        onEdt(() -> {
            assertEquals("J1256-0547", table[0].getValueAt(0, 0));
            // The single remaining row is selected before it is added to the goal as a phase
            // calibrator.
            table[0].setRowSelectionInterval(0, 0);
            editor.addToGoal(List.of(CalibrationTargetParameters.INTENDEDUSE_PHASE));
            CalibrationSetupParameters csp = goal.getCalibrationSetupParameters();
            assertEquals(CalibrationSetupParameters.SELECTION_USER, csp.getSelection());
            CalibrationTargetParameters phase = csp.getCalibrationTargetParameters(0);
            assertEquals(CalibrationTargetParameters.INTENDEDUSE_PHASE, phase.getIntendedUse());
            assertEquals("J1256-0547", phase.getSourceName());
            assertFalse(phase.getNonSiderealMotion());
            // The declination of J1256-0547 must come through as -5.78931 degrees, within 1e-6.
            assertEquals(-5.78931, phase.getSourceCoordinates().getLatitude().getContentInUnits(Latitude.UNIT_DEG), 1e-6);
            // the source comes with all its measurements in the catalogue, not only those found
            assertEquals(4, phase.getCalibrationTargetProperties().length);
            // Index 3 is the last of the four measurements taken with the source.
            assertEquals(343.5, phase.getCalibrationTargetProperties()[3].getFrequency().getContentInUnits(Frequency.UNIT_GHZ), 1e-9);
        });
    }

    @Test
    void anEmptySearchFieldIsReportedAndNotSearched() throws Exception {
        onEdt(() -> {
            // Clearing the radius field must stop the search. The message is expected in the same
            // event-thread task as the click.
            type(query.getComponent(QuerySourceEditor.radiusFID), "");
            Screens.button(editor, "Search").doClick();
            assertEquals("Please enter the radius of the search", info());
        });
        // This is a fixed wait, not waitFor, because nothing is expected to change. It gives a
        // search time to fill the table, had one started.
        Thread.sleep(300);
        onEdt(() -> assertEquals(0, ((JTable) named(editor, "CalibratorExpertEditor.table")).getRowCount()));
    }
}
