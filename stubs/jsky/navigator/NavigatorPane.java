// Stand-in for jsky's NavigatorPane: the transparent layer of an image display on which figures are drawn.
package jsky.navigator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import jsky.graphics.CanvasGraphics;
import jsky.image.graphics.ImageFigureGroup;

/** The transparent layer covering an image display; it draws its figures over the image. */
public class NavigatorPane extends JComponent implements CanvasGraphics {
    private final List<ImageFigureGroup> figures = new ArrayList<>();

    public void add(ImageFigureGroup figure) {
        figures.add(figure);
        repaint();
    }

    public void remove(ImageFigureGroup figure) {
        figures.remove(figure);
        repaint();
    }

    public List<ImageFigureGroup> getFigures() {
        return figures;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        figures.forEach(f -> f.paint(g2));
        g2.dispose();
    }
}
