/*
 * Paints a base icon, then a second icon on top of it, with their left and bottom edges lined up;
 * the combined icon takes its size from the base alone.
 */
package alma.obsprep.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon with a small overlay icon drawn over its lower left corner.
 */
public class OverlayedIcon implements Icon {
    private final Icon base;
    private final Icon overlay;

    public OverlayedIcon(Icon base, Icon overlay) {
        this.base = base;
        this.overlay = overlay;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        base.paintIcon(c, g, x, y);
        // Lines up the bottoms: with a 16-pixel base and an 8-pixel overlay, the overlay is drawn
        // at y + 8.
        overlay.paintIcon(c, g, x, y + getIconHeight() - overlay.getIconHeight());
    }

    @Override
    public int getIconWidth() {
        return base.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return base.getIconHeight();
    }
}
