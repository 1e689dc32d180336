package alma.obsprep.ot.editors.spatialvisual.mapper;

import java.awt.Color;
import java.awt.Graphics2D;

import jsky.image.graphics.ImageFigureGroup;

/**
 * A figure drawn over the image for a business object of a field pattern (a pointing, a
 * rectangle); a selected figure is framed in yellow.
 */
public class PatternFigure extends ImageFigureGroup {

    /**
     * The object the figure stands for; it is handed back to the model when the figure moves.
     */
    private final Object businessObject;
    private boolean selected;

    public PatternFigure(Object businessObject) {
        this.businessObject = businessObject;
    }

    public Object getBusinessObject() {
        return businessObject;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void paint(Graphics2D g) {
        // The frame is painted after the group, so it lies on top.
        super.paint(g);
        if (selected) {
            g.setColor(Color.yellow);
            // Framed by the bounding box, so a circle gets a square frame.
            g.draw(getBounds());
        }
    }
}
