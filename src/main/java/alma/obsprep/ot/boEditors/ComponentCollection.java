package alma.obsprep.ot.boEditors;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Components to lay out side by side on one row, each with the number of grid columns it spans.
 */
public class ComponentCollection {
    /**
     * Parallel to widths: entry i of one belongs to entry i of the other, and remember keeps both
     * the same length.
     */
    private final List<JComponent> components = new ArrayList<>();
    private final List<Integer> widths = new ArrayList<>();

    public void remember(JComponent component, int width) {
        components.add(component);
        widths.add(width);
    }

    /** Remembers each component with a width of one column. */
    public void remember(JComponent... components) {
        for (JComponent c : components) {
            remember(c, 1);
        }
    }

    /**
     * The list itself, not a copy; index i matches getWidths().get(i).
     */
    public List<JComponent> getComponents() {
        return components;
    }

    public List<Integer> getWidths() {
        return widths;
    }
}
