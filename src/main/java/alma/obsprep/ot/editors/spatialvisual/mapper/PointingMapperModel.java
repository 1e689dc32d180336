package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.List;

import jsky.image.gui.MainImageDisplay;

/**
 * Mapper model of the individual pointings of a target: each is drawn as its field of view, and
 * a pointing moved on the image moves in the target.
 */
public class PointingMapperModel extends FieldMapperModel {

    /** The field of view radius used without a representative frequency, in degrees. */
    private static final double DEFAULT_RADIUS_DEG = 0.01;

    public PointingMapperModel(BaseSpatialVisualModel model) {
        super(model);
    }

    protected TargetParameters getTargetParameters() {
        // Null without a spatial part model, or when the spatial part is no TargetParameters.
        return getSpatialPartModel() == null || !(getSpatialPartModel().getSpatialPart() instanceof TargetParameters) ? null
                : (TargetParameters) getSpatialPartModel().getSpatialPart();
    }

    /** @return the pointings drawn: the target's individual pointings, none for a rectangular field */
    public List<SkyCoordinates> getPointings() {
        TargetParameters tp = getTargetParameters();
        // A target with no pointing pattern, such as a rectangular field, gives an empty list.
        return tp == null || tp.getPointingPattern() == null ? List.of() : List.of(tp.getPointingPattern().getPhaseCenterCoordinates());
    }

    /** @return the coordinates, made absolute if they are offsets from the target's source */
    public SkyCoordinates toAbsolute(SkyCoordinates coordinates) {
        FieldPatternI origin = getTargetParameters();
        // Offsets are kept unchanged when there is no target to take the origin from.
        return coordinates.isOffsetCoordinates() && origin != null ? coordinates.getAbsoluteCoordinates(origin.getOrigin()) : coordinates;
    }

    /** @return half the primary beam of a 12 m antenna at the goal's representative frequency, in degrees */
    public double getFieldOfViewRadiusDeg() {
        TargetParameters tp = getTargetParameters();
        ScienceGoal goal = tp == null ? null : tp.getScienceGoal();
        Frequency f = goal == null ? null : goal.getSpectralSetupParameters().getRepresentativeFrequency();
        // 0.01 degrees (36 arcseconds) without a frequency or with one of zero or less; otherwise
        // half the beam, e.g. a 0.02 degree beam gives 0.01.
        return f == null || f.getContentInGHz() <= 0 ? DEFAULT_RADIUS_DEG
                : Antenna.ANTENNA_12M.getBeamSize(f).getContentInUnits(Angle.UNIT_DEG) / 2;
    }

    /** Moves the pointing of the figure to where the figure is. */
    @Override
    public void updateBO(PatternFigure patternFigure) {
        SkyCoordinates pointing = (SkyCoordinates) patternFigure.getBusinessObject();
        // The centre of the figure's bounds is taken as the new pointing.
        Point2D.Double p = new Point2D.Double(patternFigure.getBounds().getCenterX(), patternFigure.getBounds().getCenterY());
        // false: converted as a point, not as a distance.
        mapper.getCoordinateConverter().screenToWorldCoords(p, false);
        SkyCoordinates moved = SkyCoordinates.createAbsoluteCoordinates();
        // Read in the system the model took from the image in initialize; any system but galactic
        // counts as J2000.
        if (getImageCoordinateSystem() == MainImageDisplay.CoordSystemType.GALACTIC) {
            moved.setAbsoluteCoordinatesInGalacticDeg(p);
        } else {
            moved.setAbsoluteCoordinatesInJ2000Deg(p);
        }
        // Offsets stay offsets from the target's origin and keep their own units; target
        // parameters must be present here.
        if (pointing.isOffsetCoordinates()) {
            SkyCoordinates offset = moved.getOffsetCoordinates(getTargetParameters().getOrigin());
            pointing.getLongitude().setContent(offset.getLongitude().getContentInUnits(pointing.getLongitude().getUnit()));
            pointing.getLatitude().setContent(offset.getLatitude().getContentInUnits(pointing.getLatitude().getUnit()));
        } else {
            // Set in J2000, then turned back into the pointing's own system, so the user's system
            // is kept.
            String system = pointing.getSystem();
            pointing.setAbsoluteCoordinatesInJ2000Deg(moved.getAbsoluteSkyPointInJ2000Deg());
            pointing.convertToSystem(system);
        }
        // Only after the pointing changed, so the form shows the new value.
        updateFormEditor();
    }
}
