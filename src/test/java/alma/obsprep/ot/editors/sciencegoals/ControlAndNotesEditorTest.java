/*
 * Drives a science goal's editor pages inside a window: the general page, the control and
 * performance page, and the technical justification. Before each test a new goal with a 230 GHz
 * representative frequency is added to a proposal and selected, and its page editor is kept. The
 * tests type into fields, click buttons and check boxes, and then check the goal's business
 * objects and what other pages show. They also cover switching between goals in the same editor,
 * visit lists, resolution modes, sensitivity units with their brightness temperature, and
 * justification warnings.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.obsproject.RectangleEditor;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;
import alma.valuetypes.Angle;
import alma.valuetypes.UserSensitivity;

import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The general, control and performance, and technical justification pages of a science goal. */
class ControlAndNotesEditorTest {
    /**
     * Goal opened before each test; most assertions read the model from it.
     */
    private ScienceGoal sg;
    private SingleFieldScienceGoalEditor editor;

    @BeforeAll
    static void init() throws Exception {
        // The data directory is set before services are initialised and cleared after the last
        // test.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    @BeforeEach
    void open() throws Exception {
        onEdt(() -> {
            sg = ScienceGoal.createScienceGoal();
            // The 230 GHz frequency is the one used in the brightness-temperature checks.
            sg.getSpectralSetupParameters().getRepresentativeFrequency().setContentInGHz(230);
            editor = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg, SingleFieldScienceGoalEditor.class);
        });
    }

    private <T> T page(Class<T> type) {
        // Returns the first sub-view of the given type and throws if the editor has none.
        return editor.getSubViews().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    @Test
    void theGeneralPageNamesDescribesAndHoldsExpertParameters() throws Exception {
        onEdt(() -> {
            SgNoteEditor notes = page(SgNoteEditor.class);
            type(notes.getComponent(SgNoteEditor.FID_NAME), "Outflow of NGC 253");
            assertEquals("Outflow of NGC 253", sg.getName());
            // An empty name is replaced by "Science Goal" in both the goal and the field.
            type(notes.getComponent(SgNoteEditor.FID_NAME), "");
            assertEquals("Science Goal", sg.getName());
            assertEquals("Science Goal", ((JTextField) notes.getComponent(SgNoteEditor.FID_NAME)).getText());
            ((JCheckBox) notes.getComponent(SgNoteEditor.FID_SG_DESCOPED)).doClick();
            assertTrue(sg.getIsDescoped());
            ExpertParametersEditor expert = Screens.subView(notes, ExpertParametersEditor.class, ExpertParametersEditor.KEYWORDVALUE_TABLE_FID);
            JTable table = expert.getExpertParametersTable();
            // Two rows are added. Row 0 is filled, and then row 1 is selected and deleted. The
            // remaining entry must be the one that was filled.
            Screens.button(expert, "Add").doClick();
            Screens.button(expert, "Add").doClick();
            assertEquals(2, sg.getExpertParameters().length);
            table.setValueAt("staffNote", 0, 0);
            table.setValueAt("check the phase calibrator", 0, 1);
            assertEquals("staffNote", sg.getExpertParameters()[0].getKeyword());
            table.setRowSelectionInterval(1, 1);
            Screens.button(expert, "Delete").doClick();
            assertEquals(1, sg.getExpertParameters().length);
            assertEquals("check the phase calibrator", sg.getExpertParameters()[0].getValue());
        });
    }

    @Test
    void thePagesFollowTheGoalSelectedAndWorkTogether() throws Exception {
        onEdt(() -> {
            ScienceGoal first = ScienceGoal.createScienceGoal();
            ScienceGoal second = ScienceGoal.createScienceGoal();
            first.setName("First");
            second.setName("Second");
            ObservingToolGui gui = Screens.window(p -> List.of(first, second).forEach(p.getObsProposal()::addAbstractScienceGoal));
            SingleFieldScienceGoalEditor pages = Screens.select(gui, first, SingleFieldScienceGoalEditor.class);
            JTextField name = (JTextField) Screens.find(pages, SgNoteEditor.class).orElseThrow().getComponent(SgNoteEditor.FID_NAME);
            assertEquals("First", name.getText());
            // Selecting the second goal returns the same editor instance, now bound to that goal.
            // A name typed afterwards therefore changes only the second goal.
            assertSame(pages, Screens.select(gui, second, SingleFieldScienceGoalEditor.class));
            assertEquals("Second", name.getText());
            type(name, "Renamed");
            assertEquals(List.of("First", "Renamed"), List.of(first.getName(), second.getName()));

            // the 7m array chosen on the control page shows the 7m pointings of the rectangular field on the field page
            ((OTButtonGroup) pages.getFieldSetupEditor().getTargetParametersEditor().getComponent(TargetParametersEditor.FID_TARGETTYPE))
                    .find("1 Rectangular Field").doClick();
            JComponent pointings7m = Screens.find(pages, RectangleEditor.class).orElseThrow().getComponent(RectangleEditor.NPOINTINGS7M_FID);
            JCheckBox aca = (JCheckBox) pages.getControlParameterEditor().getComponent(SfiControlParameterEditor.FID_ACAOBSERVATION);
            boolean before = aca.isSelected();
            assertEquals(before, pointings7m.isVisible());
            // The ACA box edits the goal currently shown, which is the second one. The 7m pointing
            // count on the field page is shown or hidden to match it.
            aca.doClick();
            assertEquals(!before, second.getPerformanceParameters().getUseACA());
            assertEquals(!before, pointings7m.isVisible());

            // In the single view the control page is present but the justification is not. Going
            // back to tabs gives 6 pages.
            pages.showAllPageInOneView(true);
            assertTrue(Screens.find(pages, SfiControlParameterEditor.class).isPresent());
            assertTrue(Screens.find(pages, TechnicalJustificationEditor.class).isEmpty(), "the justification is left out of the single view");
            pages.showAllPageInOneView(false);
            assertEquals(6, Screens.find(pages, JTabbedPane.class).orElseThrow().getTabCount());
        });
    }

    @Test
    void theControlPageListsTheVisitsOfTheGoalSelectedAndAddsOne() throws Exception {
        onEdt(() -> {
            ScienceGoal visited = ScienceGoal.createScienceGoal();
            ScienceGoal other = ScienceGoal.createScienceGoal();
            visited.getPerformanceParameters().addVisitConstraint(VisitConstraint.createVisitConstraint());
            ObservingToolGui gui = Screens.window(p -> List.of(visited, other).forEach(p.getObsProposal()::addAbstractScienceGoal));
            VisitConstraintListEditor visits = Screens.find(Screens.select(gui, visited, SingleFieldScienceGoalEditor.class),
                    VisitConstraintListEditor.class).orElseThrow();
            JLabel count = (JLabel) visits.getComponent(VisitConstraintListEditor.tpCountLabelFID);
            // The label follows the goal selected: 1 for the goal with a visit, 0 for the other,
            // and 1 again after Add.
            assertEquals("Visits specified : 1", count.getText());
            Screens.select(gui, other, SingleFieldScienceGoalEditor.class);
            assertEquals("Visits specified : 0", count.getText());
            Screens.button(visits, "Add").doClick();
            assertEquals(1, other.getPerformanceParameters().getVisitConstraintCount());
            assertEquals("Visits specified : 1", count.getText());
        });
    }

    @Test
    void theResolutionModeDecidesWhichResolutionsAndArraysApply() throws Exception {
        onEdt(() -> {
            SfiControlParameterEditor control = page(SfiControlParameterEditor.class);
            PerformanceParameters pp = sg.getPerformanceParameters();
            OTButtonGroup mode = (OTButtonGroup) control.getComponent(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE);
            // The range mode enables the acceptable resolution; the 7m-alone mode disables it and
            // also turns on ACA use and its check box.
            mode.find("Range").doClick();
            assertEquals(PerformanceParameters.RESOLUTIONOPTION_RANGE, pp.getResolutionOption());
            assertTrue(Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_ACCEPTABLE_RESOLUTION).isEnabled());
            mode.find("7m array alone").doClick();
            assertEquals(PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA, pp.getResolutionOption());
            assertTrue(pp.getUseACA(), "the 7m array alone observes with the 7m array");
            assertTrue(((JCheckBox) control.getComponent(SfiControlParameterEditor.FID_ACAOBSERVATION)).isSelected());
            assertFalse(Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_ACCEPTABLE_RESOLUTION).isEnabled());
            UserUnitValueUnitPairEditor desired = Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_DESIRED_RESOLUTION);
            ((JComboBox<?>) desired.getUnits()).setSelectedItem(Angle.UNIT_ARCSEC);
            // The unit is chosen before typing, so 0.5 is stored in arcseconds.
            type(desired.getInput(), "0.5");
            assertEquals(0.5, pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        });
    }

    @Test
    void theSensitivityIsShownWithItsBrightnessTemperatureInTheUnitChosen() throws Exception {
        onEdt(() -> {
            SfiControlParameterEditor control = page(SfiControlParameterEditor.class);
            SfiControlParameterModel model = control.getModel();
            PerformanceParameters pp = sg.getPerformanceParameters();
            pp.getDesiredAngularResolution().setContentAndUnit(1, Angle.UNIT_ARCSEC);
            UserUnitValueUnitPairEditor sensitivity = Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_SENSITIVITY);
            sensitivity.getUnits().setSelectedItem(UserSensitivity.USERUNIT_MJY);
            // 2 mJy is stored as 0.002 Jy.
            type(sensitivity.getInput(), "2");
            assertEquals(0.002, pp.getDesiredSensitivity().getContentInUnits(UserSensitivity.USERUNIT_JY), 1e-12);
            JTextField feedback = (JTextField) control.getComponent(model.getSensitivityModel().getFeedbackModel().getValueFID());
            double kelvin = Double.parseDouble(feedback.getText().trim());
            // Rayleigh-Jeans: T = 1.222e3 S[mJy] / (f[GHz]^2 theta[arcsec]^2) for a 1 arcsec beam at 230 GHz
            assertEquals(1.222e3 * 2 / (230 * 230), kelvin, 0.05 * kelvin);
            // Changing the unit re-shows the same sensitivity as 0.002 Jy and leaves the stored
            // value as it was.
            sensitivity.getUnits().setSelectedItem(UserSensitivity.USERUNIT_JY);
            assertEquals(0.002, Double.parseDouble(sensitivity.getInput().getText()), 1e-12);
            assertEquals(0.002, pp.getDesiredSensitivity().getContentInUnits(UserSensitivity.USERUNIT_JY), 1e-12);
        });
    }

    @Test
    void theBrightnessTemperatureFollowsTheResolutionAskedFor() throws Exception {
        onEdt(() -> {
            SfiControlParameterEditor control = page(SfiControlParameterEditor.class);
            UserUnitValueUnitPairEditor desired = Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_DESIRED_RESOLUTION);
            ((JComboBox<?>) desired.getUnits()).setSelectedItem(Angle.UNIT_ARCSEC);
            type(desired.getInput(), "1");
            type(Screens.subView(control, UserUnitValueUnitPairEditor.class, SfiControlParameterEditor.FID_SENSITIVITY).getInput(), "0.002");
            JTextField feedback = (JTextField) control.getComponent(control.getModel().getSensitivityModel().getFeedbackModel().getValueFID());
            double kelvin = Double.parseDouble(feedback.getText().trim());
            type(desired.getInput(), "0.5");
            // The temperature goes as one over the beam size squared, so halving the resolution
            // from 1 to 0.5 arcsec must give four times the temperature.
            assertEquals(4 * kelvin, Double.parseDouble(feedback.getText().trim()), 1e-3 * kelvin);
        });
    }

    @Test
    void theTechnicalJustificationKeepsItsTextsAndShowsTheWarningsThatApply() throws Exception {
        onEdt(() -> {
            TechnicalJustificationEditor tj = page(TechnicalJustificationEditor.class);
            OTBasicTextArea area = (OTBasicTextArea) tj.getComponent(TJEditorEnum.SENSITIVITY.getFieldID());
            area.getJTextArea().setText("The line is bright.");
            // Text set directly is not typed, so a focus-lost event is sent to every listener for
            // the area to store it in the goal.
            for (var l : area.getJTextArea().getFocusListeners()) {
                l.focusLost(new FocusEvent(area.getJTextArea(), FocusEvent.FOCUS_LOST));
            }
            assertEquals("The line is bright.", sg.getTechnicalJustification().getSensitivityJustification());
            sg.getKeyTargetParameters().getExpectedProperties().getExpectedLineWidth().setContentAndUnit(3, "GHz");
            sg.getSpectralSetupParameters().addScienceSpectralWindow(0, 0,
                    alma.obsprep.bo.obsproject.ScienceSpectralWindow.createScienceSpectralWindow(230, "w", 1875, 1));
            // The page is shown after the goal is changed, and the warning visibility is checked
            // against the new line width and window.
            editor.displayPageNumber(5);
            assertTrue(tj.getComponent(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING).isVisible());
            assertFalse(tj.getComponent(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING).isVisible());
        });
    }
}
