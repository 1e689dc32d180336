/*
 * Adds pointing-specific rows to the shared calibrator form through the addSpecificComponents
 * hook, after the force flags and before the expert parameters. It adds two groups: desired
 * accuracy with the pointing method, then maximum elapsed time with the excursion. The superclass
 * constructor sets the model and builds the form, so this constructor only hands the model on.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.models.schedblock.observingparameters.PointingCalParameterModel;

/** Edits pointing calibrator parameters: the shared ones, the accuracy wanted, the method, time and excursion. */
public class PointingCalParameterEditor extends CalibratorParameterEditor {

    /**
     * With this prefix an id such as "PointingCalParameterEditor.maximumElapsedTime" stays apart
     * from the bandpass id of the same field.
     */
    private static final String NAME = "PointingCalParameterEditor.";
    public static final FieldID FID_DESIREDACCURACY_VALUE = new FieldID(NAME + "desiredAccuracy");
    public static final FieldID FID_DESIREDACCURACY_UNIT = new FieldID(NAME + "desiredAccuracy_Units");
    public static final FieldID FID_MAXIMUMELAPSEDTIME_VALUE = new FieldID(NAME + "maximumElapsedTime");
    public static final FieldID FID_MAXIMUMELAPSEDTIME_UNIT = new FieldID(NAME + "maximumElapsedTime_Units");
    public static final FieldID FID_EXCURSION_VALUE = new FieldID(NAME + "excursion");
    public static final FieldID FID_EXCURSION_UNIT = new FieldID(NAME + "excursion_Units");
    public static final FieldID FID_POINTINGMETHOD = new FieldID(NAME + "pointingMethod");

    public PointingCalParameterEditor(PointingCalParameterModel model) {
        super(model);
    }

    @Override
    protected void addSpecificComponents() {
        // The model is cast to the pointing type to reach the accuracy, elapsed time and excursion
        // sub-models.
        PointingCalParameterModel model = (PointingCalParameterModel) getModel();
        ComponentCollection accuracy = new ComponentCollection();
        accuracy.remember(makeLabel("Desired Accuracy"));
        accuracy.remember(makeValueUnitPairEditor(model.getDesiredAccuracyModel(), "The pointing accuracy wanted"));
        accuracy.remember(makeLabel("Pointing Method"));
        // The pointing method is free text bound by its FieldID, with no list of choices.
        accuracy.remember(makeTextField(FID_POINTINGMETHOD, true, "How the pointing is measured"));
        addComponentArray(accuracy);
        ComponentCollection limits = new ComponentCollection();
        limits.remember(makeLabel("Maximum Elapsed Time"));
        // The three timed or angular values go through sub-models, each with its own unit.
        limits.remember(makeValueUnitPairEditor(model.getMaximumElapsedTimeModel(), "The longest time the calibration may take"));
        limits.remember(makeLabel("Excursion"));
        limits.remember(makeValueUnitPairEditor(model.getExcursionModel(), "How far the antennas move off the calibrator"));
        addComponentArray(limits);
    }
}
