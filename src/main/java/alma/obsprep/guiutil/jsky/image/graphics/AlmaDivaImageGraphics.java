package alma.obsprep.guiutil.jsky.image.graphics;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplay;

import jsky.graphics.CanvasGraphics;
import jsky.image.graphics.ImageFigureGroup;
import jsky.navigator.NavigatorPane;

/** The figures drawn over the image of an image display, on the pane the display lays over its image. */
public class AlmaDivaImageGraphics implements CanvasGraphics {

    private final AlmaNavigatorImageDisplay imageDisplay;
    /**
     * Null until setGraphicsPane is called; add, remove and clear need it set first.
     */
    private NavigatorPane graphicsPane;

    public AlmaDivaImageGraphics(AlmaNavigatorImageDisplay imageDisplay) {
        this.imageDisplay = imageDisplay;
    }

    public void setGraphicsPane(NavigatorPane graphicsPane) {
        this.graphicsPane = graphicsPane;
    }

    public void add(ImageFigureGroup figure) {
        graphicsPane.add(figure);
    }

    public void remove(ImageFigureGroup figure) {
        graphicsPane.remove(figure);
    }

    /** Removes all figures. */
    public void clear() {
        // Empties the pane's figure list directly, then repaints the display to show it.
        graphicsPane.getFigures().clear();
        imageDisplay.repaint();
    }
}
