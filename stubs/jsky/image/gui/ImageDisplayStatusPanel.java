// Stand-in for jsky's ImageDisplayStatusPanel: shows the world coordinates under the mouse in an image display.
package jsky.image.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Shows the world coordinates (degrees) of the mouse position over an image display. */
public class ImageDisplayStatusPanel extends JPanel {
    private final JLabel position = new JLabel(" ");

    public ImageDisplayStatusPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(position);
    }

    /** Follows the mouse over the display (and the layers on it). */
    public void setImageDisplay(MainImageDisplay display) {
        Component component = (Component) display;
        MouseMotionAdapter follower = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point2D.Double p = new Point2D.Double();
                p.setLocation(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), component));
                if (display.getCoordinateConverter().isWCS()) {
                    display.getCoordinateConverter().screenToWorldCoords(p, false);
                    position.setText(String.format("World: %.5f, %.5f deg", p.x, p.y));
                } else {
                    position.setText(" ");
                }
            }
        };
        component.addMouseMotionListener(follower);
        if (component instanceof Container) {
            for (Component layer : ((Container) component).getComponents()) {
                layer.addMouseMotionListener(follower);
            }
        }
    }
}
