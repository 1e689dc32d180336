package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * Mapper model of the pointings of the mosaic that covers the rectangle of a region of interest,
 * shown over it when asked for; they follow the rectangle and are not moved on their own.
 */
public class OverlayPointingMapperModel extends PointingMapperModel {

    private final RoiMapperModel roiMapperModel;
    /**
     * Empty until configurePointingPattern succeeds.
     */
    private List<SkyCoordinates> pointings = List.of();
    private boolean shown;

    public OverlayPointingMapperModel(BaseSpatialVisualModel model, RoiMapperModel roiMapperModel) {
        super(model);
        this.roiMapperModel = roiMapperModel;
    }

    /** Takes the overlay mapper of the region of interest's mapper, and the image's settings. */
    @Override
    public void initialize() {
        // The region of interest model may have no mapper yet; then the overlay mapper is not
        // bound here.
        if (roiMapperModel.getRoiMapper() != null) {
            roiMapperModel.getRoiMapper().getOverlayPointingMapper().setModel(this);
        }
        // After binding, so the image settings are read through the overlay mapper.
        super.initialize();
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Works out the pointings of the mosaic of the rectangle; without a rectangle, or when they are
     * not asked for, removes those shown.
     *
     * @throws ShowPointingsException when there are no pointings to show
     */
    public void configurePointingPattern() throws ShowPointingsException {
        FieldPatternI fieldPattern = roiMapperModel.getFieldPattern();
        // Both cases clear: pointings not asked for, or a field that is no rectangle.
        if (!shown || !(fieldPattern instanceof Rectangle)) {
            pointings = List.of();
            if (mapper != null) {
                mapper.clear();
            }
            // The old pointings and figures are gone before this is thrown, so callers need not
            // clean up; the message tells which case it was.
            throw new ShowPointingsException(shown ? "The field is no rectangle" : "The pointings are not shown");
        }
        SkyCoordinates origin = fieldPattern.getOrigin();
        // Always worked out for a 12 m antenna, from the rectangle's origin; they are not written
        // into the target.
        pointings = List.of(new RectangleMosaic((Rectangle) fieldPattern, Antenna.ANTENNA_12M).getPointingPattern(origin)
                .getPhaseCenterCoordinates());
    }

    @Override
    public List<SkyCoordinates> getPointings() {
        return pointings;
    }

    /** The pointings follow the rectangle. */
    @Override
    public void updateBO(PatternFigure patternFigure) {
    }
}
