/*
 * Shows a wrapping text area inside its own scroll pane.
 */
package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A scrolling, word-wrapping text area.
 */
public class OTBasicTextArea extends JScrollPane {
    private final JTextArea textArea = new JTextArea();

    public OTBasicTextArea() {
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        setViewportView(textArea);
    }

    public JTextArea getJTextArea() {
        return textArea;
    }

    public void setText(String text) {
        textArea.setText(text);
        // Puts the caret at the start so the view scrolls to the top of the new text.
        textArea.setCaretPosition(0);
    }
}
