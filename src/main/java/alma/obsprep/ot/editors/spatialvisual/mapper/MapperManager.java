package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * The mappers of an image display panel: the source position, the individual pointings, the
 * rectangles of the interferometric and total power arrays, and the mosaic pointings over the
 * former.
 */
public class MapperManager {

    private final PointingMapper centerMapper;
    private final PointingMapper pointingMapper;
    private final RoiMapper roiMapper;
    private final RoiMapper sdRoiMapper;

    public MapperManager(AlmaNavigatorImageDisplayPanel panel) {
        // A plain PointingMapper; what it draws depends on the model it is given.
        centerMapper = new PointingMapper(panel);
        pointingMapper = new PointingMapper(panel);
        roiMapper = new RoiMapper(panel);
        sdRoiMapper = new RoiMapper(panel);
    }

    /** @return every mapper, those whose figures are moved first */
    public List<Mapper> getMappers() {
        // The overlay mapper belongs to roiMapper and is listed last.
        return List.of(centerMapper, pointingMapper, roiMapper, sdRoiMapper, roiMapper.getOverlayPointingMapper());
    }

    /** @return the mapper of the figure at the screen point that the user may move, or null */
    public Mapper mapperAt(Point2D p) {
        // Only these three are picked: the total power rectangle and the overlay pointings cannot
        // be moved. Where figures overlap, the first mapper in this order wins, so the source
        // beats a pointing over it.
        for (Mapper m : List.of(centerMapper, pointingMapper, roiMapper)) {
            if (figureAt(m, p) != null) {
                return m;
            }
        }
        return null;
    }

    /** @return the figure of the mapper at the screen point, or null */
    public static PatternFigure figureAt(Mapper mapper, Point2D p) {
        for (PatternFigure f : mapper.getFigures()) {
            // Tests the bounding box, not the shape, so a click in the corner of a circle's box
            // hits it; the first figure drawn wins.
            if (f.getBounds().contains(p)) {
                return f;
            }
        }
        return null;
    }

    public PointingMapper getCenterMapper() {
        return centerMapper;
    }

    public PointingMapper getPointingMapper() {
        return pointingMapper;
    }

    public RoiMapper getRoiMapper() {
        return roiMapper;
    }

    public RoiMapper getSDRoiMapper() {
        return sdRoiMapper;
    }
}
