package alma.obsprep.util;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A window showing an HTML page. Swing renders it (HTML 3.2 with simple style sheets); style
 * sheets the page imports from the network, such as web fonts, are left out.
 */
public class JavaFXHTMLWindow {

    /** @return a non-modal window, not yet shown, of the given size, showing the page */
    public JDialog buildHTMLWindow(String html, String title, int width, int height) {
        // Each @import rule up to its semicolon is removed, so the pane renders only the styles
        // written in the page itself.
        JEditorPane pane = new JEditorPane("text/html", html.replaceAll("@import[^;]*;", ""));
        pane.setEditable(false);
        // The caret goes to the start so the scroll pane opens at the top of the page.
        pane.setCaretPosition(0);
        JDialog dialog = new JDialog((JDialog) null, title, false);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(new JScrollPane(pane));
        dialog.setPreferredSize(new Dimension(width, height));
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }
}
