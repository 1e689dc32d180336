/*
 * Adds bandpass-specific rows to the shared calibrator form by overriding the hook that
 * CalibratorParameterEditor calls after its force flags and before the expert parameters. The
 * superclass constructor sets the model and builds the form, so this constructor only hands the
 * model on.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.models.schedblock.observingparameters.BandpassCalParameterModel;

/** Edits bandpass calibrator parameters: the shared ones, the accuracies wanted and the longest time allowed. */
public class BandpassCalParameterEditor extends CalibratorParameterEditor {

    private static final String NAME = "BandpassCalParameterEditor.";
    public static final FieldID FID_DESIREDPHASEACCURACY_VALUE = new FieldID(NAME + "desiredPhaseAccuracy");
    public static final FieldID FID_DESIREDPHASEACCURACY_UNIT = new FieldID(NAME + "desiredPhaseAccuracy_Units");
    public static final FieldID FID_DESIREDAMPLITUDEACCURACY = new FieldID(NAME + "desiredAmplitudeAccuracy");
    public static final FieldID FID_MAXIMUMELAPSEDTIME_VALUE = new FieldID(NAME + "maximumElapsedTime");
    public static final FieldID FID_MAXIMUMELAPSEDTIME_UNIT = new FieldID(NAME + "maximumElapsedTime_Units");

    public BandpassCalParameterEditor(BandpassCalParameterModel model) {
        super(model);
    }

    @Override
    protected void addSpecificComponents() {
        // The model is cast to the bandpass type to reach the sub-models for phase accuracy and
        // maximum elapsed time.
        BandpassCalParameterModel model = (BandpassCalParameterModel) getModel();
        // Each label is remembered just before its widget, and addComponentArray places the
        // group's widgets in that order.
        ComponentCollection accuracies = new ComponentCollection();
        accuracies.remember(makeLabel("Desired Phase Accuracy"));
        // Phase accuracy has a value and a unit, so it is edited through its own sub-model;
        // amplitude accuracy is a plain text field bound only by FID_DESIREDAMPLITUDEACCURACY.
        accuracies.remember(makeValueUnitPairEditor(model.getDesiredPhaseAccuracyModel(), "The phase accuracy wanted of the bandpass"));
        accuracies.remember(makeLabel("Desired Amplitude Accuracy"));
        accuracies.remember(makeTextField(FID_DESIREDAMPLITUDEACCURACY, true, "The amplitude accuracy wanted of the bandpass"));
        addComponentArray(accuracies);
        // Maximum elapsed time is in a group of its own, placed after the accuracies.
        ComponentCollection elapsed = new ComponentCollection();
        elapsed.remember(makeLabel("Maximum Elapsed Time"));
        elapsed.remember(makeValueUnitPairEditor(model.getMaximumElapsedTimeModel(), "The longest time the calibration may take"));
        addComponentArray(elapsed);
    }
}
