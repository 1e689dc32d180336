package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a table cell holding a value with its unit, typed as "1.5 GHz"; a bare number keeps the
 * unit of the value edited. A text that is no such value keeps the cell being edited, outlined in
 * red.
 */
public class ValueUnitPairCellEditor extends DefaultCellEditor {

    private final Class<?> valueType;
    private final boolean positive;
    private final ValueUnitPairParser parser = new ValueUnitPairParser();
    private ValueUnitPair value;
    private String unit;

    /** @param positive whether only values above zero are taken */
    protected ValueUnitPairCellEditor(Class<?> valueType, boolean positive) {
        super(new JTextField());
        this.valueType = valueType;
        this.positive = positive;
    }

    /** Edits frequencies. */
    public static class FrequencyEditor extends ValueUnitPairCellEditor {
        public FrequencyEditor() {
            this(false);
        }

        /** @param positive whether only frequencies above zero are taken */
        public FrequencyEditor(boolean positive) {
            super(Frequency.class, positive);
        }
    }

    /** Edits angles. */
    public static class AngleEditor extends ValueUnitPairCellEditor {
        public AngleEditor() {
            super(Angle.class, false);
        }
    }

    /** Edits angular velocities. */
    public static class AngularVelocityEditor extends ValueUnitPairCellEditor {
        public AngularVelocityEditor() {
            super(AngularVelocity.class, false);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, cellValue, isSelected, row, column);
        // Remembered so that a bare number typed later keeps this unit. A cell without a value has
        // none.
        unit = cellValue instanceof ValueUnitPair ? ((ValueUnitPair) cellValue).getUnit() : null;
        field.setText(cellValue instanceof ValueUnitPair ? ((ValueUnitPair) cellValue).getContent() + " " + unit : "");
        field.setBorder(BorderFactory.createLineBorder(Color.black));
        return field;
    }

    @Override
    public boolean stopCellEditing() {
        JTextField field = (JTextField) getComponent();
        String text = field.getText().trim();
        try {
            // A bare number gets the remembered unit: "2.5" in a GHz cell becomes "2.5 GHz". With
            // no unit, the parser uses the value type's default unit.
            value = parser.parse(text.matches("[-+0-9.eE]+") && unit != null ? text + " " + unit : text, valueType);
        } catch (IllegalArgumentException e) {
            value = null;
        }
        // Returning false keeps the cell being edited. The red outline stays until the next edit
        // starts and resets it to black.
        if (value == null || (positive && value.getContent() <= 0)) {
            field.setBorder(BorderFactory.createLineBorder(Color.red));
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
