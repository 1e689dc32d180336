/*
 * Exercises the Calibration Setup page of a science goal: switching between system-defined and
 * user-defined calibration; adding, cancelling and deleting calibrator queries and fixed
 * calibrators; forcing a DGC strategy; and the dialog that picks a calibration to add. Before each
 * test a new goal with a 100 GHz representative frequency is shown in a window, and its page,
 * model and calibrator table are stored in fields for the test body. Rows are added through
 * model.update with the editor's field ID constants, while selections and deletions go through the
 * page's buttons. Both paths act on the one goal's CalibrationSetupParameters.
 */
package alma.obsprep.ot.editors.obsproject;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Calibration Setup page of a science goal, and the choice of a calibration to add. */
class CalibrationSetupEditorTest {
    /**
     * These fields are filled by open() on the event thread and read by the test that follows;
     * each test gets its own.
     */
    private ScienceGoal sg;
    private CalibrationSetupParameters csp;
    private CalibrationSetupParametersEditor page;
    private CalibrationSetupParametersModel model;
    private JTable table;

    @BeforeAll
    static void init() throws Exception {
        // Set before InitServices.init, so the property is already in place when the services
        // start.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @BeforeEach
    void open() throws Exception {
        onEdt(() -> {
            sg = ScienceGoal.createScienceGoal();
            // The representative frequency is set before the editor is built from this goal.
            sg.getSpectralSetupParameters().getRepresentativeFrequency().setContentInGHz(100);
            csp = sg.getCalibrationSetupParameters();
            SingleFieldScienceGoalEditor goalEditor = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg,
                    SingleFieldScienceGoalEditor.class);
            page = goalEditor.getCalibrationSetupParametersEditor();
            model = (CalibrationSetupParametersModel) page.getModel();
            // The calibrator table is the first JTable found on the page.
            table = Screens.find(page, JTable.class).orElseThrow();
        });
    }

    /**
     * Reads column c from every row, top to bottom; an empty table gives an empty list.
     */
    private List<Object> column(int c) {
        List<Object> values = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            values.add(table.getValueAt(r, c));
        }
        return values;
    }

    @Test
    void calibratorsAreTheSystemsUntilTheUserDefinesThem() throws Exception {
        onEdt(() -> {
            assertTrue(((JRadioButton) Screens.button(page, "System-defined calibration (recommended)")).isSelected());
            // Two parents up from the table is its scroll pane (table, viewport, scroll pane),
            // which stays hidden while calibration is system-defined.
            assertFalse(table.getParent().getParent().isVisible());
            Screens.button(page, "User-defined calibration").doClick();
            assertEquals(CalibrationSetupParameters.SELECTION_USER, csp.getSelection());
            assertTrue(table.getParent().getParent().isVisible());
            // the goal's default calibrations, but for atmosphere and the first bandpass
            assertEquals(List.of("AMPLITUDE", "BANDPASS", "PHASE"), column(0));
            // Column 1 names the kind of each row, and the default rows all come in as queries.
            assertEquals(List.of("Query", "Query", "Query"), column(1));
            Screens.button(page, "Enhanced astrometric accuracy").doClick();
            assertEquals(CalibrationSetupParameters.POSITIONALACCURACY_ENHANCED, csp.getPositionalAccuracy());
        });
    }

    @Test
    void queriesAndFixedCalibratorsAreAddedCancelledAndDeleted() throws Exception {
        onEdt(() -> {
            Screens.button(page, "User-defined calibration").doClick();
            // Rows are added through the model with a null source, the field ID as the action and
            // the calibration intent as the value.
            model.update(null, CalibrationSetupParametersEditor.ADD_CALIBRATOR_QUERY, QuerySource.INTENDEDUSE_CHECKSOURCE);
            model.update(null, CalibrationSetupParametersEditor.ADD_FIXED_CALIBRATOR, QuerySource.INTENDEDUSE_POLARIZATION);
            assertEquals(List.of("AMPLITUDE", "BANDPASS", "PHASE", "CHECKSOURCE", "POLARIZATION"), column(0));
            // The fixed calibrator is the fifth row; it defaults to Uranus, and its last column
            // holds the CalibrationTargetParameters object itself, the first one in the setup.
            assertEquals("Fixed", table.getValueAt(4, 1));
            assertEquals(CalibrationTargetParameters.SOLARSYSTEMOBJECT_URANUS, table.getValueAt(4, 2));
            assertEquals(csp.getCalibrationTargetParameters(0), table.getValueAt(4, 6));
            // the edit dialog of the fixed calibrator added was cancelled
            model.removeMostRecentlyAddedCalibrator();
            // Only the fixed row goes: the four query rows stay and no fixed calibrator is left.
            assertEquals(4, table.getRowCount());
            assertEquals(0, csp.getCalibrationTargetParametersCount());
            // Rows 1 and 2 are BANDPASS and PHASE, so deleting them leaves two queries.
            table.setRowSelectionInterval(1, 2);
            Screens.button(page, "Delete").doClick();
            assertEquals(List.of("AMPLITUDE", "CHECKSOURCE"), column(0));
            assertEquals(2, csp.getQuerySourceCount());
            Screens.button(page, "Delete All").doClick();
            assertEquals(0, table.getRowCount());
            assertEquals(0, csp.getQuerySourceCount());
        });
    }

    @Test
    void fixedCalibratorsAloneAreKeptWhenTheCalibrationIsUserDefinedAgain() throws Exception {
        onEdt(() -> {
            Screens.button(page, "User-defined calibration").doClick();
            Screens.button(page, "Delete All").doClick();
            // Only a fixed calibrator exists when calibration goes back to system-defined; coming
            // back to user-defined then shows that row alone, without the three default queries
            // the first test gets.
            model.update(null, CalibrationSetupParametersEditor.ADD_FIXED_CALIBRATOR, QuerySource.INTENDEDUSE_POLARIZATION);
            Screens.button(page, "System-defined calibration (recommended)").doClick();
            Screens.button(page, "User-defined calibration").doClick();
            assertEquals(List.of("POLARIZATION"), column(0));
            assertEquals(1, csp.getCalibrationTargetParametersCount());
        });
    }

    @Test
    void forcingDgcMakesTheCalibratorsUserDefinedAndTheOverrideResetsIt() throws Exception {
        onEdt(() -> {
            // Forcing the back-to-back strategy alone switches the selection to user-defined and
            // fills the table with the three default queries.
            model.update(null, CalibrationSetupParametersEditor.FORCE_DGC, CalibrationSetupParameters.FORCEDDGCSTRATEGY_B2B);
            assertEquals(CalibrationSetupParameters.FORCEDDGCSTRATEGY_B2B, csp.getForcedDGCStrategy());
            assertEquals(CalibrationSetupParameters.SELECTION_USER, csp.getSelection());
            assertEquals(3, table.getRowCount());
            // Turning the override on is expected to reset the combo to no forced strategy.
            model.update(null, CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR, true);
            assertTrue(csp.getIsDGCOverride());
            assertTrue(((JCheckBox) page.getComponent(CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR)).isSelected());
            assertEquals(CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE,
                    ((JComboBox<?>) page.getComponent(CalibrationSetupParametersEditor.FORCE_DGC)).getSelectedItem());
        });
    }

    @Test
    void aGoalIsOfferedItsCalibrationsOnlyAndGetsTheOneChosen() throws Exception {
        onEdt(() -> {
            NewCalibratorDialog dialog = new NewCalibratorDialog(null, sg);
            List<String> offered = new ArrayList<>();
            // The radio buttons sit in the first component of the content pane, in the order they
            // are offered.
            for (Component c : ((Container) dialog.getContentPane().getComponent(0)).getComponents()) {
                if (c instanceof JRadioButton b) {
                    offered.add(b.getText());
                }
            }
            assertEquals(List.of("AMPLITUDE", "BANDPASS", "PHASE", "POLARIZATION", "CHECKSOURCE"), offered);
            // With AMPLITUDE and PHASE unselectable, PHASE is disabled and BANDPASS is the button
            // left selected.
            dialog.setUnselectable(List.of(QuerySource.INTENDEDUSE_AMPLITUDE, QuerySource.INTENDEDUSE_PHASE));
            assertFalse(Screens.button(dialog.getContentPane(), "PHASE").isEnabled());
            assertTrue(Screens.button(dialog.getContentPane(), "BANDPASS").isSelected());
            Screens.button(dialog.getContentPane(), "POLARIZATION").doClick();
            Screens.button(dialog.getContentPane(), "Create").doClick();
            assertEquals(QuerySource.INTENDEDUSE_POLARIZATION, dialog.getCalibrationSelected());

            // A fresh dialog closed with Cancel reports no calibration.
            NewCalibratorDialog cancelled = new NewCalibratorDialog(null, sg);
            Screens.button(cancelled.getContentPane(), "Cancel").doClick();
            assertNull(cancelled.getCalibrationSelected());
        });
    }
}
