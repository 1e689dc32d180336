package alma.obsprep.ot.boEditors;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.util.TextUtils;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a table cell holding a value with its unit as "1.5 mas/yr". */
@SuppressWarnings("serial")
public class ValueUnitPairCellRenderer extends DefaultTableCellRenderer {

    public ValueUnitPairCellRenderer() {
        // Right-aligned so the numbers in a column line up.
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // Any other value, including null, shows as an empty cell.
        setText(value instanceof AbstractDoubleWithUnit v ? TextUtils.format(v, 5) : "");
    }
}
