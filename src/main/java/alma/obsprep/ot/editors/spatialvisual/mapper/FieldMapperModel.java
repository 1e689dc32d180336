package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplay;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.SpatialPartModel;
import alma.valuetypes.Angle;

import jsky.image.gui.MainImageDisplay;

/**
 * Model between the field patterns of a spatial document and a mapper drawing them over an
 * image: it keeps the image's sky system, rotation and flip, has the mapper draw the patterns when
 * published, and writes the figures the user moved back into the patterns.
 */
public abstract class FieldMapperModel extends Model {

    protected final BaseSpatialVisualModel model;
    protected Mapper mapper;
    /** Whether one pattern at a time is edited, so that adding or deleting one starts afresh. */
    protected boolean isSingleMode;
    /**
     * Stays UNKNOWN, with no rotation and no flip, until initialize finds an image with world
     * coordinates.
     */
    private MainImageDisplay.CoordSystemType imageCoordinateSystem = MainImageDisplay.CoordSystemType.UNKNOWN;
    private Angle imageRotation = Angle.createAngle(0.0, Angle.UNIT_DEG);
    private boolean imageFlipped;

    protected FieldMapperModel(BaseSpatialVisualModel model) {
        super(null);
        this.model = model;
    }

    public BaseSpatialVisualModel getSpatialVisualModel() {
        return model;
    }

    public SpatialPartModel getSpatialPartModel() {
        return model.getFormModel();
    }

    public Mapper getMapper() {
        return mapper;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    /** Takes the sky system, rotation and flip of the image shown, if it has world coordinates. */
    public void initialize() {
        // Before a mapper is set there is no display, and nothing changes.
        AlmaNavigatorImageDisplay display = mapper == null ? null : mapper.panel.getImageDisplay();
        // Without world coordinates the earlier values are kept, so a later image without them
        // keeps the old rotation and flip.
        if (display != null && display.isWcsSet()) {
            setImageCoordinateSystem(display.getCoordSystem());
            setImageRotation(Angle.createAngle(display.getImageRotation(), Angle.UNIT_DEG));
            setImageFlipped(display.getImageFlipped());
        }
    }

    /** Has the mapper draw the patterns again. */
    @Override
    public void publish() {
        // A model with no mapper yet draws nothing.
        if (mapper != null) {
            mapper.update();
        }
    }

    /** Writes a figure the user moved back into its business object. */
    public abstract void updateBO(PatternFigure patternFigure);

    /** Shows a change written into the patterns in the form editor, and tells the field pattern listeners. */
    public void updateFormEditor() {
        ((Model) getSpatialPartModel()).publish();
        // The form is published before the field pattern listeners are told.
        model.getVisualModelHelper().fieldPatternChanged();
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Edits from the form pass through unchanged; moved figures are written through updateBO
        // instead.
        return value;
    }

    public MainImageDisplay.CoordSystemType getImageCoordinateSystem() {
        return imageCoordinateSystem;
    }

    public void setImageCoordinateSystem(MainImageDisplay.CoordSystemType coordSystem) {
        imageCoordinateSystem = coordSystem;
    }

    public Angle getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(Angle rotation) {
        imageRotation = rotation;
    }

    public boolean getImageFlipped() {
        return imageFlipped;
    }

    public void setImageFlipped(boolean isImageFlipped) {
        imageFlipped = isImageFlipped;
    }
}
