/*
 * Opens the main window on a project whose CO science goal has been generated into scheduling
 * blocks. The tests select tree nodes of the first generated block and check the form editor shown
 * for each. select performs the tree selection and the editor lookup on the event thread, and
 * checks that the editor is bound to the expected object; find collects every nested component of
 * a type. The tests cover spectral specs and their correlator data products, targets, the block's
 * status and dependencies, a fill pattern, observing parameters and groups, and a radiometric
 * pointing editor built on its own outside the window. The controller and the block are static
 * state set up once, so changes made by one test stay for the others.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.DependencyDialog;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigEditor;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecBaseEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecFormEditor;
import alma.obsprep.ot.editors.schedblock.TargetEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.RadiometricPointingParameterEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ScienceParameterEditor;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.models.schedblock.FillPatternModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.schedblock.observingparameters.RadiometricPointingParameterModel;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The editors the main window shows for the nodes of a generated scheduling block. */
class SchedBlockEditorsTest {

    private static ObservingToolController controller;
    private static SchedBlock sb;

    @BeforeAll
    static void generate() throws Exception {
        GenerationFixtures.init();
        ScienceGoal goal = GenerationFixtures.coGoal();
        ObsProject project = GenerationFixtures.project(goal);
        goal.getWizard().generate(true);
        // The block every test uses is the first one found under the goal's ObsUnitSet after
        // generation.
        sb = GenerationFixtures.sbs(goal.getObsUnitSet()).get(0);
        // invokeAndWait makes set-up return only once the window shows the project.
        SwingUtilities.invokeAndWait(() -> {
            controller = new ObservingToolController();
            controller.getGui().showProject(project);
        });
    }

    /** Selects the node of the business object in the program tree, and returns the form editor shown for it. */
    private static Editor select(BusinessObject bo) throws Exception {
        return select(bo, bo);
    }

    /** Selects the node of the business object in the program tree, and returns the form editor shown for {@code form}. */
    private static Editor select(BusinessObject bo, BusinessObject form) throws Exception {
        // A one-element array carries the editor out of the lambda, since the lambda can only
        // capture effectively final locals.
        Editor[] shown = new Editor[1];
        SwingUtilities.invokeAndWait(() -> {
            ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase2Tree();
            // The node is found from bo, but the editor is looked up for form, which may be a
            // different object when a node shows a child object's editor.
            tree.select(new TreePath(tree.findNodeRepresentingBo(bo).getPath()));
            // The editor is looked up by class, and its document is then checked to be that very
            // object, so an editor still showing another object of the same class fails the check.
            shown[0] = controller.getGui().getEditors().editorFor(EditorType.FORM, form.getClass());
        });
        assertSame(form, shown[0].getModel().getDocument());
        return shown[0];
    }

    private static String text(View editor, FieldID field) {
        // The field's component must be a JTextField; any other type fails with a
        // ClassCastException.
        return ((JTextField) editor.getComponent(field)).getText();
    }

    /**
     * Collects matches at every depth in depth-first order, so get(0) is the first in component
     * order. A matching container is still searched inside, and when nothing matches the result is
     * an empty list, not null.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void spectralSpecNodeShowsItsSpectralSpecWithBasebandsAndCorrelator() throws Exception {
        SpectralSpec ss = sb.getSpectralSpec(0);
        SpectralSpecFormEditor editor = (SpectralSpecFormEditor) select(ss);
        SpectralSpecModel model = editor.getModel();
        assertEquals(ss.getName(), ((JTextField) editor.getComponent(SpectralSpecBaseEditor.SPECTRALSPECNAME_FID)).getText());
        assertEquals(ss.getBaseBandCount(), model.getBaseBandConfigTabbedModel().getBaseBandConfigTableModel().getRowCount());
        assertTrue(ss.getBaseBandCount() > 0);
        assertTrue(editor.getComponent(SpectralSpecBaseEditor.CORRCONFIGPANEL_FID).isVisible(), "the SB's spec has a correlator");
    }

    @Test
    void theDataProductsFollowTheAccumulationModeChosen() throws Exception {
        SpectralSpec ss = sb.getSpectralSpec(0);
        SpectralSpecFormEditor editor = (SpectralSpecFormEditor) select(ss);
        JComboBox<?> products = (JComboBox<?>) find(editor, BaseBandConfigEditor.class).get(0).getComponent(BaseBandConfigEditor.PRODUCTS_FID);
        // Each mode is chosen in the combo box on the event thread. Fast must give auto-only
        // products and normal must give cross and auto, both on every baseband of the block and in
        // the first baseband editor's combo box.
        for (String mode : List.of(AbstractCorrelatorConfiguration.CAM_FAST, AbstractCorrelatorConfiguration.CAM_NORMAL)) {
            SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) editor.getComponent(SpectralSpecBaseEditor.CAM_FID)).setSelectedItem(mode));
            String expected = mode.equals(AbstractCorrelatorConfiguration.CAM_FAST) ? AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY
                    : AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO;
            assertTrue(Arrays.stream(ss.getCorrelatorConfiguration().getBaseBandConfig()).allMatch(b -> expected.equals(b.getDataProducts())), mode);
            assertEquals(expected, products.getSelectedItem());
        }
    }

    @Test
    void targetNodeShowsItsFieldSourceSpectralSpecAndObservingParameters() throws Exception {
        Target target = sb.getTarget(0);
        TargetEditor editor = (TargetEditor) select(target);
        ObservingParameterTabEditor tabs = find(editor, ObservingParameterTabEditor.class).get(0);
        // One tab for each observing parameter object of the target.
        assertEquals(target.getObservingParameters().length, find(tabs, JTabbedPane.class).get(0).getTabCount());
        // The spectral spec editor inside the target editor must be bound to the target's own spec
        // object.
        assertSame(target.getSpectralSpec(), find(editor, SpectralSpecFormEditor.class).get(0).getModel().getDocument());
    }

    @Test
    void schedBlockNodeShowsItsStatusAndKeepsADependencyAddedInItsDialog() throws Exception {
        Editor form = select(sb);
        // The status is shown as text and must follow a change made to the block on the event
        // thread.
        assertEquals(SchedBlock.STATUS_NEWPHASE2, text(form, FieldIDs.statusFID));
        Screens.onEdt(() -> sb.setStatus(SchedBlock.STATUS_CSVSUSPENDED));
        assertEquals(SchedBlock.STATUS_CSVSUSPENDED, text(form, FieldIDs.statusFID));
        Screens.onEdt(() -> {
            Screens.button(form, "View / Edit").doClick();
            // The dependency dialog is a separate window, found among all visible windows. The
            // first entry of its second list is added, and the dialog is confirmed.
            Window dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof DependencyDialog && w.isVisible()).findFirst().get();
            find(dialog, JList.class).get(1).setSelectedIndex(0);
            Screens.button(dialog, "<< Add").doClick();
            Screens.button(dialog, "OK").doClick();
        });
        // Selecting another node and then the block again checks that the dependency is still
        // there after reselection and matches the stored list.
        select((BusinessObject) sb.getParent());
        String[] dependencies = sb.getUnitDependencies().getDependencyList();
        assertEquals(1, dependencies.length);
        assertEquals(dependencies[0], text(select(sb), FieldIDs.unitDepListFID));
    }

    @Test
    void fieldSourceWithAFillPatternShowsThePattern() throws Exception {
        // The last field source gets a new fill pattern with a 9.5 arcsec sampling length; the
        // node selected is the source, but the editor checked is the pattern's.
        FieldSource source = sb.getFieldSource()[sb.getFieldSource().length - 1];
        FillPattern pattern = FillPattern.createFillPattern();
        pattern.setSamplingLength(Angle.createAngleArcsec(9.5));
        source.setFieldPattern(pattern);
        Editor editor = select(source, pattern);
        // The value field ID comes from the model's sampling-step sub-model, and subView finds the
        // value-unit editor that holds that field, which must show 9.5.
        FieldID step = ((FillPatternModel) editor.getModel()).getSamplingStepModel().getValueFID();
        assertEquals("9.5", text(Screens.subView(editor, ValueUnitPairEditor.class, step), step));
    }

    @Test
    void radiometricPointingEditsTheToleranceAndTheFluxesEachInItsOwnField() throws Exception {
        // A standalone object and a model made with null: the editor is built first and the
        // document set afterwards, so the widgets must follow a later setDocument.
        RadiometricPointingParameters rpp = RadiometricPointingParameters.createRadiometricPointingParameters();
        rpp.getMinFlux().setContentAndUnit(0.5, Flux.UNIT_JY);
        rpp.getAntennaPositionTolerance().setContentAndUnit(2, Angle.UNIT_ARCSEC);
        FieldID tolerance = RadiometricPointingParameterEditor.FID_ANTENNAPOSITIONTOLERANCE_VALUE;
        FieldID minFlux = RadiometricPointingParameterEditor.FID_MINFLUX_VALUE;
        Screens.onEdt(() -> {
            RadiometricPointingParameterModel model = new RadiometricPointingParameterModel(null);
            RadiometricPointingParameterEditor editor = new RadiometricPointingParameterEditor(model);
            model.setDocument(rpp);
            assertEquals("0.5", text(Screens.subView(editor, ValueUnitPairEditor.class, minFlux), minFlux));
            View toleranceView = Screens.subView(editor, ValueUnitPairEditor.class, tolerance);
            // A tolerance of 2 arcsec shows as 2.0, while the 0.5 Jy flux shows as 0.5.
            assertEquals("2.0", text(toleranceView, tolerance));
            // Typing 3 must change the tolerance alone; the flux is then checked to have stayed at
            // 0.5 Jy.
            Screens.type((JTextField) toleranceView.getComponent(tolerance), "3");
        });
        // Read back off the event thread, after onEdt has returned.
        assertEquals(3, rpp.getAntennaPositionTolerance().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        assertEquals(0.5, rpp.getMinFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
    }

    @Test
    void observingParametersAndGroupNodesShowTheirEditors() throws Exception {
        // The first science parameter object of the block; its node shows a tab editor, and the
        // science parameter editor is found inside it.
        ScienceParameters sp = (ScienceParameters) Arrays.stream(sb.getObservingParameters())
                .filter(p -> p instanceof ScienceParameters).findFirst().get();
        ObservingParameterTabEditor tabs = (ObservingParameterTabEditor) select(sp);
        ScienceParameterEditor science = find(tabs, ScienceParameterEditor.class).get(0);
        assertEquals(sp.getName(), ((JTextField) science.getComponent(ScienceParameterEditor.FID_NAME)).getText());

        ObservingGroup group = sb.getObservingGroup(0);
        // An observing group node gets its own editor, which shows the group's name.
        ObservingGroupEditor editor = (ObservingGroupEditor) select(group);
        assertEquals(group.getName(), ((JTextField) editor.getComponent(ObservingGroupEditor.GROUP_NAME_FID)).getText());
    }
}
