package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTextArea;

/**
 * A plain text area of the editors, set by the views like a text field.
 */
public class OTJTextArea extends JTextArea {
}
