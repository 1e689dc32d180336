package alma.obsprep.ot.editors.misc;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/** Edits a table cell by choosing its value in a combo box. */
public class ComboBoxCellEditor extends DefaultCellEditor {

    /**
     * When editing stops, the cell takes the combo box's selected item as its value.
     */
    public ComboBoxCellEditor(JComboBox comboBox) {
        super(comboBox);
    }
}
