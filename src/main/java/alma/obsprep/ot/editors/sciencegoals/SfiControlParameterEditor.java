/*
 * Lays out two fixed groups. The first holds the angular resolution mode, the desired, acceptable
 * and largest-scale values, and the array check boxes. The second holds the desired sensitivity
 * with its feedback value and unit, and the bandwidth measure. The resolution mode is shown with
 * readable labels but exchanged with the model as PerformanceParameters option strings, translated
 * both ways by index between two parallel arrays. The constructor builds the widgets, subscribes
 * to the sensitivity feedback model and then publishes the model, so the widgets exist when the
 * first values arrive.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.valuetypes.SensitivityFeedbackModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * The control and performance page of a single-field science goal: the angular resolution, the
 * largest angular scale, the sensitivity (with its brightness temperature) and the arrays to use.
 */
public class SfiControlParameterEditor extends EditorWithGridBagLayout {

    public static final FieldID FID_ANGULARRESOLUTIONMODE = new FieldID("SfiControlParameterEditor.angularResolutionMode");
    public static final FieldID FID_ACAOBSERVATION = new FieldID("SfiControlParameterEditor.acaObservation");
    public static final FieldID FID_TPOBSERVATION = new FieldID("SfiControlParameterEditor.tpObservation");
    public static final FieldID FID_SENSITIVITY_MEASURE = new FieldID("SfiControlParameterEditor.sensitivityMeasure");
    public static final FieldID FID_DESIRED_RESOLUTION = new FieldID("SfiControlParameterEditor.desiredAngularResolution");
    public static final FieldID FID_ACCEPTABLE_RESOLUTION = new FieldID("SfiControlParameterEditor.acceptableAngularResolution");
    public static final FieldID FID_LARGEST_SCALE = new FieldID("SfiControlParameterEditor.largestAngularScale");
    public static final FieldID FID_SENSITIVITY = new FieldID("SfiControlParameterEditor.sensitivity");

    /**
     * Parallel to RESOLUTION_OPTIONS: the label at an index stands for the option at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final String[] RESOLUTION_LABELS = {"Single value", "Range", "Any", "7m array alone"};
    private static final String[] RESOLUTION_OPTIONS = PerformanceParameters.getKnownResolutionOptionList();
    /**
     * The measure combo shows the model's own constants, so widgetModified passes them through
     * untranslated.
     */
    private static final String[] MEASURES = {PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION,
        PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH,
        PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION, PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER};

    private final boolean isAdvanced;
    /**
     * Kept as a field so that update can enable it only for a range.
     */
    private ValueUnitPairEditor acceptableResolution;

    /** @param isAdvanced whether the total power array choice is shown */
    public SfiControlParameterEditor(SfiControlParameterModel model, boolean isAdvanced) {
        this.isAdvanced = isAdvanced;
        setModel(model);
        build();
        // Feedback values arrive under the feedback model's own field ids, which are the ids given
        // to the text field and the unit label in addComponents.
        model.getSensitivityModel().getFeedbackModel().subscribe(this);
        model.publish();
    }

    @Override
    public SfiControlParameterModel getModel() {
        return (SfiControlParameterModel) super.getModel();
    }

    @Override
    protected void build() {
        build("Control and Performance");
    }

    @Override
    protected void addComponents(String name) {
        SfiControlParameterModel model = getModel();
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        OTButtonGroup mode = makeOTButtonGroup(FID_ANGULARRESOLUTIONMODE, RESOLUTION_LABELS, "How the angular resolution is asked for");
        addLabeledComponent(panel, gbl, c, "Angular Resolution", mode);
        addLabeledComponent(panel, gbl, c, "Desired Angular Resolution", sub(new UserUnitValueUnitPairEditor(model.getDesiredResolutionModel())));
        acceptableResolution = sub(new UserUnitValueUnitPairEditor(model.getAcceptableResolutionModel()));
        addLabeledComponent(panel, gbl, c, "Acceptable Angular Resolution", acceptableResolution);
        addLabeledComponent(panel, gbl, c, "Largest Angular Structure", sub(new ValueUnitPairEditor(model.getLargestScaleModel())));
        addComponent(panel, gbl, c, makeCheckBox(FID_ACAOBSERVATION, "Use the 7m array", "Whether the 7m array observes too"));
        // Only advanced editors get the total power check box.
        if (isAdvanced) {
            addComponent(panel, gbl, c, makeCheckBox(FID_TPOBSERVATION, "Use the total power array", "Whether the total power array observes too"));
        }
        addNonCollapsingGroup(panel, "Angular resolution and arrays");

        JPanel sens = createNewGroup();
        gbl = createNewLayout(sens);
        c = createNewConstraints();
        addLabeledComponent(sens, gbl, c, "Desired Sensitivity", sub(new UserUnitValueUnitPairEditor(model.getSensitivityModel())));
        SensitivityFeedbackModel feedback = model.getSensitivityModel().getFeedbackModel();
        addLabeledComponent(sens, gbl, c, "Equivalent to", makeTextField(feedback.getValueFID(), 12, false, "The sensitivity in the other kind of unit"));
        addLabeledComponent(sens, gbl, c, "", makeLabel(feedback.getUnitFID(), "", null));
        addLabeledComponent(sens, gbl, c, "Bandwidth used for Sensitivity", makeComboBox(FID_SENSITIVITY_MEASURE, MEASURES,
                "The bandwidth over which the sensitivity is asked for"));
        addNonCollapsingGroup(sens, "Sensitivity");
    }

    /**
     * Registers a value-unit sub-editor and returns it, so it can be built and placed in a single
     * expression.
     */
    private <T extends ValueUnitPairEditor> T sub(T editor) {
        registerSubView(editor);
        return editor;
    }

    /** The resolution mode's label is handed on as the option it stands for. */
    @Override
    public Object widgetModified(FieldID fieldId, Object value) {
        // Maps a label to its option: for example, "Range" is at index 1 and gives
        // RESOLUTION_OPTIONS[1]. A value that is not a label gives index -1 and throws
        // ArrayIndexOutOfBoundsException.
        if (fieldId == FID_ANGULARRESOLUTIONMODE) {
            return RESOLUTION_OPTIONS[Arrays.asList(RESOLUTION_LABELS).indexOf(value)];
        }
        return value;
    }

    @Override
    public void update(FieldID fieldId, Object value) {
        // Maps an option back to its label; a null mode skips translation and goes to the default
        // handling.
        if (fieldId == FID_ANGULARRESOLUTIONMODE && value != null) {
            int i = Arrays.asList(RESOLUTION_OPTIONS).indexOf(value);
            super.update(fieldId, RESOLUTION_LABELS[i]);
            // The acceptable resolution is editable only when the option equals
            // RESOLUTIONOPTION_RANGE, and is disabled for every other option.
            acceptableResolution.setEnabled(PerformanceParameters.RESOLUTIONOPTION_RANGE.equals(value));
        } else {
            super.update(fieldId, value);
        }
    }
}
