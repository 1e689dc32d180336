package alma.obsprep.guiutil;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;

/**
 * A scroll pane that, when its view gets the keyboard focus, scrolls the screen holding it so that
 * the pane is in sight.
 */
public class ScrollWhenFocusedPane extends JScrollPane {

    /**
     * Built empty, the pane adds no focus listener, so it never scrolls itself into sight.
     */
    public ScrollWhenFocusedPane() {
    }

    public ScrollWhenFocusedPane(Component view) {
        super(view);
        view.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // The rectangle is in the pane's own coordinates, so it covers the whole pane.
                scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
            }
        });
    }
}
