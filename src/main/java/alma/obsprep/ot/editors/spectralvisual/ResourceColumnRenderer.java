package alma.obsprep.ot.editors.spectralvisual;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.util.TextUtils;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows table cells of numbers and values with units compactly, with at most six decimals. */
public class ResourceColumnRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        // Values with units are tried first, then Double; null gives an empty cell, anything else
        // its toString.
        setText(value instanceof AbstractDoubleWithUnit ? TextUtils.format((AbstractDoubleWithUnit) value, 6)
                : value instanceof Double ? TextUtils.format((Double) value, 0, 6) : value == null ? "" : value.toString());
    }
}
