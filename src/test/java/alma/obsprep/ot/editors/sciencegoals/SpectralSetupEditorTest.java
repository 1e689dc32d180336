/*
 * Drives the spectral setup page of a single-field science goal through the real main window and
 * checks the goal's spectral setup parameters after each user gesture. Services are initialised
 * once per class. Before each test, a fresh goal is added to an empty proposal, the window is
 * opened and the goal's tree node is selected, which rebuilds sg, gui, editor and spectral.
 * Helpers click the spectral type by its label, find a baseband's sub-editor by its table name,
 * add a window and type its rest frequency, and fetch catalogue lines by transition. Every test
 * body runs inside onEdt, so an assertion error thrown on the event thread is rethrown to JUnit.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.SpectralScanRepresentativeFrequencyVerifier;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.editors.valuetypes.ObservingFrequencyEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.sciencegoals.BLCorrelatorModes;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel.ColumnDescriptor;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;
import alma.obsprep.ot.models.valuetypes.ObservingFrequencyModel;
import alma.obsprep.services.experts.spectralline.DialogSpectralLineChooser;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.SpectralLineCatalogue;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;
import alma.valuetypes.Frequency;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The spectral setup page of a science goal, as the main window shows it. */
class SpectralSetupEditorTest {
    /**
     * These fields are written by open on the event thread and read by the helpers; under JUnit's
     * default per-method lifecycle each test gets its own instance, so no goal or window carries
     * over between tests.
     */
    private ScienceGoal sg;
    private ObservingToolGui gui;
    private SingleFieldScienceGoalEditor editor;
    /**
     * The spectral page of editor, and the root that chooseType, baseband and continuum search.
     */
    private SfiSpectralSetupEditor spectral;

    /**
     * Runs once before any test in the class; the services must be initialised before open builds
     * a window.
     */
    @BeforeAll
    static void init() throws Exception {
        // System properties are global to the JVM. The property is set before init reads
        // configuration and is cleared again in done, so it does not stay set for other test
        // classes run in the same JVM.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    @BeforeEach
    void open() throws Exception {
        // Building the window and selecting the node both touch Swing components, so they run on
        // the event thread. A failure here is rethrown and fails the test before its body runs.
        onEdt(() -> {
            sg = ScienceGoal.createScienceGoal();
            // The Fill callback adds sg to the proposal before showProject. This puts the goal's
            // node in the tree that select searches next; without it, node would be null.
            gui = Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg));
            // orElseThrow fails the setup if no SingleFieldScienceGoalEditor is anywhere in the
            // content pane after the selection.
            editor = Screens.select(gui, sg, SingleFieldScienceGoalEditor.class);
            spectral = editor.getSpectralEditor();
        });
    }

    /**
     * The parameters are read from sg on each call, so every assertion sees the state after the
     * latest gesture.
     */
    private SpectralSetupParameters ssp() {
        return sg.getSpectralSetupParameters();
    }

    /**
     * Clicks the spectral type button with that label, as a user would, so the editor's own
     * listeners switch the type in the parameters.
     */
    private void chooseType(String label) {
        ((OTButtonGroup) spectral.getComponent(SfiSpectralSetupEditor.FID_SPECTRALTYPE)).find(label).doClick();
    }

    /**
     * group is zero-based and table names are one-based: group 0 matches the table named "Baseband
     * 1". Only direct sub-views of the spectral page are searched, and orElseThrow fails the test
     * if none matches.
     */
    private SpectralWindowGroupEditor baseband(int group) {
        return spectral.getSubViews().stream().filter(v -> v instanceof SpectralWindowGroupEditor g && g.getTable().getName().equals("Baseband " + (group + 1)))
                .map(SpectralWindowGroupEditor.class::cast).findFirst().orElseThrow();
    }

    /** Adds a window to a baseband with its editor's button and types its rest frequency into the table. */
    private ScienceSpectralWindow addWindow(int group, double restGHz) {
        // Looked up anew on each call, because the sub-view list is read from the page at call
        // time.
        SpectralWindowGroupEditor bb = baseband(group);
        ((JButton) bb.getComponent(SpectralWindowGroupEditor.FID_ADD_WINDOW)).doClick();
        JTable table = bb.getTable();
        // The new window is taken to be the last row, so this relies on the add button appending
        // its row at the end of the table.
        int row = table.getRowCount() - 1;
        // The value goes through the table model, as a cell edit would, rather than onto the
        // window object, so the model's handling of a typed frequency is what gets tested.
        table.setValueAt(Frequency.createFrequencyGHZ(restGHz), row, ColumnDescriptor.CENTERFREQREST.getColumnIndex());
        // The window is read back from the model at the same row, so the caller holds the business
        // object behind that row.
        return ((MultiResolutionElementTableModel) table.getModel()).getSpectralWindow(row);
    }

    private ObservingFrequencyEditor continuum() {
        // Takes the first ObservingFrequencyEditor among the page's direct sub-views; nested views
        // are not searched.
        return (ObservingFrequencyEditor) spectral.getSubViews().stream().filter(ObservingFrequencyEditor.class::isInstance).findFirst().orElseThrow();
    }

    private static SpectralLine line(String transition) {
        // Matches the transition text exactly and takes the first match; orElseThrow fails the
        // test if the catalogue has no such line.
        return SpectralLineCatalogue.getInstance(false).getLinesByFrequency().stream().filter(l -> l.getTransition().equals(transition))
                .findFirst().orElseThrow();
    }

    @Test
    void theMainWindowOpensTheGoalEditorAndItsSpectralView() throws Exception {
        onEdt(() -> {
            // The editor found by select must be the same instance the editor registry holds for
            // science goals, not merely an equal one.
            assertSame(editor, gui.getEditors().editorFor(EditorType.FORM, ScienceGoal.class));
            ScienceViewSpectralVisualEditor visual = Screens.find(gui.getContentPane(), ScienceViewSpectralVisualEditor.class).orElseThrow();
            assertSame(visual, gui.getEditors().editorFor(EditorType.VISUAL_SPECTRAL, ScienceGoal.class));
            // Page names are read by index 0 to 5, so this also fixes the order of the goal
            // editor's six tabs.
            assertEquals(List.of("General", "Field Setup", "Spectral Setup", "Calibration Setup", "Control and Performance",
                    "Technical Justification"), List.of(0, 1, 2, 3, 4, 5).stream().map(editor::getPageName).toList());
        });
    }

    @Test
    void spectralLineWindowsAreAddedEditedAndOneIsRepresentative() throws Exception {
        onEdt(() -> {
            chooseType("Spectral Line");
            assertTrue(ssp().isSpectralLine());
            // The first window goes to the table named "Baseband 1" (group 0) and the second to
            // group 1.
            ScienceSpectralWindow co = addWindow(0, 230.538);
            ScienceSpectralWindow c18o = addWindow(1, 219.560354);
            assertEquals(2, ssp().getScienceSpectralWindowCount());
            assertEquals(230.538, co.getCenterFrequency().getContentInGHz(), 1e-9);
            assertEquals(1, c18o.getGroupIndex());
            assertTrue(co.getRepresentativeWindow(), "the first window added is representative");
            // Ticking the representative cell of the second window's row moves the flag: the
            // parameters now report c18o, and co loses its flag, so only one window stays
            // representative.
            baseband(1).getTable().setValueAt(true, 0, ColumnDescriptor.SETREPFREQ.getColumnIndex());
            assertSame(c18o, ssp().getRepresentativeSpectralWindow());
            assertFalse(co.getRepresentativeWindow());
            // one window per baseband with four windows at most: a full baseband takes no more
            assertFalse(baseband(0).getComponent(SpectralWindowGroupEditor.FID_ADD_WINDOW).isEnabled());
            assertTrue(baseband(2).getComponent(SpectralWindowGroupEditor.FID_ADD_WINDOW).isEnabled());
            // Remove acts on the selected row, so row 0 is selected first. button returns null if
            // no "Remove" text is found, which would fail here with a NullPointerException.
            baseband(0).getTable().setRowSelectionInterval(0, 0);
            Screens.button(baseband(0), "Remove").doClick();
            assertEquals(1, ssp().getScienceSpectralWindowCount());
        });
    }

    @Test
    void theRepresentativeFrequencyFollowsTheWindowTicked() throws Exception {
        onEdt(() -> {
            chooseType("Spectral Line");
            // The source velocity is set before the windows exist, so rest and sky frequencies
            // differ from the start.
            sg.getKeyTargetParameters().getSourceVelocity().getCenterVelocity().setContentAndUnit(3000, "km/s");
            addWindow(0, 230.538);
            ScienceSpectralWindow c18o = addWindow(1, 219.560354);
            baseband(1).getTable().setValueAt(true, 0, ColumnDescriptor.SETREPFREQ.getColumnIndex());
            // The representative frequency is kept in the rest frame and equals the typed value.
            // The goal's sky value is compared with the window's own sky frequency rather than a
            // fixed number, so the test does not depend on how the velocity shift is computed.
            assertEquals(219.560354, ssp().getRepresentativeFrequency().getContentInGHz(), 1e-9);
            assertEquals(c18o.getCenterFrequencySky().getContentInGHz(), sg.getRepresentativeFrequencyInSky().getContentInGHz(), 1e-9);
        });
    }

    @Test
    void selectedLinesAreAssignedToTheWindowsTheyFallIn() throws Exception {
        onEdt(() -> {
            chooseType("Spectral Line");
            ScienceSpectralWindow co = addWindow(0, 230.538);
            ScienceSpectralWindow c18o = addWindow(1, 219.560354);
            DialogSpectralLineChooser chooser = DialogSpectralLineChooser.getInstance();
            // Publishing through the chooser's publisher, with a throwaway button, stands in for a
            // user confirming three lines in the dialog. Each line is then attached to every
            // window whose range contains it.
            chooser.createPublisher(spectral, SfiSpectralSetupEditor.REST_FREQUENCIES_DEFINED_FID, new JButton())
                    .publish(List.of(line("CO v=0 2-1"), line("13CO v=0 2-1"), line("C18O 2-1")));
            // Only CO lands in the first window. The expected line also carries the catalogue line
            // id, in string form, as its id.
            assertEquals(List.of("CO v=0 2-1"), Arrays.stream(co.getExpectedSpectralLine()).map(ExpectedSpectralLine::getTransition).toList());
            assertEquals(String.valueOf(line("CO v=0 2-1").getLineId()), co.getExpectedSpectralLine(0).getSpatalogId());
            // 13CO 2-1 at 220.399 GHz lies within the 1.875 GHz of the C18O window too
            assertEquals(List.of("13CO v=0 2-1", "C18O 2-1"),
                    Arrays.stream(c18o.getExpectedSpectralLine()).map(ExpectedSpectralLine::getTransition).toList());
            // Checks the selection against the windows as they stand: CO alone passes, while
            // adding CO 3-2, which lies in no window, makes the check fail.
            BasicEventList<SpectralLine> chosen = new BasicEventList<>();
            chosen.add(line("CO v=0 2-1"));
            assertTrue(spectral.getModel().verifySelectedLinesAreValid(new SortedList<>(chosen, null)));
            chosen.add(line("CO v=0 3-2"));
            assertFalse(spectral.getModel().verifySelectedLinesAreValid(new SortedList<>(chosen, null)), "CO 3-2 is in no window");
        });
    }

    @Test
    void walshSwitchingIsOfferedOnlyForDoubleSidebandBandsWithWideWindows() throws Exception {
        onEdt(() -> {
            chooseType("Spectral Line");
            ScienceSpectralWindow w = addWindow(0, 230.538);
            JCheckBox walsh = (JCheckBox) spectral.getComponent(SfiSpectralSetupEditor.FID_WALSH_SWITCHING);
            // With one window at 230.538 GHz in band 6, the checkbox starts disabled and switching
            // is off.
            assertFalse(walsh.isEnabled(), "band 6 is not a double sideband band");
            assertFalse(ssp().isWalshSwitching());
            // Retuning the window to 650 GHz moves the setup to band 9, as the assertion below
            // shows. Widening it to 2000 MHz, which is 2.0 GHz, puts it over the 1.875 GHz named
            // in the message below.
            baseband(0).getTable().setValueAt(Frequency.createFrequencyGHZ(650), 0, ColumnDescriptor.CENTERFREQREST.getColumnIndex());
            // The bandwidth is set on the business object directly, not through the table.
            w.getBandWidth().setContentAndUnit(2000, Frequency.UNIT_MHZ);
            assertEquals(9, ssp().getReceiverBand().getNumber());
            // The type is clicked again after the direct edits and before the checkbox's enabled
            // state is checked.
            chooseType("Spectral Line");
            assertTrue(walsh.isEnabled());
            // Turning switching on also turns on sideband separation for the setup and image
            // storage for the wide window; turning it off clears both the flag and the window's
            // image setting.
            walsh.doClick();
            assertTrue(ssp().isWalshSwitching());
            assertTrue(ssp().getAdvancedSpectralSetup().getSideBandSeparation());
            assertTrue(w.getAdvancedWindowSetup().getUseImage(), "a window wider than 1.875 GHz stores its image");
            walsh.doClick();
            assertFalse(ssp().isWalshSwitching());
            assertFalse(w.getAdvancedWindowSetup().getUseImage());
        });
    }

    @Test
    void aSingleContinuumSetupPutsFourBasebandsAroundTheFrequencyTyped() throws Exception {
        onEdt(() -> {
            chooseType("Single Continuum");
            assertTrue(ssp().isSingleContinuum());
            ObservingFrequencyEditor continuum = continuum();
            ValueUnitPairEditor input = (ValueUnitPairEditor) continuum.getComponent(ObservingFrequencyEditor.INPUT_FREQUENCY_VUP);
            // Choosing single continuum alone already creates four windows at band 3's standard
            // frequency, before any value is typed.
            assertEquals(4, ssp().getScienceSpectralWindowCount(), "the standard frequency of band 3 is taken");
            // type sets the text and posts Enter. The value is read as GHz, and the setup keeps
            // four windows in band 3, with 101.5 GHz as the representative frequency.
            type(input.getInput(), "101.5");
            assertEquals(101.5, ssp().getSingleContinuumFrequency().getContentInGHz(), 1e-9);
            assertEquals(4, ssp().getScienceSpectralWindowCount());
            assertEquals(3, ssp().getReceiverBand().getNumber());
            assertEquals(101.5, ssp().getRepresentativeFrequency().getContentInGHz(), 1e-9);
            // given in the rest frame of a source receding at 3000 km/s (radio definition), the sky frequency is shown
            sg.getKeyTargetParameters().getSourceVelocity().getCenterVelocity().setContentAndUnit(3000, "km/s");
            ((OTButtonGroup) continuum.getComponent(ObservingFrequencyModel.FREQUENCY_TYPE_FID)).find("Rest").doClick();
            String sky = ((JTextField) continuum.getComponent(ObservingFrequencyModel.REST_FREQ_FEEDBACK_AREA_FID)).getText();
            // Worked example: 3000 / 299792.458 ≈ 0.0100069, so 101.5 × (1 − 0.0100069) ≈ 100.4843
            // GHz. The unit is stripped from the feedback text before parsing, and the tolerance
            // is 1e-4.
            assertEquals(101.5 * (1 - 3000 / 299792.458), Double.parseDouble(sky.replace("GHz", "").trim()), 1e-4);
            JComboBox<?> band = (JComboBox<?>) continuum.getComponent(ObservingFrequencyModel.BAND_SELECTED_FID);
            // After band 7 is picked, the test requires only that the stored frequency is valid
            // for band 7, not any particular value.
            band.setSelectedItem(7);
            ReceiverBand b7 = ReceiverBand.getReceiverBand(7);
            assertTrue(b7.isValidFrequency(ssp().getSingleContinuumFrequency().getContentInGHz()));
            assertEquals(7, ssp().getReceiverBand().getNumber());
        });
    }

    @Test
    void theContinuumFrequencyTakesItsUnitAndBandAndRejectsANegativeValue() throws Exception {
        onEdt(() -> {
            chooseType("Single Continuum");
            ObservingFrequencyEditor continuum = continuum();
            ValueUnitPairEditor input = (ValueUnitPairEditor) continuum.getComponent(ObservingFrequencyEditor.INPUT_FREQUENCY_VUP);
            JComboBox<?> band = (JComboBox<?>) continuum.getComponent(ObservingFrequencyModel.BAND_SELECTED_FID);
            type(input.getInput(), "101.5");
            // a new unit keeps the number typed: 101.5 MHz lies in no band, and the band shown stays
            input.getUnits().setSelectedItem(Frequency.UNIT_MHZ);
            assertEquals(101.5, ssp().getSingleContinuumFrequency().getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
            assertEquals(3, band.getSelectedItem());
            // In MHz, 230000 is 230 GHz, which selects band 6 in both the combo box and the
            // parameters.
            type(input.getInput(), "230000");
            assertEquals(230, ssp().getSingleContinuumFrequency().getContentInGHz(), 1e-9);
            assertEquals(6, band.getSelectedItem());
            assertEquals(6, ssp().getReceiverBand().getNumber());
            // A negative value is rejected: the stored 230 GHz stays, and the field's tooltip
            // reports the allowed range.
            type(input.getInput(), "-5");
            assertEquals(230, ssp().getSingleContinuumFrequency().getContentInGHz(), 1e-9);
            assertTrue(input.getInput().getToolTipText().contains("Value must be between"), input.getInput().getToolTipText());
            ((JButton) continuum.getComponent(ObservingFrequencyModel.RESET_TO_STANDARD_FREQ_FID)).doClick();
            // Reset replaces 230 GHz with band 6's standard frequency. The test asserts only that
            // it differs from 230 and is valid for band 6.
            double standard = ssp().getSingleContinuumFrequency().getContentInGHz();
            assertNotEquals(230, standard, 1e-6);
            assertTrue(ReceiverBand.getReceiverBand(6).isValidFrequency(standard), "the standard frequency of band 6: " + standard);
            ((OTButtonGroup) continuum.getComponent(ObservingFrequencyModel.CORRELATOR_MODE)).find(BLCorrelatorModes.FDM.getUILabel()).doClick();
            // After FDM mode is clicked, every science window must have a smoothing factor of 2.
            Arrays.stream(ssp().getAbstractScienceSpectralWindow()).forEach(w -> assertEquals(2, w.getAdvancedWindowSetup().getSmoothingFactor()));
        });
    }

    @Test
    void aContinuumFrequencyCorrectedAfterAnErrorLosesTheErrorFromItsToolTip() throws Exception {
        onEdt(() -> {
            chooseType("Single Continuum");
            ValueUnitPairEditor input = (ValueUnitPairEditor) continuum().getComponent(ObservingFrequencyEditor.INPUT_FREQUENCY_VUP);
            // The tooltip is taken before any error. Typing a valid value after the rejected one
            // must bring back exactly this text, null included, because assertEquals accepts null.
            String toolTip = input.getInput().getToolTipText();
            type(input.getInput(), "-5");
            type(input.getInput(), "230");
            assertEquals(toolTip, input.getInput().getToolTipText());
        });
    }

    @Test
    void aSpectralScanIsTunedOverTheRangeTyped() throws Exception {
        onEdt(() -> {
            chooseType("Spectral Scan");
            assertTrue(ssp().isSpectralScan());
            assertNotNull(ssp().getSpectralScan());
            SfiScanSetupModel scan = spectral.getModel().getSpectralScanModel();
            // The scan widgets sit in a nested sub-view. subView searches at any depth for an
            // EditorWithGridBagLayout that holds the start-frequency widget.
            EditorWithGridBagLayout scanEditor = Screens.subView(spectral, EditorWithGridBagLayout.class, SfiScanSetupModel.SPECSCAN_STARTFREQ_VALUE_VUP);
            JComboBox<?> modes = (JComboBox<?>) scanEditor.getComponent(SfiScanSetupModel.SPECSCAN_BANDWIDTH);
            assertTrue(modes.getItemCount() > 0);
            // Picks the last correlator mode offered; the assertion only bounds the resulting scan
            // bandwidth from below, at 0.45 GHz.
            modes.setSelectedIndex(modes.getItemCount() - 1);
            assertTrue(ssp().getSpectralScan().getBandWidth().getContentInGHz() > 0.45, "the bandwidth of the mode chosen");
            // Start and end are typed with Enter, as in type, and read back as 100 and 108 GHz;
            // the tuning table must then have at least one row.
            type(scanEditor.getComponent(SfiScanSetupModel.SPECSCAN_STARTFREQ_VALUE_VUP), "100");
            type(scanEditor.getComponent(SfiScanSetupModel.SPECSCAN_ENDFREQ_VALUE_VUP), "108");
            assertEquals(100, ssp().getSpectralScan().getStartFrequency().getContentInGHz(), 1e-9);
            assertEquals(108, ssp().getSpectralScan().getEndFrequency().getContentInGHz(), 1e-9);
            assertTrue(scan.getSpectralScanTuningTableModel().getRowCount() > 0);
            JLabel achieved = (JLabel) scanEditor.getComponent(SfiScanSetupModel.SPECSCAN_ACHIEVED_SCAN_RANGE_FID);
            assertTrue(achieved.getText().endsWith("GHz"), achieved.getText());
            double rf = ssp().getRepresentativeFrequency().getContentInGHz();
            // Only a value strictly between 100 and 108 GHz is required, not the exact midpoint of
            // 104 the message names.
            assertTrue(rf > 100 && rf < 108, "the representative frequency is the middle of the scan: " + rf);
            assertNotEquals(0, rf);
            // A separate field over the scan's representative-frequency model drives the verifier
            // directly. setText alone, with no action event, gives the verifier text to check: 104
            // lies inside the scan and is returned as a Double, while 99 lies below the 100 GHz
            // start and throws OutOfRangeException.
            ValueUnitPairEditor repFreq = new ValueUnitPairEditor(scan.getRepresentativeFrequencyValueUnitPairModel());
            SpectralScanRepresentativeFrequencyVerifier inRange = new SpectralScanRepresentativeFrequencyVerifier(repFreq, scan);
            repFreq.getInput().setText("104");
            assertEquals(104, (Double) inRange.validate(repFreq.getInput()), 1e-9);
            repFreq.getInput().setText("99");
            assertThrows(OutOfRangeException.class, () -> inRange.validate(repFreq.getInput()));
        });
    }
}
