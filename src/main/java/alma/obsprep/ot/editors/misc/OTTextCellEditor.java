package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.widgets.OTTextField;

import javax.swing.DefaultCellEditor;

/** Edits a table cell in the program's text field. */
@SuppressWarnings("serial")
public class OTTextCellEditor extends DefaultCellEditor {

    public OTTextCellEditor(OTTextField textField) {
        super(textField);
    }
}
