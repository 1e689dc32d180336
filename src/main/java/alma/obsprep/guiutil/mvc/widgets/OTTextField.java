package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTextField;

/**
 * The text field of the editors.
 */
public class OTTextField extends JTextField {
    /**
     * Zero columns: the width comes from the layout.
     */
    public OTTextField() {
    }

    public OTTextField(String text, int columns) {
        super(text, columns);
    }
}
