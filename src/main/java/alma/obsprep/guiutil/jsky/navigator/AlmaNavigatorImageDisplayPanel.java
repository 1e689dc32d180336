package alma.obsprep.guiutil.jsky.navigator;

import alma.obsprep.guiutil.jsky.image.graphics.AlmaDivaImageGraphics;
import alma.obsprep.ot.editors.spatialvisual.mapper.Mapper;
import alma.obsprep.ot.editors.spatialvisual.mapper.MapperManager;
import alma.obsprep.ot.editors.spatialvisual.mapper.PatternFigure;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.function.BiConsumer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import jsky.image.graphics.ImageFigureGroup;

/**
 * An image display with its controls, over which mappers draw field patterns. The user moves the
 * figures by dragging them, selects pointings by dragging a region, and places a position with a
 * click when asked to; elsewhere dragging pans the image.
 */
public class AlmaNavigatorImageDisplayPanel extends JPanel {

    /** What a click or drag on the image does, besides moving figures. */
    public enum ClickMode {
        /**
         * NONE pans; CENTER and FOV turn the next release into a world position for the click
         * handler; REGION selects pointings inside a dragged rectangle. Any other mode returns to
         * NONE after its gesture, except that CENTER and FOV stay set while no world coordinates
         * are known.
         */
        NONE, CENTER, FOV, REGION
    }

    /** Lines of the grid of world coordinates, each way. */
    private static final int GRID_LINES = 8;
    /** Points drawn along each grid line. */
    private static final int GRID_SAMPLES = 32;

    private final AlmaNavigatorImageDisplayControl control = new AlmaNavigatorImageDisplayControl(0, true);
    private final MapperManager mapperManager = new MapperManager(this);
    private ClickMode clickMode = ClickMode.NONE;
    /**
     * A no-op until setClickHandler, so a click in a mode never meets a null handler.
     */
    private BiConsumer<ClickMode, Point2D.Double> clickHandler = (mode, world) -> { };
    /**
     * Null while no grid is wanted; isGridShown and the refreshes go by this.
     */
    private ImageFigureGroup grid;

    public AlmaNavigatorImageDisplayPanel() {
        super(new BorderLayout());
        add(control, BorderLayout.CENTER);
        getImageDisplay().setImageDisplayPanel(this);
        MouseInputAdapter mouse = new MouseInputAdapter() {
            private Mapper mapper;
            private PatternFigure figure;
            private Point start;
            private Point last;

            @Override
            public void mousePressed(MouseEvent e) {
                start = e.getPoint();
                last = start;
                // In REGION mode figures cannot be grabbed: the drag always draws the region.
                mapper = clickMode == ClickMode.REGION ? null : mapperManager.mapperAt(start);
                figure = mapper == null ? null : MapperManager.figureAt(mapper, start);
                if (figure != null) {
                    // Marks the mapper as drawing for the length of the drag; release clears it.
                    mapper.setDrawing(true);
                } else if (clickMode == ClickMode.NONE) {
                    // Only in NONE mode does a press off the figures reach the display.
                    forward(e);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (figure != null) {
                    // Moves by the step since the last event, not since the press, so no offset is
                    // added twice.
                    figure.translate(e.getX() - last.x, e.getY() - last.y);
                    getImageDisplay().getCanvasPane().repaint();
                } else if (clickMode == ClickMode.NONE) {
                    forward(e);
                }
                // Updated in every case, so the next step is measured from here.
                last = e.getPoint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (figure != null) {
                    mapper.setDrawing(false);
                    // The mapper hears of the move once, on release, not at each step.
                    mapper.figureMoved(figure);
                } else if (clickMode == ClickMode.REGION) {
                    // Normalised so a drag in any direction gives a positive size: press (50, 40),
                    // release (10, 60) gives x 10, y 40, 40 wide, 20 high.
                    select(new Rectangle2D.Double(Math.min(start.x, e.getX()), Math.min(start.y, e.getY()),
                            Math.abs(e.getX() - start.x), Math.abs(e.getY() - start.y)));
                    clickMode = ClickMode.NONE;
                } else if (clickMode != ClickMode.NONE && getImageDisplay().isWcsSet()) {
                    Point2D.Double world = new Point2D.Double(e.getX(), e.getY());
                    getImageDisplay().getCoordinateConverter().screenToWorldCoords(world, false);
                    // The mode is cleared before the handler runs, so a handler may set a new mode
                    // that then stays.
                    ClickMode mode = clickMode;
                    clickMode = ClickMode.NONE;
                    clickHandler.accept(mode, world);
                } else {
                    forward(e);
                }
                figure = null;
            }

            private void forward(MouseEvent e) {
                // Converted to the display's coordinates, since the event came from the canvas
                // pane.
                getImageDisplay().dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, getImageDisplay()));
            }
        };
        // Motion is registered too, or mouseDragged would never be called.
        getImageDisplay().getCanvasPane().addMouseListener(mouse);
        getImageDisplay().getCanvasPane().addMouseMotionListener(mouse);
        // the figures are placed anew when the view of the image changes
        getImageDisplay().addChangeListener(e -> {
            reloadPatterns();
            // A wanted grid is rebuilt, as its lines were placed for the old view.
            if (grid != null) {
                showGrid(true);
            }
        });
    }

    public AlmaNavigatorImageDisplay getImageDisplay() {
        return control.getImageDisplay();
    }

    public AlmaDivaImageGraphics getImageGraphics() {
        // Holds only if the display's canvas graphics is an AlmaDivaImageGraphics.
        return (AlmaDivaImageGraphics) getImageDisplay().getCanvasGraphics();
    }

    public MapperManager getMapperManager() {
        return mapperManager;
    }

    public void setClickMode(ClickMode clickMode) {
        this.clickMode = clickMode;
    }

    /** @param clickHandler told the mode and the world coordinates of a click made in a mode */
    public void setClickHandler(BiConsumer<ClickMode, Point2D.Double> clickHandler) {
        // Must not be null: a click in a mode calls it unchecked.
        this.clickHandler = clickHandler;
    }

    /** Selects the pointings inside the region of the screen, and no others. */
    public void select(Rectangle2D region) {
        for (PatternFigure f : mapperManager.getPointingMapper().getFigures()) {
            // Tests the centre of each figure's bounds, so a pointing counts when its centre is
            // inside; every other pointing is deselected.
            f.setSelected(region.contains(f.getBounds().getCenterX(), f.getBounds().getCenterY()));
        }
        getImageDisplay().getCanvasPane().repaint();
    }

    /** Shows the whole image. */
    public void defaultCenter() {
        getImageDisplay().fitImage();
    }

    /** A new image is shown: the mappers take its settings and draw their patterns on it. */
    public void finishImageSet() {
        for (Mapper m : mapperManager.getMappers()) {
            // Mappers with no model yet are skipped.
            if (m.getModel() != null) {
                // The model takes the new image's settings before its values go out to be drawn.
                m.getModel().initialize();
                m.getModel().publish();
            }
        }
        if (grid != null) {
            showGrid(true);
        }
    }

    /** Removes the figures, which do not fit an image about to change. */
    public void clearGraphics() {
        mapperManager.getMappers().forEach(Mapper::clear);
        // The grid leaves the canvas but the field keeps it, so isGridShown stays true and the
        // next view change or finishImageSet draws it again.
        if (grid != null) {
            getImageGraphics().remove(grid);
        }
    }

    /** Draws the patterns again. */
    public void reloadPatterns() {
        mapperManager.getMappers().forEach(Mapper::update);
    }

    public boolean isGridShown() {
        return grid != null;
    }

    /** Shows or hides lines of constant world coordinates across the image. */
    public void showGrid(boolean show) {
        // The old grid is removed first, so calling again never stacks two grids.
        if (grid != null) {
            getImageGraphics().remove(grid);
            grid = null;
        }
        // Without world coordinates no grid is drawn and isGridShown turns false, even when asked
        // to show.
        if (show && getImageDisplay().isWcsSet()) {
            grid = new ImageFigureGroup();
            Rectangle2D area = new Rectangle2D.Double(0, 0, getImageDisplay().getWidth(), getImageDisplay().getHeight());
            // Bottom-left and top-right screen corners in world coordinates fix the ranges of
            // longitude and latitude.
            Point2D.Double a = world(area.getMinX(), area.getMaxY());
            Point2D.Double b = world(area.getMaxX(), area.getMinY());
            for (int i = 0; i <= GRID_LINES; i++) {
                // i runs 0 to GRID_LINES, so both edges get a line: 9 lines each way; lon from 10
                // to 12 steps by 0.25.
                double lon = a.x + (b.x - a.x) * i / GRID_LINES;
                double lat = a.y + (b.y - a.y) * i / GRID_LINES;
                // Each line is drawn as GRID_SAMPLES short segments, so it can bend with the
                // projection.
                for (int k = 0; k < GRID_SAMPLES; k++) {
                    double t0 = (double) k / GRID_SAMPLES;
                    double t1 = (double) (k + 1) / GRID_SAMPLES;
                    // A line of constant longitude, latitude running from a.y to b.y.
                    grid.add(new Line2D.Double(screen(lon, a.y + (b.y - a.y) * t0), screen(lon, a.y + (b.y - a.y) * t1)));
                    // A line of constant latitude, longitude running from a.x to b.x.
                    grid.add(new Line2D.Double(screen(a.x + (b.x - a.x) * t0, lat), screen(a.x + (b.x - a.x) * t1, lat)));
                }
            }
            getImageGraphics().add(grid);
        }
        // Repaints also when the grid was only removed.
        getImageDisplay().getCanvasPane().repaint();
    }

    private Point2D.Double world(double x, double y) {
        Point2D.Double p = new Point2D.Double(x, y);
        // Converts in place: p is overwritten with world coordinates.
        getImageDisplay().getCoordinateConverter().screenToWorldCoords(p, false);
        return p;
    }

    private Point2D.Double screen(double lon, double lat) {
        Point2D.Double p = new Point2D.Double(lon, lat);
        getImageDisplay().getCoordinateConverter().worldToScreenCoords(p, false);
        return p;
    }
}
