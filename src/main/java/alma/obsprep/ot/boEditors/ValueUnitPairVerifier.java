package alma.obsprep.ot.boEditors;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;

import javax.swing.JTextField;

/**
 * Checks the number of a value-with-unit editor: the number, converted from the unit chosen to the
 * value's default unit, must lie within the range, which is given in the default unit.
 */
public class ValueUnitPairVerifier extends DoubleVerifier {
    private final ValueUnitPairEditor vupEditor;

    public ValueUnitPairVerifier(ValueUnitPairEditor editor) {
        // Uses -Double.MAX_VALUE, not Double.MIN_VALUE, because the latter is the smallest
        // positive double and would reject negatives.
        this(editor, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public ValueUnitPairVerifier(ValueUnitPairEditor editor, double min, double max) {
        super(editor, editor.getInput(), min, max);
        this.vupEditor = editor;
    }

    /** @return the number in the value's default unit */
    @Override
    public Object validate(JTextField field) throws OutOfRangeException, NumberFormatException {
        double value = parseDouble(field.getText());
        ValueUnitPair<?> vup = vupEditor.getModel().getVUP();
        Object unit = vupEditor.getUnits().getSelectedItem();
        // With no model value or no unit chosen, the number is range-checked as typed, without
        // conversion.
        if (vup != null && unit != null) {
            String boUnit = vupEditor.getUILabelToBOMapping(vupEditor.getUnits(), unit.toString());
            try {
                // Example: 2 typed with a unit whose factor to the default unit is 1000 becomes
                // 2000, and 2000 is what gets checked against min and max.
                value *= vup.unitMap().getConversionFactor(boUnit, vup.defaultUnit());
            } catch (UnitException e) {
                // A unit that cannot be converted is reported the same way as unreadable text.
                throw new NumberFormatException(e.getMessage());
            }
        }
        return parseDouble(value, min, max, incMin, incMax);
    }
}
