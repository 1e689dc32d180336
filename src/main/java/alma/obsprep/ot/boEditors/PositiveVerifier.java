/*
 * Restricts a value-with-unit editor's number, once converted to the default unit, to above zero,
 * zero itself rejected.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;

/**
 * Accepts only a value above zero.
 */
public class PositiveVerifier extends ValueUnitPairVerifier {
    public PositiveVerifier(ValueUnitPairEditor editor) {
        super(editor);
        setMinMax(0, Double.MAX_VALUE, false, true);
    }
}
