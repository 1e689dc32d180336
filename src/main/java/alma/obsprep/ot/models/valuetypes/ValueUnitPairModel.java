/*
 * Maps a value/unit pair onto two editor fields, one for the number and one for the unit, and
 * writes edits back to the pair. The constructors differ only in how the two field ids are chosen,
 * with "ValueUnitPair.value" and "ValueUnitPair.unit" as the defaults.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import java.util.logging.Level;

public class ValueUnitPairModel extends AbstractValueUnitPairModel {

    public ValueUnitPairModel(ValueUnitPair<?> valueUnitPair, FieldID valueFID, FieldID unitFID) {
        super(valueUnitPair, valueFID, unitFID);
    }

    public ValueUnitPairModel() {
        this(null,
                new FieldID("ValueUnitPair.value"),
                new FieldID("ValueUnitPair.unit"));
    }

    public ValueUnitPairModel(ValueUnitPair<?> valueUnitPair, FieldID valueFID) {
        // Derives the unit field id by appending "_Units" to the value field id.
        this(valueUnitPair, valueFID, new FieldID(valueFID.toString() + "_Units"));
    }

    public ValueUnitPairModel(ValueUnitPair valueUnitPair) {
        this(valueUnitPair,
                new FieldID("ValueUnitPair.value"),
                new FieldID("ValueUnitPair.unit"));
    }

    public ValueUnitPair getVUP() {
        return (ValueUnitPair) getDocument();
    }

    @Override
    public Object update(Editor ed, FieldID triggerFieldID, Object newVal) {
        ValueUnitPair vup = getVUP();
        // With no document loaded the edit is ignored and echoed back.
        if(vup == null)
            return newVal;
        // The number may arrive as String, Integer or Double; a String that does not parse is
        // logged and stored as 0.0, and any other type raises AssertionError.
        if (triggerFieldID.equals(getValueFID())) {
            double value;
            if (newVal instanceof String sValue) {
                try {
                    value = Double.parseDouble(sValue);
                } catch (NumberFormatException ex) {
                    Log.logger(this).log(Level.WARNING, "", ex);
                    value = 0.0;
                }
            } else if (newVal instanceof Integer iValue) {
                value = iValue.doubleValue();
            } else if (newVal instanceof Double dValue) {
                value = dValue * 1.0;
            } else
                throw new AssertionError("Unhandled value type: " + newVal.getClass().getSimpleName());
            vup.setContent(value);
        } else if (triggerFieldID.equals(getUnitFID())) {
            String toUnit = (String) newVal;
            vup.setUnit(toUnit);
        }
        return newVal;
    }
}
