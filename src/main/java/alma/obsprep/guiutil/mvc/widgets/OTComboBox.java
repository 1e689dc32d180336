package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.ot.gui.resources.Colors;

import java.awt.Color;

import javax.swing.JComboBox;

/**
 * A combo box that shows whether its value is one of its items.
 */
public class OTComboBox<E> extends JComboBox<E> {
    public void setValid(boolean valid) {
        // Valid resets the text to plain black, not to the look-and-feel default.
        setForeground(valid ? Color.BLACK : Colors.OT_RED);
    }
}
