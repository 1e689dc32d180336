/*
 * Builds one grouped form for a science goal model, binding each widget to a field ID. When it is
 * constructed for the advanced view, it also nests an expert parameters editor fed from the same
 * model. The constructor sets the order: the flag is stored, the model set, the form built, and
 * the model published last.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * The general page of a science goal: its name, a note, whether it is descoped or a resubmission,
 * and, in the advanced view, its expert parameters.
 */
public class SgNoteEditor extends EditorWithGridBagLayout {

    public static final FieldID FID_NAME = new FieldID("SgNoteEditor.name");
    public static final FieldID FID_NOTE = new FieldID("SgNoteEditor.note");
    public static final FieldID FID_SG_DESCOPED = new FieldID("SgNoteEditor.descoped");
    public static final FieldID FID_IS_RESUBMISSION = new FieldID("SgNoteEditor.resubmission");

    private final boolean isAdvanced;

    /** @param isAdvanced whether the expert parameters are shown */
    public SgNoteEditor(SgNoteModel model, boolean isAdvanced) {
        // Assigned before setModel and build, so the flag is already set whenever addComponents
        // reads it. Being final, it is decided once per editor.
        this.isAdvanced = isAdvanced;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        build("Science Goal");
    }

    @Override
    protected void addComponents(String name) {
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        // The name field, the two checkboxes, a label and a 400 by 120 text area all go into one
        // group, in that order, through the same layout and constraints. The group is then added
        // as non-collapsing under the title passed in, "Science Goal".
        addLabeledComponent(panel, gbl, c, "Science Goal Name", makeTextField(FID_NAME, true, "The name of the science goal"));
        addComponent(panel, gbl, c, makeCheckBox(FID_SG_DESCOPED, "Descoped", "Whether the science goal was descoped"));
        addComponent(panel, gbl, c, makeCheckBox(FID_IS_RESUBMISSION, "Resubmission",
                "Whether the science goal was proposed before"));
        addComponent(panel, gbl, c, makeLabel("Description"));
        addComponent(panel, gbl, c, makeOTBasicTextArea(FID_NOTE, "A note on the purpose of the science goal", 400, 120, true));
        addNonCollapsingGroup(panel, name);
        if (isAdvanced) {
            // The expert editor takes its nested model from the note model, so getModel must
            // already return an SgNoteModel at this point. The editor is registered as a sub-view
            // and then added below the group.
            ExpertParametersEditor expert = new ExpertParametersEditor.Builder()
                    .model(((SgNoteModel) getModel()).getExpertParametersModel()).build();
            registerSubView(expert);
            addComponent(expert);
        }
    }
}
