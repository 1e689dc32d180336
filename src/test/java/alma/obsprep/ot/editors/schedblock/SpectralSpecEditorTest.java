/*
 * Exercises a spectral spec form editor and its sub-models against business objects from a
 * generated scheduling block. The block is generated once from a fixture science goal. Each test
 * adds a fresh band 6 spec with one baseband to it, opens that spec in a new editor, and then
 * drives the models through update() calls with field IDs or their table models, checking the spec
 * objects and the visible components. Rules covered include baseband order and naming, duration
 * adjustment, which panels are shown, correlator modes, switching cycles, LO preferences, and
 * copying a spec shared by several targets.
 */
package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BeamSwitchingCycle;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FrequencySwitchingCycle;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.models.schedblock.AbstractSwitchingStateTableModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTableModel;
import alma.obsprep.ot.models.schedblock.BeamSwitchingStateTableModel;
import alma.obsprep.ot.models.schedblock.LOSetupPreferenceModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.schedblock.SpectralWindowModel;
import alma.obsprep.ot.models.schedblock.SpectralWindowTabbedModel;
import alma.obsprep.ot.models.schedblock.SwitchingCycleModel;
import alma.obsprep.ot.models.schedblock.TargetModel;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.Arrays;
import java.util.Optional;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the spectral spec editor: basebands, windows, correlator, switching and LO setup. */
class SpectralSpecEditorTest {

    /**
     * Shared by all tests. Every editorOfNewSpec() call adds another spec to it, so its spec count
     * grows across tests.
     */
    private static SchedBlock sb;

    @BeforeAll
    static void generate() throws Exception {
        GenerationFixtures.init();
        sb = generatedSchedBlock();
    }

    /**
     * Generates the fixture goal's project with its wizard and returns the first scheduling block
     * produced; it is called again where a test needs a block of its own.
     */
    private static SchedBlock generatedSchedBlock() throws Exception {
        ScienceGoal goal = GenerationFixtures.coGoal();
        GenerationFixtures.project(goal);
        goal.getWizard().generate(true);
        return GenerationFixtures.sbs(goal.getObsUnitSet()).get(0);
    }

    /** @return a band 6 spec of the SB with one baseband, shown in a form editor */
    private static SpectralSpecFormEditor editorOfNewSpec() {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(6)));
        sb.addSpectralSpec(ss);
        ss.addNewBaseBand();
        // The model has no parent, and the editor is created before setDocument so it shows the
        // spec as it is loaded.
        SpectralSpecModel model = new SpectralSpecModel(null);
        SpectralSpecFormEditor editor = new SpectralSpecFormEditor(model, null);
        model.setDocument(ss);
        return editor;
    }

    private static SpectralSpec spec(SpectralSpecFormEditor editor) {
        return editor.getModel().getSpectralSpec();
    }

    @Test
    void basebandsAreAddedAfterTheSelectedOneAndDeletedWithTheirSpecification() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        BaseBandConfigTabbedModel basebands = editor.getModel().getBaseBandConfigTabbedModel();
        // A new baseband goes after index 0 and is named BB_2 in row 1. Deleting the first
        // baseband then also removes its specification, so BB_2 moves to index 0.
        basebands.newBO(0);
        assertEquals(2, spec(editor).getBaseBandCount());
        assertEquals(2, basebands.getBaseBandConfigTableModel().getRowCount());
        assertEquals("BB_2", basebands.getBaseBandConfigTableModel().getValueAt(1, 0));
        basebands.deleteBO(basebands.getBO(0));
        assertEquals(1, spec(editor).getFrequencySetup().getBaseBandSpecificationCount());
        assertEquals("BB_2", spec(editor).getBaseBand(0).getBaseBandSpecification().getBaseBandName());
    }

    @Test
    void aCentreFrequencyEditedInTheTableIsShownByTheBasebandEditor() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        BaseBandConfigTabbedModel basebands = editor.getModel().getBaseBandConfigTabbedModel();
        // The value is set through the table's centre-frequency column, not on the business
        // object.
        basebands.getBaseBandConfigTableModel().setValueAt(Frequency.createFrequencyGHZ(231.5), 0,
                BaseBandConfigTableModel.ColumnDescriptor.CENTER_FREQUENCY.ordinal());
        assertEquals(231.5, spec(editor).getBaseBand(0).getBaseBandSpecification().getCenterFrequency().getContentInGHz(), 1e-9);
        // The sub-model shows the very frequency object stored in the specification, not a copy of
        // it.
        assertSame(spec(editor).getBaseBand(0).getBaseBandSpecification().getCenterFrequency(),
                basebands.getSubModel().getDesiredCenterFreqRestModel().getDocument());
    }

    @Test
    void theReceiverTypeFollowsTheReceiverBand() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        // Choosing band 9 switches the receiver type to DSB in both the spec and the read-only
        // field.
        editor.getModel().update(editor, SpectralSpecBaseEditor.RECEIVERBAND_FID, "ALMA_RB_09");
        assertEquals(SpectralSpec.RECEIVERTYPE_DSB, spec(editor).getReceiverType());
        assertEquals("DSB", ((JTextField) editor.getComponent(SpectralSpecBaseEditor.RECEIVERTYPE_FID)).getText());
    }

    @Test
    void adjustMakesEachDurationAMultipleOfTheNextShorterOne() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        BLCorrelatorConfiguration cc = (BLCorrelatorConfiguration) spec(editor).getCorrelatorConfiguration();
        // Worked case: dump 50 ms, channel average 144 ms, integration 1000 ms. 144/50 = 2.88
        // rounds to 3, so the dump becomes 144/3 = 48 ms. 1000/144 ≈ 6.94 rounds to 7, so the
        // integration becomes 7 × 144 = 1008 ms.
        cc.setDumpDuration(Time.createTime(50, Time.UNIT_MS));
        cc.setChannelAverageDuration(Time.createTimeSec(0.144));
        cc.setIntegrationDuration(Time.createTimeSec(1.0));
        // The dump is adjusted before the integration; the expected values are those of that
        // order.
        editor.getModel().update(editor, SpectralSpecBaseEditor.DD_ADJUST_FID, null);
        editor.getModel().update(editor, SpectralSpecBaseEditor.ID_ADJUST_FID, null);
        assertEquals(48, cc.getDumpDuration().getContentInUnits(Time.UNIT_MS), 1e-9);
        assertEquals(Time.UNIT_MS, cc.getDumpDuration().getUnit(), "the unit is kept");
        assertEquals(1.008, cc.getIntegrationDuration().getContentInUnits(Time.UNIT_S), 1e-9);
    }

    @Test
    void panelsFollowTheCorrelatorAndTheSquareLawSetup() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        assertTrue(editor.getComponent(SpectralSpecBaseEditor.BLPANEL_FID).isVisible());
        assertFalse(editor.getComponent(SpectralSpecBaseEditor.ACAPANEL_FID).isVisible());
        assertFalse(editor.getComponent(SpectralSpecBaseEditor.SQUARELAW_FID).isVisible());
        // Turning on square-law use creates the setup on the spec and reveals its panel.
        editor.getModel().update(editor, SpectralSpecBaseEditor.USESQUARELAW_FID, true);
        assertTrue(spec(editor).hasSquareLawSetup());
        assertTrue(editor.getComponent(SpectralSpecBaseEditor.SQUARELAW_FID).isVisible());

        // The correlator is replaced on the spec directly, so the document is set again for the
        // editor to show the ACA panel and hide the baseline one.
        spec(editor).setCorrelatorConfiguration(ACACorrelatorConfiguration.createACACorrelatorConfiguration());
        editor.getModel().setDocument(spec(editor));
        assertTrue(editor.getComponent(SpectralSpecBaseEditor.ACAPANEL_FID).isVisible());
        assertFalse(editor.getComponent(SpectralSpecBaseEditor.BLPANEL_FID).isVisible());
    }

    @Test
    void aCorrelatorModeSetsTheWindowsBandwidthChannelsAndPolarization() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        SpectralWindowTabbedModel windows = editor.getModel().getBaseBandConfigTabbedModel().getSubModel().getSwTabbedModel();
        // A new window is added and selected as the last one, so the tabbed model's sub-model
        // edits it.
        SpectralWindowI window = windows.newBO();
        windows.select(windows.getBOCount() - 1);
        CorrConfigMode mode = CorrConfigMode.getAllModes().iterator().next();
        SpectralWindowModel windowModel = windows.getSubModel();
        // Setting the mode copies the mode's effective bandwidth, nominal channel count and
        // polarization products to the window. The mode's name also appears in column 6 of the
        // window table.
        windowModel.update(null, SpectralWindowEditor.MODE_FID, mode.toString());
        AbstractSpectralWindow w = (AbstractSpectralWindow) window;
        assertEquals(mode.getEffectiveBandwidth().getContentInMHz(), w.getEffectiveBandwidth().getContentInMHz(), 1e-9);
        assertEquals(mode.getNominalChannels(), w.getEffectiveNumberOfChannels());
        assertEquals(mode.getPolarization().polnProducts, w.getPolnProducts());
        assertEquals(mode.toString(), windows.getTableModel().getValueAt(windows.getBOCount() - 1, 6));

        // Two channel-average regions are added, at -1 and at 0, giving a count of 2; deleting
        // index 0 leaves one row in the table.
        windowModel.update(null, SpectralWindowEditor.ADDCAR_FID, -1);
        windowModel.update(null, SpectralWindowEditor.ADDCAR_FID, 0);
        assertEquals(2, w.getChannelAverageRegionCount());
        windowModel.update(null, SpectralWindowEditor.DELETECAR_FID, 0);
        assertEquals(1, windowModel.getCARTableModel().getRowCount());
        // Deleting the window removes it from the baseband, which holds no windows afterwards.
        windows.deleteBO(window);
        assertEquals(0, spec(editor).getBaseBand(0).getSpectralWindowCount());
    }

    @Test
    void frequencySwitchingHasACycleWhoseStatesAreAddedWithTheNextBin() {
        SwitchingCycleModel switching = editorOfNewSpec().getModel().getSwitchCycleModel();
        // Choosing frequency switching gives the spec a frequency switching cycle.
        switching.update(null, SwitchingCycleEditor.SWITCHINGTYPE_FID, SpectralSpec.SWITCHINGTYPE_FREQUENCY_SWITCHING);
        FrequencySwitchingCycle cycle = (FrequencySwitchingCycle) switching.getSpectralSpec().getAbstractSwitchingCycle();
        switching.update(null, SwitchingCycleEditor.ADDSTATE_FID, -1);
        // Each added state gets the next bin, so the second state has bin 2.
        switching.update(null, SwitchingCycleEditor.ADDSTATE_FID, -1);
        assertEquals(2, switching.getStateTableModel().getRowCount());
        assertEquals(2, cycle.getFrequencySwitchingState(1).getBin());
        switching.update(null, SwitchingCycleEditor.REMOVESTATE_FID, 0);
        assertEquals(1, cycle.getFrequencySwitchingState().length);
        // With switching turned off there is no state table model at all.
        switching.update(null, SwitchingCycleEditor.SWITCHINGTYPE_FID, SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
        assertEquals(null, switching.getStateTableModel());
    }

    @Test
    void aBeamSwitchingCycleIsShownInTheTableOfItsPositions() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        BeamSwitchingCycle cycle = BeamSwitchingCycle.createBeamSwitchingCycle();
        spec(editor).setAbstractSwitchingCycle(cycle);
        // The cycle is attached to the spec directly, so the document is set again for the
        // switching model to pick it up.
        editor.getModel().setDocument(spec(editor));
        SwitchingCycleModel switching = editor.getModel().getSwitchCycleModel();
        switching.update(null, SwitchingCycleEditor.ADDSTATE_FID, -1);
        AbstractSwitchingStateTableModel states = switching.getStateTableModel();
        // A position written in the table lands on the state in arcminutes. The table has 4
        // columns, and the first state is in bin 1.
        states.setValueAt(Angle.createAngle(2, Angle.UNIT_ARCMIN), 0, BeamSwitchingStateTableModel.COL_POSITION);
        assertEquals(4, states.getColumnCount());
        assertEquals(2, cycle.getBeamSwitchingState(0).getPosition().getContentInUnits(Angle.UNIT_ARCMIN), 1e-9);
        assertEquals(1, states.getValueAt(0, AbstractSwitchingStateTableModel.COL_BIN));
    }

    @Test
    void loPreferencesAreSetOnTheBasebandOfTheirName() {
        SpectralSpecFormEditor editor = editorOfNewSpec();
        BaseBandConfigTabbedModel basebands = editor.getModel().getBaseBandConfigTabbedModel();
        basebands.newBO(0);
        // After these two steps the only baseband is BB_2, at index 0.
        basebands.deleteBO(basebands.getBO(0));
        LOSetupPreferenceModel preferences = basebands.getLOSetupPreferenceModel();
        // Preference slot 1 is used, yet the values land on specification 0. The preference
        // follows the baseband named BB_2, not its position in the list.
        preferences.update(null, LOSetupPreferenceEditor.weightFIDs[1], "50");
        preferences.update(null, LOSetupPreferenceEditor.sbchoiceFIDs[1], "LSB");
        assertEquals(50, spec(editor).getFrequencySetup().getBaseBandSpecification(0).getWeighting(), 1e-9);
        assertEquals("LSB", spec(editor).getFrequencySetup().getBaseBandSpecification(0).getSideBandPreference());
    }

    @Test
    void onlyThisGivesTheTargetACopyOfItsSpectralSpec() throws Exception {
        // A separately generated block is used because duplicating changes its spec list.
        SchedBlock own = generatedSchedBlock();
        Target target = own.getTarget(0);
        SpectralSpec shared = target.getSpectralSpec();
        // Counts every target in the block that uses the same spec object; the used-by list must
        // report that many.
        long users = Arrays.stream(own.getTarget()).filter(t -> t.getSpectralSpec() == shared).count();
        TargetModel model = new TargetModel(null);
        model.setDocument(target);
        assertEquals(users, model.getSpectralSpecModel().getUsedByTargetModel().getTargets().size());
        int specs = own.getSpectralSpec().length;
        // Afterwards the target has its own new spec, the block has one more spec, and only this
        // target uses it. The copy has as many baseband configurations as the original.
        model.duplicateSpectralSpec();
        assertNotSame(shared, target.getSpectralSpec());
        assertEquals(specs + 1, own.getSpectralSpec().length);
        assertEquals(1, model.getSpectralSpecModel().getUsedByTargetModel().getTargets().size());
        AbstractCorrelatorConfiguration cc = target.getSpectralSpec().getCorrelatorConfiguration();
        assertEquals(shared.getCorrelatorConfiguration().getBaseBandConfigCount(), cc.getBaseBandConfigCount());
    }
}
