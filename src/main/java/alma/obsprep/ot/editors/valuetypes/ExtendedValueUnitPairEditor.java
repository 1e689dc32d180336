package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.util.Map;

/**
 * Value-with-unit editor that can show units under other names, and starts with a verifier.
 */
public class ExtendedValueUnitPairEditor extends ValueUnitPairEditor {

    public ExtendedValueUnitPairEditor(ValueUnitPairModel model) {
        super(model);
    }

    /** @param unitLabels the name shown for a unit, by unit */
    public ExtendedValueUnitPairEditor(ValueUnitPairModel model, Map<String, String> unitLabels) {
        super(model);
        // Each unit is given the label shown for it in the unit list.
        unitLabels.forEach((unit, label) -> createUILabelMapping(getUnits(), unit, label));
        suspendEvents(getUnits());
        // The list is emptied with events suspended, so no unit change reaches the model.
        // Publishing then makes update() refill it with the new labels.
        getUnits().removeAllItems();
        resumeEvents(getUnits());
        model.publish();
    }

    public ExtendedValueUnitPairEditor(ValueUnitPairModel model, ValueUnitPairVerifier verifier) {
        super(model);
        // The verifier checks the number when the field loses focus.
        setVerifier(FOCUSLOST_VERIFIER, verifier);
    }

    public FieldID getValueFID() {
        return getModel().getValueFID();
    }

    public FieldID getUnitFID() {
        return getModel().getUnitFID();
    }
}
