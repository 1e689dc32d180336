/*
 * Drives the LO tool's model through update calls with field ids, as the editor's buttons and
 * fields would, then checks the tuning it computes. Each test opens a fresh model, editor and
 * parameter document, picks a receiver type and fills baseband rows. Pressing calculate then
 * leaves one of two results: a tuning, read back through the tuning-parameters model, or a null
 * tuning with a feedback message. The last test shows the model itself holds the four-baseband
 * limit, not only the add button's enabled state.
 */
package alma.obsprep.services.losolutions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.losolutions.LOToolModel.DSBbasebandSpecTableColumnDescriptor;
import alma.obsprep.services.losolutions.LOToolModel.SSBbasebandSpecTableColumnDescriptor;
import alma.obsprep.services.losolutions.wrappers.LO2ParametersWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandPreferenceWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.obsprep.services.losolutions.wrappers.TuningParametersWrapper;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Frequency;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The LO tool: basebands and sidebands in, LO settings out, or why there are none. */
class LOToolEditorTest {

    /**
     * Both fields are rebuilt by open for every test and every loop pass, so no state carries over
     * between cases.
     */
    private LOToolModel model;
    private LOToolEditor editor;

    @BeforeAll
    static void init() throws Exception {
        // Runs once for the class, before any model is built.
        GenerationFixtures.init();
    }

    /** Opens the tool as its main does, with basebands at the sky frequencies (GHz) of the receiver type chosen. */
    private void open(String receiverType, double... skyGHz) {
        // The order matters: the model is built with a null argument, the editor is made on it,
        // and the document is set before any update. The receiver type is chosen before rows are
        // added, so added rows go to the table that type uses: the SSB table for the first label
        // and the DSB table for the second, as the tests read them.
        model = new LOToolModel(null);
        editor = new LOToolEditor(model);
        model.setDocument(new LOToolParameters());
        model.update(editor, LOToolEditor.RECEIVERTYPE_FID, receiverType);
        for (int i = 0; i < skyGHz.length; i++) {
            // Each press adds row i, and only then is that row's sky-frequency cell set, so rows
            // and frequencies keep the same order.
            model.update(editor, LOToolEditor.ADDBUTTON_FID, null);
            model.getSSBTableModel().setValueAt(Frequency.createFrequencyGHZ(skyGHz[i]), i,
                    SSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY.ordinal());
        }
    }

    /**
     * Returns null after a calculation that found no LO setup; otherwise it holds the LO1 and one
     * LO2 entry per baseband.
     */
    private TuningParametersWrapper tuning() {
        return model.getTuningParametersModel().getTuningParameters();
    }

    @Test
    void eachBasebandGetsAnIFInTheBandAndItsSkyFrequencyBack() {
        // Three band 6 sky frequencies on the first receiver type must give exactly three LO2
        // entries.
        open(LOToolEditor.ReceiverType.getLabels()[0], 230.5, 232.5, 245.0);
        model.update(editor, LOToolEditor.CALCBUTTON_FID, null);
        ReceiverBand band6 = ReceiverBand.getReceiverBand(6);
        assertEquals(3, tuning().getLO2Count());
        double lo1 = tuning().getActualLO1().getContentInGHz();
        assertTrue(lo1 >= band6.getLOMin() && lo1 <= band6.getLOMax(), "LO1 " + lo1);
        double[] sky = {230.5, 232.5, 245.0};
        for (int i = 0; i < sky.length; i++) {
            LO2ParametersWrapper lo2 = tuning().getLO2(i);
            double ifGHz = lo2.getIFFrequency().getContentInGHz();
            // The IF must sit at least 1 GHz inside each edge of band 6's IF range, not merely
            // within it.
            assertTrue(ifGHz >= band6.getIFMin() + 1 && ifGHz <= band6.getIFMax() - 1, "IF " + ifGHz);
            // A single-sideband baseband has only one positive sideband sky frequency, so the
            // positive one is taken. It must equal the requested frequency, in row order.
            double got = lo2.getUSBSkyFrequency().getContentInGHz() > 0 ? lo2.getUSBSkyFrequency().getContentInGHz()
                    : lo2.getLSBSkyFrequency().getContentInGHz();
            assertEquals(sky[i], got, 1e-6);
        }
        // Cells of the tuning table carry their unit, so row 0, column 1 renders as text ending in
        // GHz.
        assertTrue(model.getTuningParametersModel().getTableModel().getValueAt(0, 1).toString().endsWith("GHz"));
    }

    @Test
    void aSidebandPreferenceTunesTheBasebandOnThatSideOfLO1() {
        // Each preference runs on a freshly opened tool with a single 230.5 GHz baseband.
        for (SidebandPreferenceWrapper side : new SidebandPreferenceWrapper[] {SidebandPreferenceWrapper.Lower, SidebandPreferenceWrapper.Upper}) {
            open(LOToolEditor.ReceiverType.getLabels()[0], 230.5);
            model.getSSBTableModel().setValueAt(side, 0, SSBbasebandSpecTableColumnDescriptor.SIDEBAND_PREF.ordinal());
            model.update(editor, LOToolEditor.CALCBUTTON_FID, null);
            boolean lower = side == SidebandPreferenceWrapper.Lower;
            // Lower sideband means the sky frequency lies below LO1. So Lower must put LO1 above
            // 230.5 GHz and Upper must put it below.
            assertEquals(lower, tuning().getActualLO1().getContentInGHz() > 230.5, side.toString());
            LO2ParametersWrapper lo2 = tuning().getLO2(0);
            assertEquals(230.5, (lower ? lo2.getLSBSkyFrequency() : lo2.getUSBSkyFrequency()).getContentInGHz(), 1e-6);
        }
    }

    @Test
    void aDoubleSidebandPairPutsLO1BetweenItsSkyFrequencies() {
        // The second receiver type is opened with no sky frequencies, so its one baseband is added
        // here and filled through the DSB table.
        open(LOToolEditor.ReceiverType.getLabels()[1]);
        model.update(editor, LOToolEditor.ADDBUTTON_FID, null);
        model.getDSBTableModel().setValueAt(Frequency.createFrequencyGHZ(646), 0, DSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY_1.ordinal());
        model.getDSBTableModel().setValueAt(Frequency.createFrequencyGHZ(662), 0, DSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY_2.ordinal());
        model.getDSBTableModel().setValueAt(SidebandSelectWrapper.Both, 0, DSBbasebandSpecTableColumnDescriptor.SIDEBANDSELECT.ordinal());
        model.update(editor, LOToolEditor.CALCBUTTON_FID, null);
        // With both sidebands selected, LO1 lands midway: (646 + 662) / 2 = 654 GHz, which leaves
        // each sky frequency 8 GHz away on its own side.
        assertEquals(654, tuning().getActualLO1().getContentInGHz(), 1e-6);
        assertEquals(646, tuning().getLO2(0).getLSBSkyFrequency().getContentInGHz(), 1e-6);
        assertEquals(662, tuning().getLO2(0).getUSBSkyFrequency().getContentInGHz(), 1e-6);
    }

    @Test
    void anImpossibleTuningIsReportedAndNoneShown() {
        // The two sky frequencies are 61 GHz apart, and the calculation finds no LO setup that
        // serves both.
        open(LOToolEditor.ReceiverType.getLabels()[0], 212.0, 273.0);
        model.update(editor, LOToolEditor.CALCBUTTON_FID, null);
        // On failure the tuning is null, the feedback text area explains why, and the tuning table
        // has no rows.
        assertNull(tuning());
        String message = ((JTextArea) editor.getComponent(LOToolEditor.FEEDBACK_FID)).getText();
        assertTrue(message.startsWith("No LO setup"), message);
        assertEquals(0, model.getTuningParametersModel().getTableModel().getRowCount());
    }

    @Test
    void atMostFourBasebandsAndDeleteRemovesTheSelectedOne() {
        // Four rows reach the limit, so the add button is already disabled before anything else
        // happens.
        open(LOToolEditor.ReceiverType.getLabels()[0], 100, 101, 102, 103);
        assertFalse(editor.getComponent(LOToolEditor.ADDBUTTON_FID).isEnabled());
        // Pressing add through the model anyway still leaves four rows, so the limit is enforced
        // in the model too.
        model.update(editor, LOToolEditor.ADDBUTTON_FID, null);
        assertEquals(4, model.getLOToolParameters().getBasebandParametersCount());
        // Deleting the selected row 1 (101 GHz) shifts 102 GHz up into row 1 and enables the add
        // button again.
        editor.ssbBasebandTable.setRowSelectionInterval(1, 1);
        model.update(editor, LOToolEditor.DELETEBUTTON_FID, null);
        assertEquals(102, model.getLOToolParameters().getSSBSpecs().get(1).getSkyFrequency().getContentInGHz(), 1e-9);
        assertTrue(editor.getComponent(LOToolEditor.ADDBUTTON_FID).isEnabled());
    }
}
