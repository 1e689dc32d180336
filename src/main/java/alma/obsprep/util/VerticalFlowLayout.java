/*
 * Stacks a container's visible components in one column with a fixed gap. The stretched set links
 * the calls: addLayoutComponent fills it from the constraint, removeLayoutComponent empties it,
 * and layoutContainer reads it to choose each width. Size queries walk the same components in the
 * same order.
 */
package alma.obsprep.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashSet;
import java.util.Set;

/**
 * Lays components out one below the other at their preferred heights, left-aligned at their
 * preferred widths; a component added with the constraint {@value #STRETCH_WIDTH} takes the
 * container's width.
 */
public class VerticalFlowLayout implements LayoutManager2 {
    public static final String STRETCH_WIDTH = "Stretch Width";
    private static final int GAP = 5;

    /**
     * Components registered with STRETCH_WIDTH; any other or null constraint leaves a component
     * out.
     */
    private final Set<Component> stretched = new HashSet<>();

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (STRETCH_WIDTH.equals(constraints)) {
            stretched.add(comp);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name is taken as the constraint, so adding under the name STRETCH_WIDTH also
        // stretches the component.
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        stretched.remove(comp);
    }

    private Dimension size(Container parent, boolean preferred) {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                w = Math.max(w, d.width);
                // The gap follows every visible component, the last included: two components 20
                // high give 50 plus the insets.
                h += d.height + GAP;
            }
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // Other components keep their preferred width but are clipped to the inner width;
                // heights are never reduced.
                c.setBounds(in.left, y, stretched.contains(c) ? width : Math.min(d.width, width), d.height);
                y += d.height + GAP;
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    /**
     * No sizes are cached, so there is nothing to discard.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
