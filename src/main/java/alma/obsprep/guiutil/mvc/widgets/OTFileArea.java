package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTextField;

/**
 * Shows the path of a file; the path is not typed in.
 */
public class OTFileArea extends JTextField {
    public OTFileArea() {
        // The text changes only through setText, never by typing.
        setEditable(false);
    }
}
