package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

/** Reads a frequency with its unit, such as "1875.000 MHz" or "488.281 kHz". */
public class FrequencyParser extends ValueUnitPairParser {

    /** @throws IllegalArgumentException when the text is no number with a unit of the value type */
    @Override
    public ValueUnitPair parse(String text, Class<?> valueType) {
        // An unreadable number throws NumberFormatException, which is itself an
        // IllegalArgumentException.
        ValueUnitPair value = super.parse(text, valueType);
        // Null here means the unit is not one the value type knows.
        if (value == null) {
            throw new IllegalArgumentException("No " + valueType.getSimpleName() + " unit in \"" + text + "\"");
        }
        return value;
    }
}
