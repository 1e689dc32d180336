package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

/** Reads a value with its unit, such as "1.5 Jy" or "10 min", into a value type. */
public class ValueUnitPairParser {

    /**
     * @param valueType a value type with a static {@code create<SimpleName>()} factory
     * @return the value, or null when the unit is not one of the value type's
     * @throws NumberFormatException when the number cannot be read
     */
    public ValueUnitPair parse(String text, Class<?> valueType) {
        // Splits into a number and the rest: "1.5 Jy" gives "1.5" and "Jy", while "10" gives only
        // "10". Empty text fails in parseDouble.
        String[] parts = text.trim().split("\\s+", 2);
        double content = Double.parseDouble(parts[0]);
        ValueUnitPair value;
        try {
            // Calls the static no-argument factory, for example createFrequency() on Frequency.
            // This makes a new value each time.
            value = (ValueUnitPair) valueType.getMethod("create" + valueType.getSimpleName()).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(valueType + " is no value type", e);
        }
        String unit = parts.length > 1 ? parts[1].trim() : value.defaultUnit();
        // The unit must match a key of the unit map exactly.
        if (!value.unitMap().containsKey(unit)) {
            return null;
        }
        value.setContentAndUnit(content, unit);
        return value;
    }
}
