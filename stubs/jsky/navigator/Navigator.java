// Stand-in for jsky's Navigator: the catalogue navigator panel tied to an image display.
package jsky.navigator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jsky.catalog.gui.CatalogTree;
import jsky.catalog.gui.TablePlotter;
import jsky.image.gui.MainImageDisplay;

/** The catalogue navigator: a catalogue browser tied to the image display it plots on. */
public class Navigator extends JPanel {
    private MainImageDisplay imageDisplay;

    public Navigator(CatalogTree tree, TablePlotter plotter, MainImageDisplay imageDisplay) {
        super(new BorderLayout());
        add(tree, BorderLayout.CENTER);
        this.imageDisplay = imageDisplay;
    }

    public void setImageDisplay(NavigatorImageDisplay imageDisplay) {
        this.imageDisplay = imageDisplay;
    }

    /** Brings the window of the image display to the front. */
    public void showImageDisplay() {
        Window window = SwingUtilities.getWindowAncestor((Component) imageDisplay);
        if (window != null) {
            window.setVisible(true);
            window.toFront();
        }
    }
}
