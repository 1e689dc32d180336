/*
 * Checks the schedblock models against one scheduling block generated once from a CO science-goal
 * fixture. The models covered are the observing-group model that lists and orders a group's
 * targets, the tab model that pairs each observing-parameters object of a target with a model of
 * the matching kind, the phase-calibrator model's derived repeat interval, the expert
 * keyword/value table and the fill-pattern model. The block is shared by all tests, and several of
 * them change it by adding a group, expert parameters or a cycle time, so no test should depend on
 * another's order.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.editors.schedblock.FillPatternEditor;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.schedblock.observingparameters.ObservingParameterTabModel;
import alma.obsprep.ot.models.schedblock.observingparameters.PhaseCalParameterModel;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Observing groups and their targets, the observing parameters of each kind, and fill patterns. */
class ObservingGroupsAndParametersTest {

    /**
     * Shared across tests; set once in generate and changed by several tests.
     */
    private static SchedBlock sb;

    @BeforeAll
    static void generate() throws Exception {
        GenerationFixtures.init();
        ScienceGoal goal = GenerationFixtures.coGoal();
        GenerationFixtures.project(goal);
        goal.getWizard().generate(true);
        // The first scheduling block of the goal's generated unit set is used.
        sb = GenerationFixtures.sbs(goal.getObsUnitSet()).get(0);
    }

    @Test
    void aGroupsTargetsAreAddedOnceMovedAndRemovedInOrder() {
        ObservingGroup group = sb.createObservingGroup();
        ObservingGroupModel model = new ObservingGroupModel(null);
        // The editor is built against the model but not kept; the field IDs used below belong to
        // it.
        new ObservingGroupEditor(model);
        model.setDocument(group);
        // The all-targets table has one row per target of the block.
        assertEquals(sb.getTargetCount(), model.getAllTargetsTableModel().getRowCount());
        ObservingGroupSelectTargetsTableModel selected = model.getSelectTargetsTableModel();
        selected.addTarget(sb.getTarget(0));
        selected.addTarget(sb.getTarget(1));
        // Adding target 0 a second time leaves the group at two targets.
        selected.addTarget(sb.getTarget(0));
        assertEquals(2, group.getOrderedTargetCount(), "a target is in a group once");
        // Moving row 1 up swaps the two: order becomes target 1, target 0, and the first cell of
        // row 0 reads 1, its 1-based position.
        selected.moveUp(1);
        assertSame(sb.getTarget(1), group.getOrderedTarget(0).getTarget());
        assertEquals(1, selected.getValueAt(0, 0));
        selected.removeTarget(0);
        assertSame(sb.getTarget(0), group.getOrderedTarget(0).getTarget());
        // After row 0 is removed, target 0 is first and its index is renumbered to 1.
        assertEquals(1, group.getOrderedTarget(0).getIndex());
        model.update(null, ObservingGroupEditor.GROUP_NAME_FID, "Science loop");
        assertEquals("Science loop", group.getName());
    }

    @Test
    void aTargetsParametersGoToTheModelsOfTheirKinds() {
        // For every target, each parameters object must be the document of exactly one tab model,
        // whose class name is derived from it, e.g. PhaseCalParameters to PhaseCalParameterModel;
        // documents are compared by identity.
        for (Target target : sb.getTarget()) {
            ObservingParameterTabModel tabs = new ObservingParameterTabModel();
            tabs.setDocument(target);
            for (ObservingParameters p : target.getObservingParameters()) {
                assertEquals(List.of(p.getClass().getSimpleName().replace("Parameters", "ParameterModel")),
                        tabs.getModels().stream().filter(m -> m.getDocument() == p).map(m -> m.getClass().getSimpleName()).toList());
            }
        }
        // get() throws if the generated block has no target with science parameters.
        Target science = Arrays.stream(sb.getTarget()).filter(Target::hasScienceParameters).findFirst().get();
        ObservingParameterTabModel tabs = new ObservingParameterTabModel();
        tabs.setDocument(science);
        ScienceParameters sp = science.getScienceParametersList()[0];
        assertSame(sp, tabs.getScienceModel().getDocument());
        // The subscan-duration sub-model wraps the very Time object of the science parameters.
        assertSame(sp.getSubScanDuration(), tabs.getScienceModel().getSubScanDurationModel().getDocument());
        assertTrue(tabs.getScienceModel().isTargetContext());
        // In target context, the used-by model lists the target the parameters belong to.
        assertTrue(tabs.getScienceModel().getUsedByTargetModel().getTargets().contains(science));
    }

    @Test
    void aPhaseCalibratorsRepeatIntervalFollowsTheScienceSubscans() {
        Target phase = Arrays.stream(sb.getTarget()).filter(Target::hasPhaseCalParameters).findFirst().get();
        PhaseCalParameters pc = phase.getPhaseCalParametersList()[0];
        PhaseCalParameterModel model = new PhaseCalParameterModel(null);
        model.setDocument(pc, phase);
        // The cycle time is set on the parameters directly, and publish on its model is what
        // brings the repeat-interval model up to date.
        pc.getCycleTime().setContentAndUnit(Time.createTimeSec(100));
        model.getCycleTimeModel().publish();
        Time interval = (Time) model.getRepeatIntervalTimeModel().getDocument();
        assertEquals(PhaseCalParameterModel.determinePhaseCalRepeatInterval(pc).getContentInUnits(Time.UNIT_S),
                interval.getContentInUnits(Time.UNIT_S), 1e-9);
        // With a 100 s cycle time, the derived interval is expected to be no shorter than 100 s.
        assertTrue(interval.getContentInUnits(Time.UNIT_S) >= 100, "at least a cycle");
    }

    @Test
    void expertParametersAreInsertedAndDeletedWhereAsked() {
        ObservingParameters p = sb.getObservingParameters()[0];
        ExpertParametersModel model = new ExpertParametersModel(p);
        int before = model.getKeywordValuePairCount();
        // Inserting at row 0 twice: the first pair gets the keyword, then the second insert pushes
        // it to row 1, so the count grows by 2 and the keyword sits at index 1.
        model.addKeywordValuePair(0);
        model.getExpertParametersTableModel().setValueAt("useHighSpeed", 0, 0);
        model.addKeywordValuePair(0);
        assertEquals(before + 2, p.getExpertParameter().length);
        assertEquals("useHighSpeed", p.getExpertParameter()[1].getKeyword());
        // Deleting row 0 brings the keyword back to row 0.
        model.deleteKeywordValuePair(0);
        assertEquals("useHighSpeed", model.getExpertParametersTableModel().getValueAt(0, 0));
    }

    @Test
    void aFillPatternIsEditedThroughItsEditor() {
        FillPattern fp = FillPattern.createFillPattern();
        // The length starts at 2 arcmin; the update below passes "3" as text and the result is
        // read back in arcmin.
        fp.getLongitudeLength().setContentAndUnit(2, Angle.UNIT_ARCMIN);
        FillPatternModel model = new FillPatternModel(fp);
        new FillPatternEditor(model);
        model.update(null, FillPatternEditor.FID_PATTERN_TYPE, "RASTER");
        model.getLongitudeLengthModel().update(null, model.getLongitudeLengthModel().getValueFID(), "3");
        assertEquals("RASTER", fp.getPatternType());
        assertEquals(3, fp.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCMIN), 1e-9);
    }
}
