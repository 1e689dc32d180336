package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;

import java.util.Arrays;

/**
 * Model of the target a science goal shows as its spatial part: the target form of
 * {@link AbstractTargetModel}, with the target's type (individual pointings or one rectangular
 * field) and its field.
 */
public class TargetParametersModel extends AbstractTargetModel {
    /**
     * This starts with no document; setDocumentToSubModels gives it the target.
     */
    private final FieldModel fieldModel = new FieldModel(null);

    /** @param document the science goal (a spatial document) whose target is edited, or null */
    public TargetParametersModel(Object document) {
        // fieldModel is assigned only after the superclass constructor returns, so the document is
        // set at the end of this constructor instead.
        super(null);
        registerSubModel(fieldModel);
        // A non-sidereal target can only have a rectangle relative to it; without one there is no
        // centre to switch.
        subscribe((model, fid, value) -> {
            if (fid == AbstractTargetEditor.FID_NONSIDEREALMOTION && fieldModel.getShape() instanceof Rectangle) {
                fieldModel.getRectangleModel().update(null, fid, value);
            }
        });
        setonlyDocument(document);
    }

    public TargetParameters getTargetParameters() {
        return (TargetParameters) getAbstractTarget();
    }

    public FieldModel getFieldModel() {
        return fieldModel;
    }

    @Override
    public void publish() {
        super.publish();
        TargetParameters tp = getTargetParameters();
        if (tp != null) {
            publish(TargetParametersEditor.FID_TARGETTYPE, label(tp.getType()));
            fieldModel.publish();
        }
    }

    @Override
    public Object update(Editor ed, FieldID fid, Object data) {
        if (fid == TargetParametersEditor.FID_TARGETTYPE) {
            TargetParameters tp = getTargetParameters();
            // Labels and types are parallel lists: the chosen label's position picks the type. An
            // unknown label gives -1 and throws.
            String type = TargetParameters.getKnownTypeList()[Arrays.asList(TargetParameters.getKnownLabelList()).indexOf(data)];
            tp.setType(type);
            // The field model is rebound, as the type decides its field.
            fieldModel.setDocument(tp);
            publish(TargetParametersEditor.FID_TARGETTYPE, data);
            return data;
        }
        Object kept = super.update(ed, fid, data);
        // The tab of the source shows its name.
        if (fid == AbstractTargetEditor.FID_SOURCENAME) {
            publish(fid, kept);
        }
        return kept;
    }

    @Override
    protected void setDocumentToSubModels(Object s) {
        super.setDocumentToSubModels(s);
        // The field model gets the target, not the goal.
        fieldModel.setonlyDocument(getAbstractTarget());
    }

    private static String label(String type) {
        // This is the reverse of the lookup in update: type to label by position.
        return TargetParameters.getKnownLabelList()[Arrays.asList(TargetParameters.getKnownTypeList()).indexOf(type)];
    }
}
