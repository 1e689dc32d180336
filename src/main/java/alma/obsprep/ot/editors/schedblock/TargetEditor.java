/*
 * Builds the editor for a TargetModel. It shows a label with the target's name, combos for its
 * field source and spectral spec, the observing parameter tabs, and a full spectral spec form
 * inside a titled group. The two nested editors are registered as sub-views as well as laid out.
 * The combos start empty; their choice lists arrive later under FIELDSOURCES_FID and
 * SPECTRALSPECS_FID, which update sends to the FIELDSOURCE_FID and SPECTRALSPEC_FID combos.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.schedblock.TargetModel;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Edits a target of a scheduling block: the field source and spectral spec it uses, its observing
 * parameters, and its spectral spec, where "Only this" gives it a copy of its own.
 */
public class TargetEditor extends EditorWithGridBagLayout {

    private static final String NAME = "TargetEditor.";
    public static final FieldID NAME_FID = new FieldID(NAME + "name");
    public static final FieldID FIELDSOURCE_FID = new FieldID(NAME + "fieldSource");
    public static final FieldID SPECTRALSPEC_FID = new FieldID(NAME + "spectralSpec");
    /**
     * These list IDs have no widget of their own. They carry the choices for the combos keyed by
     * the two selection IDs above.
     */
    public static final FieldID FIELDSOURCES_FID = new FieldID(NAME + "fieldSources");
    public static final FieldID SPECTRALSPECS_FID = new FieldID(NAME + "spectralSpecs");

    private final TargetModel model;

    public TargetEditor(TargetModel model) {
        this.model = model;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Target");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection target = new ComponentCollection();
        target.remember(makeLabel("Target"));
        // The name label spans three cells so that it lines up with the two label and combo pairs
        // below it.
        target.remember(makeLabel(NAME_FID, "", "The name of the target, from its field source and spectral spec"), 3);
        addComponentArray(target);
        ComponentCollection parts = new ComponentCollection();
        parts.remember(makeLabel("Field Source"));
        // Both combos are created with no choices; update fills them once the model sends the
        // lists.
        parts.remember(makeComboBox(FIELDSOURCE_FID, new String[0], "The field source the target observes"));
        parts.remember(makeLabel("Spectral Spec"));
        parts.remember(makeComboBox(SPECTRALSPEC_FID, new String[0], "The spectral spec the target observes with"));
        addComponentArray(parts);
        ObservingParameterTabEditor parameters = new ObservingParameterTabEditor(model.getObservingParameterTabModel());
        registerSubView(parameters);
        addComponent(parameters);
        // The spectral spec form gets the tool's shared controller instance together with the
        // target's spectral spec sub-model.
        SpectralSpecFormEditor spectralSpec = new SpectralSpecFormEditor(model.getSpectralSpecModel(), ObservingToolController.getMyInstance());
        registerSubView(spectralSpec);
        addGroup(spectralSpec, "Spectral Spec of the target");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(FieldID fid, Object value) {
        if (fid == FIELDSOURCES_FID || fid == SPECTRALSPECS_FID) {
            // The value must be a String array, or the cast on the next lines fails.
            JComboBox<String> combo = (JComboBox<String>) getComponent(fid == FIELDSOURCES_FID ? FIELDSOURCE_FID : SPECTRALSPEC_FID);
            // Events are held back while the whole combo model is replaced, so any event the swap
            // causes is not passed on as an edit, and are resumed right after.
            suspendEvents(combo);
            combo.setModel(new DefaultComboBoxModel<>((String[]) value));
            resumeEvents(combo);
        } else {
            super.update(fid, value);
        }
    }
}
