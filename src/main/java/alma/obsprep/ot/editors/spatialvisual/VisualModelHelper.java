package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.mapper.CenterMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.MapperManager;
import alma.obsprep.ot.editors.spatialvisual.mapper.PatternFigure;
import alma.obsprep.ot.editors.spatialvisual.mapper.PointingMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.SlaveRoiMapperModel;
import alma.obsprep.ot.models.schedblock.FieldPatternChangeListener;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jsky.image.gui.MainImageDisplay;

/**
 * The mapper models of a spatial visual model (source position, pointings, rectangles of both
 * arrays) and the changes the spatial editor makes to the field of its target.
 */
public class VisualModelHelper {

    private final BaseSpatialVisualModel model;
    private final CenterMapperModel centerMapperModel;
    private final PointingMapperModel pointingMapperModel;
    private final RoiMapperModel roiMapperModel;
    private final RoiMapperModel sdRoiMapperModel;
    /**
     * Copy-on-write, so a listener may add or remove itself while changes are being told.
     */
    private final List<FieldPatternChangeListener> listeners = new CopyOnWriteArrayList<>();

    public VisualModelHelper(BaseSpatialVisualModel model) {
        this.model = model;
        centerMapperModel = new CenterMapperModel(model);
        pointingMapperModel = new PointingMapperModel(model);
        roiMapperModel = new RoiMapperModel(model);
        // Built on roiMapperModel, so that model has to be made first.
        sdRoiMapperModel = new SlaveRoiMapperModel(model, roiMapperModel);
    }

    /** Has the mappers of the panel draw the patterns of these models. */
    public void bind(AlmaNavigatorImageDisplayPanel panel) {
        MapperManager mappers = panel.getMapperManager();
        mappers.getCenterMapper().setModel(centerMapperModel);
        mappers.getPointingMapper().setModel(pointingMapperModel);
        mappers.getRoiMapper().setModel(roiMapperModel);
        mappers.getSDRoiMapper().setModel(sdRoiMapperModel);
        // Initialized only after every mapper has its model.
        roiMapperModel.getOverlayPointingMapperModel().initialize();
    }

    /** @return the field of the target: its rectangle, or the target itself for individual pointings */
    public FieldPatternI getFieldPattern() {
        Object part = model.getFormModel().getSpatialPart();
        if (part instanceof TargetParameters tp) {
            // A rectangle field gives the rectangle, and any other target field gives the target
            // itself. A part that is neither a target nor a field pattern gives null.
            return tp.isRectanglePattern() ? tp.getSingleRectangle() : tp;
        }
        return part instanceof FieldPatternI ? (FieldPatternI) part : null;
    }

    private TargetParameters getTargetParameters() {
        // The spatial part is expected to be TargetParameters by every edit below.
        return (TargetParameters) model.getFormModel().getSpatialPart();
    }

    /** Makes the field of the target a rectangle, and returns it. */
    public RectanglePatternI addRectangleROI() {
        // The type is switched before the rectangle is read, so the rectangle returned is the one
        // the target now uses.
        getTargetParameters().setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
        fieldPatternChanged();
        return getTargetParameters().getSingleRectangle();
    }

    /** Removes the figure of the rectangle from the image; the rectangle stays in the target. */
    public void deleteRectangleRoi(RectanglePatternI rectangle) {
        // With no mapper yet, there is no figure to clear.
        if (roiMapperModel.getRoiMapper() != null) {
            roiMapperModel.getRoiMapper().clear();
        }
    }

    /** Moves the source of the target to a point of the image, given in the image's sky system. */
    public void setSourceCenter(Point2D.Double world, MainImageDisplay.CoordSystemType system) {
        SkyCoordinates source = getTargetParameters().getSourceCoordinates();
        // The source keeps its own system: the point is set in the image's system and then
        // converted back.
        String sourceSystem = source.getSystem();
        // A galactic image gives galactic degrees; any other system is read as J2000 degrees.
        if (system == MainImageDisplay.CoordSystemType.GALACTIC) {
            source.setAbsoluteCoordinatesInGalacticDeg(world);
        } else {
            source.setAbsoluteCoordinatesInJ2000Deg(world);
        }
        source.convertToSystem(sourceSystem);
        fieldPatternChanged();
    }

    /** Adds a pointing at a point of the image, as an offset from the source, making the field individual pointings. */
    public void addPointing(Point2D.Double world, MainImageDisplay.CoordSystemType system) {
        SkyCoordinates p = SkyCoordinates.createAbsoluteCoordinates();
        if (system == MainImageDisplay.CoordSystemType.GALACTIC) {
            p.setAbsoluteCoordinatesInGalacticDeg(world);
        } else {
            p.setAbsoluteCoordinatesInJ2000Deg(world);
        }
        TargetParameters tp = getTargetParameters();
        // Adding a pointing makes the field individual pointings, whatever it was before.
        tp.setType(TargetParameters.TYPE_F_MULTIPLEPOINTS);
        // Stored as an offset from the source position at the time of adding.
        tp.addSinglePoint(p.getOffsetCoordinates(tp.getSourceCoordinates()));
        fieldPatternChanged();
    }

    /** Removes the selected pointings from the target. */
    public void cutSelectedPointings(List<PatternFigure> figures) {
        // Only selected figures are removed. The change is announced once, even when none was
        // selected.
        for (PatternFigure f : figures) {
            if (f.isSelected()) {
                // The business object of each pointing figure must be its SkyCoordinates.
                getTargetParameters().removeSinglePoint((SkyCoordinates) f.getBusinessObject());
            }
        }
        fieldPatternChanged();
    }

    /** The field changed: the model shows it anew and the listeners are told. */
    public void fieldPatternChanged() {
        // Setting the same document again makes the model and its submodels show the change before
        // the listeners are told.
        model.setDocument(model.getDocument());
        FieldPatternI fieldPattern = getFieldPattern();
        listeners.forEach(l -> l.fieldPatternChanged(fieldPattern));
    }

    public void addFieldPatternChangeListener(FieldPatternChangeListener listener) {
        listeners.add(listener);
    }

    public boolean removeFieldPatternChangeListener(FieldPatternChangeListener listener) {
        return listeners.remove(listener);
    }

    public CenterMapperModel getCenterMapperModel() {
        return centerMapperModel;
    }

    public PointingMapperModel getPointingMapperModel() {
        return pointingMapperModel;
    }

    public RoiMapperModel getRoiMapperModel() {
        return roiMapperModel;
    }

    public RoiMapperModel getSDRoiMapperModel() {
        return sdRoiMapperModel;
    }
}
