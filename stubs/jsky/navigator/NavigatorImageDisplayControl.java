// Stand-in for jsky's NavigatorImageDisplayControl: an image display with colour bar, panner and zoom controls.
package jsky.navigator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import jsky.image.ImageProcessor;
import jsky.image.gui.ImageDisplayStatusPanel;

/**
 * Makes an image display and its controls: a colour bar (drag sideways to shift, up and down to widen the cut
 * levels; right click to reset them), a panner (the whole image with the part shown; click or drag to move), zoom
 * buttons, and a toggle that shows or hides the panel a subclass puts the panner and zoom into.
 */
public class NavigatorImageDisplayControl extends JPanel {

    protected NavigatorImageDisplay imageDisplay;
    protected JComponent colorbar;
    protected JComponent imagePanner;
    protected JComponent imageZoom;
    protected JPanel panZoomPanel;
    protected AbstractButton panZoomToggleButton;
    protected ImageDisplayStatusPanel imageDisplayStatusPanel;

    /** @param zLevel the layer of the display's window (unused here) */
    public NavigatorImageDisplayControl(int zLevel) {
        imageDisplay = makeImageDisplay();
        colorbar = new Colorbar();
        imagePanner = new Panner();
        imageDisplay.addChangeListener(e -> imagePanner.repaint());
        imageZoom = new JPanel();
        imageZoom.add(zoomButton("-", () -> imageDisplay.setScale(imageDisplay.getScale() / 2)));
        imageZoom.add(zoomButton("+", () -> imageDisplay.setScale(imageDisplay.getScale() * 2)));
        imageZoom.add(zoomButton("Fit", () -> imageDisplay.fitImage()));
        panZoomToggleButton = new JToggleButton("Pan/Zoom", true);
        panZoomToggleButton.addActionListener(e -> panZoomPanel.setVisible(panZoomToggleButton.isSelected()));
    }

    protected NavigatorImageDisplay makeImageDisplay() {
        return new NavigatorImageDisplay();
    }

    private static JButton zoomButton(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    /** The grey scale of the image; dragging changes the cut levels. */
    private final class Colorbar extends JComponent {
        private int lastX;
        private int lastY;

        Colorbar() {
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    lastX = e.getX();
                    lastY = e.getY();
                    if (SwingUtilities.isRightMouseButton(e)) {
                        imageDisplay.getImageProcessor().autoSetCutLevels();
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    ImageProcessor p = imageDisplay.getImageProcessor();
                    double width = p.getHighCut() - p.getLowCut();
                    double shift = -(e.getX() - lastX) / (double) Math.max(1, getWidth()) * width;
                    double widen = width * (Math.exp((e.getY() - lastY) / 50.0) - 1) / 2;
                    p.setCutLevels(p.getLowCut() + shift - widen, p.getHighCut() + shift + widen);
                    lastX = e.getX();
                    lastY = e.getY();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        @Override
        protected void paintComponent(Graphics g) {
            ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.black, getWidth(), 0, Color.white));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /** The whole image, small, with a frame round the part shown. */
    private final class Panner extends JComponent {
        Panner() {
            setPreferredSize(new Dimension(128, 128));
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    BufferedImage image = imageDisplay.getImageProcessor().getDisplayImage();
                    if (image != null) {
                        double s = scale(image);
                        imageDisplay.setCenter(e.getX() / s, e.getY() / s);
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    mousePressed(e);
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        private double scale(BufferedImage image) {
            return Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.black);
            g.fillRect(0, 0, getWidth(), getHeight());
            BufferedImage image = imageDisplay.getImageProcessor().getDisplayImage();
            if (image != null) {
                double s = scale(image);
                g.drawImage(image, 0, 0, (int) (image.getWidth() * s), (int) (image.getHeight() * s), null);
                Rectangle2D.Double shown = imageDisplay.getVisibleArea();
                g.setColor(Color.yellow);
                g.drawRect((int) (shown.x * s), (int) (shown.y * s), (int) (shown.width * s), (int) (shown.height * s));
            }
        }
    }
}
