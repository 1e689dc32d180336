package alma.obsprep.ot.boEditors;

import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;

/**
 * Accepts a frequency that is not negative, and zero only if allowed.
 */
public class FrequencyVerifier extends ValueUnitPairVerifier {
    public FrequencyVerifier(ValueUnitPairEditor editor, boolean zeroAllowed) {
        super(editor);
        // Zero counts as valid only when zeroAllowed is set; the top, Double.MAX_VALUE, is
        // inclusive.
        setMinMax(0, Double.MAX_VALUE, zeroAllowed, true);
    }
}
