package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/** Mapper model of the source position of a target, drawn as a small circle that moves the source when moved. */
public class CenterMapperModel extends PointingMapperModel {

    /** The radius of the mark of the source, in degrees. */
    private static final double MARK_RADIUS_DEG = 2.0 / 3600;

    public CenterMapperModel(BaseSpatialVisualModel model) {
        super(model);
    }

    @Override
    public List<SkyCoordinates> getPointings() {
        // Without target parameters no mark is drawn; otherwise exactly one, at the source.
        return getTargetParameters() == null ? List.of() : List.of(getTargetParameters().getSourceCoordinates());
    }

    @Override
    public double getFieldOfViewRadiusDeg() {
        // 2.0 / 3600 degrees is two arcseconds, a fixed size not tied to any beam.
        return MARK_RADIUS_DEG;
    }
}
