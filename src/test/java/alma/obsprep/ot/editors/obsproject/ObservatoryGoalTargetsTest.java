/*
 * Runs calibrator and target queries against the local calibrator catalogue through their dialogs
 * and checks what the user gets back. The catalogue is started once, and each dialog gets a
 * CalibratorExpertModel over a query source with a controller subscribed. Widgets are driven on
 * the event thread. Queries answer later, so the tests leave the event thread and poll the result
 * table until it has the expected number of rows, passing dialogs and tables between blocks in
 * one-element arrays. The last two tests share the singleton CalibrationTargetParametersDialog and
 * bind it to a new document each time.
 */
package alma.obsprep.ot.editors.obsproject;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.LocalCatalogue;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.Container;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Targets and calibrator queries of goals, looked up in the local calibrator catalogue. */
class ObservatoryGoalTargetsTest {

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
        // Started after the services and before any query is sent.
        LocalCatalogue.start();
    }

    private static CalibratorExpertModel model(QuerySourceAdapter document) {
        // Each model gets its controller subscribed before a dialog uses it.
        CalibratorExpertModel model = new CalibratorExpertModel(document);
        model.subscribe(new CalibratorExpertController());
        return model;
    }

    /**
     * Polls every 50 ms, up to 200 times (about 10 seconds), and reads the condition on the event
     * thread; the sleep happens off that thread, so query results can reach the table in between.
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
    void targetsAreSelectedFromTheSourcesFound() throws Exception {
        // One-element arrays carry the dialog and table from one onEdt block to the next.
        ObservatoryGoalTargetSelectorDialog[] dialog = new ObservatoryGoalTargetSelectorDialog[1];
        JTable[] table = new JTable[1];
        onEdt(() -> {
            // This dialog wraps a schedblock QuerySource, not the obsproject one imported above.
            dialog[0] = new ObservatoryGoalTargetSelectorDialog(model(new QuerySourceAdapter(alma.obsprep.bo.schedblock.QuerySource.createQuerySource())), true);
            QuerySourceEditor query = Screens.find(dialog[0].getContentPane(), QuerySourceEditor.class).orElseThrow();
            // This dialog shows no source name field.
            assertNull(query.getComponent(QuerySourceEditor.sourceNameFID));
            type(query.getComponent(QuerySourceEditor.raFID), "12:30:00");
            type(query.getComponent(QuerySourceEditor.decFID), "-02:00:00");
            type(query.getComponent(QuerySourceEditor.radiusFID), "10");
            table[0] = Screens.find(dialog[0].getContentPane(), JTable.class).orElseThrow();
            Screens.button(dialog[0].getContentPane(), "Submit Query").doClick();
        });
        // The query around 12:30:00, -02:00:00 with radius 10 is expected to fill 8 rows.
        waitFor(() -> table[0].getRowCount() == 8);
        onEdt(() -> {
            Container pane = dialog[0].getContentPane();
            table[0].setRowSelectionInterval(0, 0);
            Screens.button(pane, "Add Selected").doClick();
            // Adding the same row twice keeps a single entry, as the size check below shows.
            Screens.button(pane, "Add Selected").doClick();
            Screens.button(pane, "OK").doClick();
            List<Measurement> chosen = dialog[0].getCalibratorsSelected();
            assertEquals(1, chosen.size());
            assertEquals("J1229+0203", chosen.get(0).getFormattedName());
        });
    }

    @Test
    void aCalibratorQueryIsTriedOnTheCatalogueAndKeptOrCancelled() throws Exception {
        // A phase query around RA 82.5 deg, Dec -40 deg in ICRS, within 6 degrees, from 84 to 116
        // GHz.
        QuerySource phase = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_PHASE);
        phase.getQueryCenter().setAbsoluteCoordinatesInDegInSystem(82.5, -40, SkyCoordinates.SYSTEM_ICRS);
        phase.setSearchRadius(Angle.createAngle(6, Angle.UNIT_DEG));
        phase.setMinFrequency(Frequency.createFrequencyGHZ(84));
        phase.setMaxFrequency(Frequency.createFrequencyGHZ(116));
        CalibrationSetupParametersQuerySourceEditorDialog[] dialog = new CalibrationSetupParametersQuerySourceEditorDialog[1];
        JTable[] table = new JTable[1];
        onEdt(() -> {
            // The last constructor argument false gives an active dialog; the one built with true
            // below has OK disabled.
            dialog[0] = new CalibrationSetupParametersQuerySourceEditorDialog(model(new QuerySourceAdapter(phase)), null, true, false);
            table[0] = Screens.find(dialog[0].getContentPane(), JTable.class).orElseThrow();
            Screens.button(dialog[0].getContentPane(), "Test Query").doClick();
        });
        waitFor(() -> table[0].getRowCount() == 3);
        onEdt(() -> {
            QuerySourceEditor query = Screens.find(dialog[0].getContentPane(), QuerySourceEditor.class).orElseThrow();
            // Typing into the field updates the query source at once, so the next Test Query asks
            // for at most 1 source.
            type(query.getComponent(QuerySourceEditor.maxSourcesFID), "1");
            assertEquals(1, phase.getMaxSources());
            Screens.button(dialog[0].getContentPane(), "Test Query").doClick();
        });
        // With at most one source, the table is expected to hold 2 rows.
        waitFor(() -> table[0].getRowCount() == 2);
        onEdt(() -> {
            assertEquals("J0522-3627", table[0].getValueAt(0, 0));
            Screens.button(dialog[0].getContentPane(), "OK").doClick();
            // OK leaves this dialog not cancelled, while Cancel on the passive one marks it
            // cancelled.
            assertFalse(dialog[0].isCancelled());
            CalibrationSetupParametersQuerySourceEditorDialog passive = new CalibrationSetupParametersQuerySourceEditorDialog(
                    model(new QuerySourceAdapter(phase)), null, true, true);
            assertFalse(Screens.button(passive.getContentPane(), "OK").isEnabled());
            Screens.button(passive.getContentPane(), "Cancel").doClick();
            assertTrue(passive.isCancelled());
        });
    }

    @Test
    void aFixedCalibratorIsPickedFromTheCatalogueWithAllItsFluxes() throws Exception {
        onEdt(() -> {
            CalibrationTargetParameters amplitude = CalibrationTargetParameters.createCalibrationTargetParameters(QuerySource.INTENDEDUSE_AMPLITUDE);
            // The dialog is a shared instance, and setDocument binds it to this test's calibrator.
            CalibrationTargetParametersDialog dialog = CalibrationTargetParametersDialog.getInstance();
            dialog.setDocument(amplitude);
            // A new calibrator starts as a solar system object.
            assertTrue(Screens.button(dialog.getContentPane(), "Solar system object").isSelected());
            // The ALMA catalogue is chosen before a source is fetched from it.
            CalibratorExpert.getInstance().setCatalogueAccess(CalibratorExpert.SourceCatalog.ALMA);
            // Picking a measurement switches the dialog to Source and copies its name, position
            // and fluxes into the calibrator.
            dialog.pickFromCatalogue(CalibratorExpert.getInstance().getSource(8).getMeasurements().get(1));
            assertTrue(Screens.button(dialog.getContentPane(), "Source").isSelected());
            assertEquals("J1229+0203", amplitude.getSourceName());
            assertEquals(187.27792, amplitude.getSourceCoordinates().getLongitude().getContentInUnits(Longitude.UNIT_DEG), 1e-6);
            JTable fluxes = Screens.find(dialog.getContentPane(), JTable.class).orElseThrow();
            assertEquals(4, fluxes.getRowCount());
            // Removing rows 2 and 3 of the four leaves two flux entries, the second at 8.3 Jy.
            fluxes.setRowSelectionInterval(2, 3);
            Screens.button(dialog.getContentPane(), "Remove").doClick();
            assertEquals(2, amplitude.getCalibrationTargetPropertiesCount());
            assertEquals(8.3, amplitude.getCalibrationTargetProperties(1).getFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
        });
    }

    @Test
    void choosingSourceAgainKeepsTheFluxesOfAFixedCalibrator() throws Exception {
        onEdt(() -> {
            CalibrationTargetParameters phase = CalibrationTargetParameters.createCalibrationTargetParameters(QuerySource.INTENDEDUSE_PHASE);
            CalibrationTargetParametersDialog dialog = CalibrationTargetParametersDialog.getInstance();
            dialog.setDocument(phase);
            CalibratorExpert.getInstance().setCatalogueAccess(CalibratorExpert.SourceCatalog.ALMA);
            dialog.pickFromCatalogue(CalibratorExpert.getInstance().getSource(8).getMeasurements().get(1));
            // Choosing Source again, after the pick has already chosen it, keeps all four fluxes.
            Screens.button(dialog.getContentPane(), "Source").doClick();
            assertEquals(4, phase.getCalibrationTargetPropertiesCount());
        });
    }
}
