/*
 * Adds one text field for the wanted polarization accuracy to the shared calibrator form, at the
 * point the superclass keeps for widgets of a specific kind.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.models.schedblock.observingparameters.PolarizationCalParameterModel;

/** Edits polarization calibrator parameters: the shared ones and the polarization accuracy wanted. */
public class PolarizationCalParameterEditor extends CalibratorParameterEditor {

    public static final FieldID FID_DESIREDPOLACCURACY = new FieldID("PolarizationCalParameterEditor.desiredPolAccuracy");

    public PolarizationCalParameterEditor(PolarizationCalParameterModel model) {
        super(model);
    }

    @Override
    protected void addSpecificComponents() {
        // No model cast is needed here, as the field is bound only by its FieldID.
        ComponentCollection accuracy = new ComponentCollection();
        accuracy.remember(makeLabel("Desired Polarization Accuracy"));
        accuracy.remember(makeTextField(FID_DESIREDPOLACCURACY, true, "The polarization accuracy wanted"));
        addComponentArray(accuracy);
    }
}
