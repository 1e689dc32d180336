// Stand-in for jsky's ImageFigureGroup: a group of outlines drawn over an image, in screen coordinates.
package jsky.image.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** Outlines drawn together (in green) over an image, in screen coordinates, moved and transformed as one. */
public class ImageFigureGroup {
    private final List<Shape> shapes = new ArrayList<>();

    public void add(Shape shape) {
        shapes.add(shape);
    }

    /** @return the bounds of all outlines (empty at 0,0 without any) */
    public Rectangle2D getBounds() {
        Rectangle2D bounds = null;
        for (Shape s : shapes) {
            bounds = bounds == null ? s.getBounds2D() : bounds.createUnion(s.getBounds2D());
        }
        return bounds == null ? new Rectangle2D.Double() : bounds;
    }

    public void translate(double dx, double dy) {
        transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    public void transform(AffineTransform t) {
        shapes.replaceAll(t::createTransformedShape);
    }

    public void paint(Graphics2D g) {
        g.setColor(Color.green);
        g.setStroke(new BasicStroke(1.5f));
        shapes.forEach(g::draw);
    }
}
