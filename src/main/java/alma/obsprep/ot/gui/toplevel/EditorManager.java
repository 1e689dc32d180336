package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.editors.obsproject.ObsUnitEditor;
import alma.obsprep.ot.editors.schedblock.FillPatternEditor;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecFormEditor;
import alma.obsprep.ot.editors.schedblock.TargetEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetListEditor;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualEditor;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualModel;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;
import alma.obsprep.ot.models.schedblock.FillPatternModel;
import alma.obsprep.ot.models.schedblock.ObservingGroupModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.schedblock.TargetModel;
import alma.obsprep.ot.models.schedblock.observingparameters.ObservingParameterTabModel;
import alma.obsprep.ot.models.sciencegoals.TargetListModel;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Knows the editors of each kind of business object and shows those of the node selected in a
 * project tree: its form, and the visual editors of the spatial and spectral objects it belongs to.
 * An editor that is left is told so, and gets back what it returned then when it is shown again.
 */
public class EditorManager {

    /** The kinds of editor of a node. */
    public enum EditorType {
        FORM("Form"), VISUAL_SPATIAL("Spatial"), VISUAL_SPECTRAL("Spectral");

        private final String title;

        EditorType(String title) {
            this.title = title;
        }
    }

    /**
     * One map per editor type, from business object class to editor.
     */
    private final Map<EditorType, Map<Class<?>, Editor>> editors = new EnumMap<>(EditorType.class);
    /**
     * What each editor returned when it was last left, handed back when it is shown again; null
     * for an editor never left.
     */
    private final Map<Editor, Object> unselectedInfo = new HashMap<>();
    /**
     * The editors shown now, in the order their tabs were added; cleared on each show.
     */
    private final List<Editor> shown = new ArrayList<>();
    /**
     * One disabler per editor, made the first time it is shown and reused afterwards.
     */
    private final Map<Editor, EditorDisablerController> disablers = new HashMap<>();

    public EditorManager() {
        // Every type gets its map before any register call, so register and editorFor never find a
        // missing type.
        for (EditorType type : EditorType.values()) {
            editors.put(type, new HashMap<>());
        }
        // The controller must have set its instance before this runs; otc is used right away.
        ObservingToolController otc = ObservingToolController.getMyInstance();
        ObsProposalEditor proposalEditor = new ObsProposalEditor(new ObsProposalModel(null), otc);
        // The staff flag is read once here; changing the property later does not change this
        // editor.
        proposalEditor.setAdvancedProposalsVisible(otc.advancedOptions().isShowStaffActions());
        register(EditorType.FORM, ObsProposal.class, proposalEditor);
        register(EditorType.FORM, SpectralSpec.class, new SpectralSpecFormEditor(new SpectralSpecModel(null), otc));
        register(EditorType.FORM, Target.class, new TargetEditor(new TargetModel(null)));
        register(EditorType.FORM, ObservingGroup.class, new ObservingGroupEditor(new ObservingGroupModel(null)));
        // SchedBlock and ObsUnitSet share one editor, so they also share its unselected info and
        // its disabler.
        ObsUnitEditor obsUnitEditor = new ObsUnitEditor(new ObsUnitModel(null));
        register(EditorType.FORM, SchedBlock.class, obsUnitEditor);
        register(EditorType.FORM, ObsUnitSet.class, obsUnitEditor);
        register(EditorType.FORM, FillPattern.class, new FillPatternEditor(new FillPatternModel(null)));
        // One editor serves all parameter kinds; setDocument switches its model to the object
        // shown.
        ObservingParameterTabEditor observingParameters = new ObservingParameterTabEditor(new ObservingParameterTabModel());
        for (Class<?> kind : List.of(ScienceParameters.class, PhaseCalParameters.class, PointingCalParameters.class,
                AmplitudeCalParameters.class, PolarizationCalParameters.class, FocusCalParameters.class,
                AtmosphericCalParameters.class, DelayCalParameters.class, CheckSourceCalParameters.class,
                DGCReferenceCalParameters.class, DGCScienceCalParameters.class, SidebandRatioCalParameters.class,
                BandpassCalParameters.class, OpticalPointingParameters.class, RadiometricPointingParameters.class,
                HolographyParameters.class)) {
            register(EditorType.FORM, kind, observingParameters);
        }
        // The form and spectral editors share this model, so both show the same goal; the spatial
        // editor has its own model.
        SingleFieldScienceGoalModel goal = new SingleFieldScienceGoalModel(null);
        SingleFieldScienceGoalEditor goalEditor = new SingleFieldScienceGoalEditor(goal);
        register(EditorType.FORM, ScienceGoal.class, goalEditor);
        register(EditorType.VISUAL_SPECTRAL, ScienceGoal.class, new ScienceViewSpectralVisualEditor(goal));
        register(EditorType.VISUAL_SPATIAL, ScienceGoal.class, new SpatialVisualEditor(new SpatialVisualModel()));
        // The goal editor's sub-editors are registered on their own, so a TargetParameters or
        // CalibrationSetupParameters node shows only that part.
        register(EditorType.FORM, TargetParameters.class, goalEditor.getFieldSetupEditor().getTargetParametersEditor());
        register(EditorType.FORM, CalibrationSetupParameters.class, goalEditor.getCalibrationSetupParametersEditor());
        register(EditorType.FORM, OpticalPointingScienceGoal.class, new TargetListEditor(new TargetListModel(null)));
    }

    /** Makes {@code editor} the editor of its type for business objects of {@code boClass}. */
    public void register(EditorType type, Class<?> boClass, Editor editor) {
        // A later registration for the same type and class replaces the earlier one.
        editors.get(type).put(boClass, editor);
    }

    public Editor editorFor(EditorType type, Class<?> boClass) {
        // The lookup is by exact class: a subclass of a registered class finds no editor unless it
        // is registered itself.
        return editors.get(type).get(boClass);
    }

    /** @return the model of the form editor of {@code boClass}, or null if it has none */
    public Model modelFor(Class<?> boClass) {
        Editor editor = editorFor(EditorType.FORM, boClass);
        return editor == null ? null : editor.getModel();
    }

    /**
     * Leaves the editors shown so far and shows those of {@code node}.
     *
     * @param keepEdits whether the edits pending in the editors left are handed to their models
     * @return the editors of the node in tabs, or the node's name where it has no editor
     */
    Component show(ProjectTreeNode node, boolean keepEdits) {
        // Edits are handed over only when keepEdits is set, but every editor left still stores its
        // unselected info.
        for (Editor e : shown) {
            if (keepEdits) {
                e.finalizeUserEdits();
            }
            unselectedInfo.put(e, e.getEditorUnselectedInfo());
        }
        shown.clear();
        JTabbedPane tabs = new JTabbedPane();
        if (node != null) {
            // Nodes are assumed to hold business objects; formBO may route the form to another
            // object.
            add(tabs, EditorType.FORM, formBO((BusinessObject) node.getUserObject()));
            add(tabs, EditorType.VISUAL_SPATIAL, node.spatialBO());
            add(tabs, EditorType.VISUAL_SPECTRAL, node.spectralBO());
        }
        // No tabs means none of the three objects has an editor; the node's name is shown instead,
        // or an empty label when no node is selected.
        if (tabs.getTabCount() > 0) {
            return tabs;
        }
        return new JLabel(node == null ? "" : ((BusinessObject) node.getUserObject()).getNameOrDefault(),
                SwingConstants.CENTER);
    }

    /** @return the object whose form shows {@code bo}: a field source is shown by its fill pattern, if it has one */
    private static BusinessObject formBO(BusinessObject bo) {
        // A field source whose pattern is not a FillPattern keeps its own form, if it has one.
        return bo instanceof FieldSource fs && fs.getFieldPattern() instanceof FillPattern ? fs.getFieldPattern() : bo;
    }

    private void add(JTabbedPane tabs, EditorType type, BusinessObject bo) {
        Editor editor = bo == null ? null : editorFor(type, bo.getClass());
        if (editor != null) {
            // Read-only applies only to form editors and is set again on every show, so an editor
            // shown read-only once does not stay so.
            disablers.computeIfAbsent(editor, EditorDisablerController::new).setReadonly(type == EditorType.FORM && isReadonly(bo));
            // The document is set before editorSelected, so the editor restores its state on the
            // object it will show.
            editor.getModel().setDocument(bo);
            editor.editorSelected(unselectedInfo.get(editor));
            shown.add(editor);
            // A new scroll pane is made on each show; adding the editor to it takes the editor out
            // of the pane it was in before.
            tabs.addTab(type.title, new JScrollPane(editor));
        }
    }

    /**
     * @return whether the object is a part of the proposal of a project whose proposal was submitted,
     *         which only the observatory's Phase 2 group may change
     */
    private static boolean isReadonly(BusinessObject bo) {
        ObsProject project = bo.findProject();
        BusinessObject part = bo;
        // Walks up the parents: objects outside the proposal, such as the program's, are never
        // read-only here.
        while (part != null && !(part instanceof ObsProposal)) {
            part = part.getParent();
        }
        // All four must hold: inside the proposal, in a project, the project's status is a
        // submitted phase 1 one, and the user is not P2G.
        return part != null && project != null && ObservingToolGui.getPhase1stati().contains(project.getStatus())
                && !RoleDirectoryServiceHelper.isUserP2G();
    }

    /** Hands the edits made in the editors shown to their models. */
    void finalizeUserEdits() {
        // Only the editors shown now; those left were handled by show.
        shown.forEach(Editor::finalizeUserEdits);
    }
}
