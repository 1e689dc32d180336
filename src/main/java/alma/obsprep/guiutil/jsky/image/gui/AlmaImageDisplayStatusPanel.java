package alma.obsprep.guiutil.jsky.image.gui;

import java.awt.Component;
import java.awt.Font;

import jsky.image.gui.ImageDisplayStatusPanel;

/** Shows the world coordinates under the mouse; a compact panel uses a smaller font. */
public class AlmaImageDisplayStatusPanel extends ImageDisplayStatusPanel {

    public AlmaImageDisplayStatusPanel(boolean compact) {
        if (compact) {
            // Only the panel's direct children shrink, by 2 points each; nested components keep
            // their font.
            for (Component c : getComponents()) {
                c.setFont(c.getFont().deriveFont(Font.PLAIN, c.getFont().getSize2D() - 2));
            }
        }
    }
}
