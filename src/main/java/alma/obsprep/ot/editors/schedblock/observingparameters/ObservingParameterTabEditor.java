/*
 * Shows the document that the model publishes under DOCUMENT_FID as tabs, one for each
 * observing-parameters object, each holding the editor for the object's class. build fills an
 * ordered table from parameter class to editor factory. editorFor walks that table, takes the
 * first class the object is an instance of, and makes and registers that editor only once, caching
 * it by class. update rebuilds the tabs for each new document and keeps the selected index when it
 * still exists, and finalizeUserEdits passes through to every editor made so far.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.schedblock.observingparameters.ObservingParameterTabModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

/**
 * Shows the observing parameters of a target (or one set of parameters) in tabs, a tab per kind,
 * each with the editor of its kind.
 */
public class ObservingParameterTabEditor extends Editor {

    /**
     * The only id this editor handles itself; its value may be a Target, a single
     * ObservingParameters or anything else, which clears the tabs.
     */
    public static final FieldID DOCUMENT_FID = new FieldID("ObservingParameterTabEditor.document");

    private final JTabbedPane tabs = new JTabbedPane();
    /** The editor of each kind of parameters; a subclass comes before its superclass. */
    private final Map<Class<?>, Supplier<Editor>> editorFactories = new LinkedHashMap<>();
    /**
     * Made editors are cached under the table key that matched, not under the object's own class,
     * so all objects matching one entry share one editor.
     */
    private final Map<Class<?>, Editor> editors = new HashMap<>();

    public ObservingParameterTabEditor(ObservingParameterTabModel model) {
        setModel(model);
        build();
        // The model is given this editor before publish is called.
        model.setEditor(this);
        model.publish();
    }

    @Override
    protected void build() {
        // The factories capture the model and call its getters only when first used, so a
        // sub-editor and its sub-model are fetched only once a tab of that kind is needed.
        ObservingParameterTabModel m = (ObservingParameterTabModel) getModel();
        editorFactories.put(ScienceParameters.class, () -> new ScienceParameterEditor(m.getScienceModel()));
        editorFactories.put(PhaseCalParameters.class, () -> new CalibratorParameterEditor(m.getPhaseCalModel()));
        editorFactories.put(PointingCalParameters.class, () -> new PointingCalParameterEditor(m.getPointingCalModel()));
        editorFactories.put(AmplitudeCalParameters.class, () -> new CalibratorParameterEditor(m.getAmplitudeCalModel()));
        editorFactories.put(PolarizationCalParameters.class, () -> new PolarizationCalParameterEditor(m.getPolarizationCalModel()));
        editorFactories.put(FocusCalParameters.class, () -> new CalibratorParameterEditor(m.getFocusCalModel()));
        editorFactories.put(AtmosphericCalParameters.class, () -> new CalibratorParameterEditor(m.getAtmosphericCalModel()));
        editorFactories.put(DelayCalParameters.class, () -> new CalibratorParameterEditor(m.getDelayCalModel()));
        editorFactories.put(CheckSourceCalParameters.class, () -> new CalibratorParameterEditor(m.getCheckSourceCalModel()));
        editorFactories.put(DGCReferenceCalParameters.class, () -> new CalibratorParameterEditor(m.getDgcReferenceCalModel()));
        editorFactories.put(DGCScienceCalParameters.class, () -> new CalibratorParameterEditor(m.getDgcScienceCalModel()));
        editorFactories.put(SidebandRatioCalParameters.class, () -> new CalibratorParameterEditor(m.getSidebandRatioCalModel()));
        editorFactories.put(BandpassCalParameters.class, () -> new BandpassCalParameterEditor(m.getBandpassCalModel()));
        editorFactories.put(OpticalPointingParameters.class, () -> new OpticalPointingParameterEditor(m.getOpticalPointingModel()));
        editorFactories.put(RadiometricPointingParameters.class, () -> new RadiometricPointingParameterEditor(m.getRadiometricPointingModel()));
        editorFactories.put(HolographyParameters.class, () -> new HolographyParameterEditor(m.getHolographyModel()));
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /** @return the editor of the kind of {@code parameters}, made on first use */
    private Editor editorFor(ObservingParameters parameters) {
        // The search is linear and the first match wins; for a class in no entry the loop ends
        // without a match.
        for (Map.Entry<Class<?>, Supplier<Editor>> e : editorFactories.entrySet()) {
            if (e.getKey().isInstance(parameters)) {
                // The factory and registerSubView run only the first time a kind is met; later
                // documents reuse the same editor instance.
                return editors.computeIfAbsent(e.getKey(), k -> {
                    Editor editor = e.getValue().get();
                    registerSubView(editor);
                    return editor;
                });
            }
        }
        // Unknown kinds get no editor, and update leaves them out of the tabs.
        return null;
    }

    @Override
    public void update(FieldID fid, Object value) {
        // Every other id goes to the default handling in Editor.
        if (fid != DOCUMENT_FID) {
            super.update(fid, value);
            return;
        }
        List<ObservingParameters> shown = new ArrayList<>();
        // A value that is neither a Target nor an ObservingParameters, null included, leaves the
        // list empty, so every tab is removed.
        if (value instanceof Target) {
            // List.of throws NullPointerException if the target's array or any element in it is
            // null.
            shown.addAll(List.of(((Target) value).getObservingParameters()));
        } else if (value instanceof ObservingParameters) {
            shown.add((ObservingParameters) value);
        }
        // The selection is saved before removeAll, because removing the tabs drops it.
        int selected = tabs.getSelectedIndex();
        tabs.removeAll();
        for (ObservingParameters p : shown) {
            Editor editor = editorFor(p);
            // One editor serves each kind, so a second object of the same kind finds its editor
            // already in a tab and is skipped; for example, Science, PhaseCal and PhaseCal give
            // two tabs.
            if (editor != null && tabs.indexOfComponent(editor) < 0) {
                tabs.addTab(p.getNameOrDefault(), editor);
            }
        }
        // An index out of range is dropped: with tab 3 selected and a new document of two tabs,
        // the first tab stays selected, as adding the first tab selects it.
        if (selected >= 0 && selected < tabs.getTabCount()) {
            tabs.setSelectedIndex(selected);
        }
    }

    @Override
    public void finalizeUserEdits() {
        // Editors made for earlier documents but not shown now also get finalizeUserEdits.
        editors.values().forEach(Editor::finalizeUserEdits);
    }
}
