package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplay;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jsky.coords.CoordinateConverter;
import jsky.image.gui.MainImageDisplay;

/**
 * Draws the figures of one kind of field pattern over the image of an image display panel, from
 * its mapper model, and gives the model back the figures the user moved.
 */
public abstract class Mapper {

    /** Thrown when the image shown has no world coordinates, so nothing can be placed on it. */
    public static class NoImageWCSException extends Exception {
        public NoImageWCSException() {
            super("The image has no world coordinates");
        }
    }

    /** Told when a mapper draws or removes its figures. */
    @FunctionalInterface
    public interface MapperChangeListener {
        void mapperChanged(MapperEvent event);
    }

    protected final AlmaNavigatorImageDisplayPanel panel;
    protected FieldMapperModel model;
    private final List<PatternFigure> figures = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add listeners while an event is being fired.
     */
    private final List<MapperChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean drawing;

    protected Mapper(AlmaNavigatorImageDisplayPanel panel) {
        this.panel = panel;
    }

    /** Makes this the mapper of {@code model}. */
    public void setModel(FieldMapperModel model) {
        // Links both ways, so the model's mapper points back here; model must not be null.
        this.model = model;
        model.setMapper(this);
    }

    public FieldMapperModel getModel() {
        return model;
    }

    public CoordinateConverter getCoordinateConverter() {
        return panel.getImageDisplay().getCoordinateConverter();
    }

    public MainImageDisplay.CoordSystemType getImageCoordinateSystem() throws NoImageWCSException {
        AlmaNavigatorImageDisplay display = panel.getImageDisplay();
        // A display without world coordinates has no sky system to report.
        if (!display.isWcsSet()) {
            throw new NoImageWCSException();
        }
        return display.getCoordSystem();
    }

    /** @return whether the user is moving one of the figures */
    public boolean isDrawing() {
        return drawing;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public void addMapperChangeListener(MapperChangeListener listener) {
        listeners.add(listener);
    }

    public List<PatternFigure> getFigures() {
        // The list itself, not a copy.
        return figures;
    }

    /** Removes the figures of this mapper. */
    public void clear() {
        // No event when there was nothing to remove.
        if (removeFigures()) {
            fire(MapperEvent.MapperEventType.REMOVED);
        }
    }

    /** Draws the figures again from the model, if the image has world coordinates. */
    public void update() {
        // Old figures always go, even when nothing can be drawn, so an image without world
        // coordinates shows none.
        boolean had = removeFigures();
        if (model != null && panel.getImageDisplay().isWcsSet()) {
            draw();
        }
        // ADDED after any drawing, even of the same figures; REMOVED only when figures vanished
        // and none came back; no event when empty before and after.
        if (!figures.isEmpty()) {
            fire(MapperEvent.MapperEventType.ADDED);
        } else if (had) {
            fire(MapperEvent.MapperEventType.REMOVED);
        }
    }

    /** @return whether there were figures to remove */
    private boolean removeFigures() {
        boolean had = !figures.isEmpty();
        // Each figure is taken off the image graphics before the list is emptied, or it would stay
        // drawn with nothing left to remove it.
        figures.forEach(panel.getImageGraphics()::remove);
        figures.clear();
        return had;
    }

    /** Draws the figures of the model with {@link #addFigure}. */
    protected abstract void draw();

    protected void addFigure(PatternFigure figure) {
        // Kept in the list too, so the next update or clear can take it off the image.
        figures.add(figure);
        panel.getImageGraphics().add(figure);
    }

    /** The user moved a figure: its business object follows it. */
    public void figureMoved(PatternFigure figure) {
        // Needs a model; figures are drawn only when there is one.
        model.updateBO(figure);
    }

    private void fire(MapperEvent.MapperEventType type) {
        MapperEvent event = new MapperEvent(this, type);
        listeners.forEach(l -> l.mapperChanged(event));
    }

    /** @return where absolute coordinates are on the screen, in the image's sky system */
    protected Point2D.Double toScreen(SkyCoordinates coordinates) {
        Point2D.Double p = new Point2D.Double();
        // Galactic images take galactic degrees; every other system is treated as J2000.
        p.setLocation(panel.getImageDisplay().getCoordSystem() == MainImageDisplay.CoordSystemType.GALACTIC
                ? coordinates.getAbsoluteSkyPointInGalacticDeg() : coordinates.getAbsoluteSkyPointInJ2000Deg());
        // false: converted as a point, not as a distance.
        getCoordinateConverter().worldToScreenCoords(p, false);
        return p;
    }

    /** @return the screen length of an angle on the sky, in degrees */
    protected double toScreenDistance(double degrees) {
        Point2D.Double p = new Point2D.Double(degrees, 0);
        // true: converted as a distance, so only the scale applies; only x is kept, and the same
        // length serves both axes.
        getCoordinateConverter().worldToScreenCoords(p, true);
        return p.x;
    }
}
