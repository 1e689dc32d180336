/*
 * Keeps a rectangle region-of-interest pattern and its figure on a sky image in step, in both
 * directions. publish goes from pattern to image: for rectangle field patterns it removes the
 * current rectangle ROI, has a companion overlay model republish the pointings, then updates the
 * RoiMapper. updateBO goes from image to pattern: it converts the edited figure's centre, rotation
 * and side vectors to sky degrees through the image's coordinate converter. It then corrects the
 * rotation for image rotation, flip and any equatorial/galactic mismatch, and writes centre, angle
 * and lengths back to the pattern in the pattern's own units. Changes to image rotation, flip and
 * coordinate system are forwarded to the overlay model as well as to the base class.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.guiutil.jsky.image.graphics.AlmaRoiRectangle;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.services.generator.refactored.targetcreator.TargetParametersFieldSourceWorker;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.Optional;

import jsky.coords.CoordinateConverter;
import jsky.image.gui.MainImageDisplay;

import lombok.NonNull;

public class RoiMapperModel extends FieldMapperModel {
    /**
     * Companion model built in the constructor with this model as its owner; it does the pointing
     * drawing in publish and receives every image setting passed to this model.
     */
    private OverlayPointingMapperModel overlayPointingMapperModel;

    public RoiMapperModel(BaseSpatialVisualModel spatialVisualModel) {
        super(spatialVisualModel);
        overlayPointingMapperModel = new OverlayPointingMapperModel(spatialVisualModel, this);
    }

    /**
     * The inherited mapper is assumed to be a RoiMapper; this getter and the two below cast it
     * without a check.
     */
    public RoiMapper getRoiMapper() {
        return (RoiMapper) mapper;
    }

    public double getFITSImageRotation() {
        return ((RoiMapper) mapper).getImageAngle();
    }

    public boolean getImageFlipped() {
        return ((RoiMapper) mapper).getImageFlipped();
    }

    /**
     * Always true here, so publish draws pointings; a subclass returning false skips the
     * delete-and-overlay step and only updates the mapper.
     */
    public boolean isPointingsShown() {
        return true;
    }

    @Override
    public void publish() {
        FieldPatternI fieldPattern = getFieldPattern();

        // Only rectangle field patterns are drawn by this model; a null or non-rectangle pattern
        // leaves the display untouched.
        if (fieldPattern == null || !fieldPattern.isRectanglePattern()) {
            return;
        }

        if (isPointingsShown()) {
            // The current rectangle ROI is deleted before the overlay is initialized, configured
            // and published in that order. A ShowPointingsException is swallowed so that the
            // mapper update below still runs.
            try {
                deleteRectangleRoi((RectanglePatternI)model.getRectanglePatternModel().getDocument());
                overlayPointingMapperModel.initialize();
                overlayPointingMapperModel.configurePointingPattern();
                overlayPointingMapperModel.publish();
            } catch (ShowPointingsException ignored) {
            };
        }
        ((RoiMapper)mapper).update();
    }

    @Override
    public void updateBO(@NonNull PatternFigure patternFigure) {
        // Check the user is working with a rectangleRoi
        FieldPatternI fieldPattern = getFieldPattern();
        // Nothing is written to the business object unless the field pattern is a rectangle.
        if (fieldPattern == null || !fieldPattern.isRectanglePattern()){
            return;
        }

        SkyCoordinates visualiserFigureAbsCoordinates;
        RectanglePatternI rectanglePattern;
        CoordinateConverter ccv = ((RoiMapper)mapper).getCoordinateConverter();
        // The figure's bounding-box centre, in screen pixels, is taken as the ROI centre.
        double anglXPixels = patternFigure.getBounds().getCenterX();
        double anglYPixels = patternFigure.getBounds().getCenterY();
        Point2D.Double visualiserFigureCoordinate = new Point2D.Double(anglXPixels, anglYPixels);

        // Required as the jsky method saves the coordinates in two ways: screen and image pixel. Can't fully trust the image pixel ones since may be checked if they were up to date.
        // So, it forces a screen to world update and then, the image pixels values are set to the corresponding in screen mode
        switch (1){
        case 1:
            // CASE_SCREEN: // world coordinates have not been set, recompute them
            ccv.screenToWorldCoords(visualiserFigureCoordinate, false);
            break;
        case 3:
            // CASE_IMAGE:  // world coordinates have not been set, recompute them
            ccv.userToWorldCoords(visualiserFigureCoordinate, false);
            break;
        }

        try {
            // A figure whose business object is not a rectangle pattern is logged and ignored, and
            // so is one with no business object.
            rectanglePattern = (RectanglePatternI) patternFigure.getBusinessObject();
        } catch (ClassCastException e){
            Log.logger(RoiMapperModel.class).warning("The ROI mapper model can only handle patterns of type rectangle");
            return;
        }
        if (rectanglePattern == null) return;

        // This centre object is passed below to be overwritten with the figure's new position. Its
        // coordinate system also selects the rotation case.
        visualiserFigureAbsCoordinates = rectanglePattern.getFieldCenterCoordinates();
        MainImageDisplay.CoordSystemType imageCoordSys;
        try {
            // Without WCS the image has no sky system, so the method returns before anything on
            // the pattern is changed.
            imageCoordSys = mapper.getImageCoordinateSystem();
        } catch (Mapper.NoImageWCSException ignored) {
            Log.logger(RoiMapperModel.class).warning("No WCS information associated with image");
            return;
        }
        assert imageCoordSys != null;

        setRectangleAbsCoordinatesFromVisualiserFigure(visualiserFigureCoordinate, visualiserFigureAbsCoordinates, imageCoordSys);

        double coordinateSystemCompensatedRotationDegs = 0;
        Optional<TargetParametersFieldSourceWorker.SystemRotationConversion> coordinateSystemConversion = Optional.empty();
        RoiMapper.RotationCase rotationCase;

        // Picks one of four image/source pairings. Only the mixed pairings need a position-angle
        // conversion. An UNKNOWN image system is treated as equatorial; any other pairing throws.
        if(SkyCoordinates.isEquatorial(visualiserFigureAbsCoordinates.getSystem()) &&
                imageCoordSys.equals(MainImageDisplay.CoordSystemType.GALACTIC)){
            coordinateSystemConversion = Optional.of(TargetParametersFieldSourceWorker.SystemRotationConversion.GalacticToICRS);
            rotationCase = RoiMapper.RotationCase.GalacticImageAndICRSSource;
        }
        else if(SkyCoordinates.isGalactic(visualiserFigureAbsCoordinates.getSystem()) &&
                (imageCoordSys.equals(MainImageDisplay.CoordSystemType.EQUATORIAL) ||
                 imageCoordSys.equals(MainImageDisplay.CoordSystemType.UNKNOWN))){
            coordinateSystemConversion = Optional.of(TargetParametersFieldSourceWorker.SystemRotationConversion.ICRSToGalactic);
            rotationCase = RoiMapper.RotationCase.ICRSImageAndGalacticSource;
        }
        else if (SkyCoordinates.isGalactic(visualiserFigureAbsCoordinates.getSystem()) &&
                imageCoordSys.equals(MainImageDisplay.CoordSystemType.GALACTIC)) {
            rotationCase = RoiMapper.RotationCase.GalacticImageAndGalacticSource;
        }
            else if(SkyCoordinates.isEquatorial(visualiserFigureAbsCoordinates.getSystem()) &&
                (imageCoordSys.equals(MainImageDisplay.CoordSystemType.EQUATORIAL) ||
                 imageCoordSys.equals(MainImageDisplay.CoordSystemType.UNKNOWN))) {
            rotationCase = RoiMapper.RotationCase.ICRSImageAndICRSSource;
        }
        else{
            throw new RuntimeException("Unknown image-source coordinate system detected");
        }


        // The figure is cast to AlmaRoiRectangle; its normalized rotation, in radians, is the
        // starting angle for both branches.
        double roiRotationAngleRads = ((AlmaRoiRectangle)patternFigure).getGeometry().getNormalizedRotateAngle();
        if(coordinateSystemConversion.isPresent()) {

            // For a mixed pairing the position-angle transform needs the centre in degrees. A
            // galactic image centre is first converted to ICRS, while an equatorial or unknown one
            // is already J2000.
            SkyCoordinates coords = SkyCoordinates.createAbsoluteCoordinates();
            switch (imageCoordSys) {
            case GALACTIC:
                coords.setAbsoluteCoordinatesInGalacticDeg(visualiserFigureCoordinate);
                coords.convertToICRS();
                break;
            case EQUATORIAL:
            case UNKNOWN:
                coords.setAbsoluteCoordinatesInJ2000Deg(visualiserFigureCoordinate);
                break;
            default:
                throw new RuntimeException("Unknown coordinate system has been specified: " + imageCoordSys);
            }

            // The figure angle is negated and converted to degrees. It is then transformed between
            // systems at the centre's longitude and latitude, corrected back in radians for image
            // rotation and flip, and finally negated again in degrees. Same-system pairings skip
            // the transform and the two negations.
            coordinateSystemCompensatedRotationDegs = 
                -1 * Math.toDegrees(
                    getROIRotationAngle(
                        Math.toRadians(
                            TargetParametersFieldSourceWorker.transformPABetweenCoordinateSystems(
                                Math.toDegrees(roiRotationAngleRads) * -1,
                                coords.getLongitude().getContentInUnits(Longitude.UNIT_DEG),
                                coords.getLatitude().getContentInUnits(Latitude.UNIT_DEG),
                                coordinateSystemConversion.get()
                            )
                        ),
                        getImageRotation().getContentInUnits(Angle.UNIT_RAD),
                        getImageFlipped(),
                        rotationCase
                    )
                );

            Log.logger(OverlayPointingMapperModel.class).fine("ROI mapper model coordinateSystemCompensatedRotationDegs: " + 
                coordinateSystemCompensatedRotationDegs);
        } else {
            coordinateSystemCompensatedRotationDegs = Math.toDegrees(getROIRotationAngle(
                roiRotationAngleRads, 
                getImageRotation().getContentInUnits(Angle.UNIT_RAD), 
                getImageFlipped(),
                rotationCase
            ));
        }

        // changing ROI pattern parameter for patternBO: rotationAngle
        Angle rotationAngle = Angle.createAngle(coordinateSystemCompensatedRotationDegs, Angle.UNIT_DEG);
        // Converting to the unit the pattern already uses keeps the stored rotation in its
        // original unit.
        rotationAngle.convertToUnit(rectanglePattern.getRotationAngle().getUnit());
        rectanglePattern.setRotationAngle(rotationAngle);


        // changing ROI pattern parameters for patternBO: longitudeLength and latitudeLength
            Point2D.Double selectSize = ((AlmaRoiRectangle)patternFigure).getWidthInPoint2D();
            Point2D.Double selectSize2 = ((AlmaRoiRectangle)patternFigure).getHeightInPoint2D();
           
            // The true flag converts these as distances rather than positions, giving sky offsets
            // in degrees.
            ccv.screenToWorldCoords(selectSize, true);
            ccv.screenToWorldCoords(selectSize2, true);

            // Each side length is the vector magnitude in degrees; for example, (0.03, 0.04) gives
            // 0.05 degrees.
            double roiLonLength = Math.sqrt(selectSize.getX()*selectSize.getX()+selectSize.getY()*selectSize.getY());
            double roiLatLength = Math.sqrt(selectSize2.getX()*selectSize2.getX()+selectSize2.getY()*selectSize2.getY());
            ValueUnitPair roiLatPair = rectanglePattern.getLatitudeLength();
            String roiLatUnit = roiLatPair.getUnit();
            // Degrees times 60 gives arcminutes, so 0.05 degrees becomes 3 arcmin. The value is
            // then converted back to the unit the pair had before, so its unit never changes.
            roiLatPair.setContent(roiLatLength * 60);
            roiLatPair.setUnit(Angle.UNIT_ARCMIN);
            roiLatPair.convertToUnit(roiLatUnit);


            ValueUnitPair roiLonPair = rectanglePattern.getLongitudeLength();
            String roiLonUnit = roiLonPair.getUnit();
            roiLonPair.setContent(roiLonLength * 60);
            roiLonPair.setUnit(Angle.UNIT_ARCMIN);
            roiLonPair.convertToUnit(roiLonUnit);

            // Called last so that the form shows the centre, angle and lengths already written.
            updateFormEditor();
    }

    /**
     * Writes a sky position in the image's system into the pattern's coordinates. Absolute
     * coordinates are set in the image system and then converted back to their previous system.
     * Relative coordinates become offsets from the field pattern origin, stored in the existing
     * longitude and latitude units. Any image system other than equatorial, unknown or galactic
     * throws.
     */
    public void setRectangleAbsCoordinatesFromVisualiserFigure(Point2D.Double visualiserCoordinates, SkyCoordinates rectangleCoordinates, MainImageDisplay.CoordSystemType imageCoordSys){
        if (rectangleCoordinates.isAbsoluteCoordinates()){
            String originalSystem = rectangleCoordinates.getSystem();
            switch (imageCoordSys) {
            case EQUATORIAL:
            case UNKNOWN:
                rectangleCoordinates.setAbsoluteCoordinatesInJ2000Deg(visualiserCoordinates);
                break;
            case GALACTIC:
                rectangleCoordinates.setAbsoluteCoordinatesInGalacticDeg(visualiserCoordinates);
                break;
            default:
                throw new RuntimeException("Unknown coordinate system has been specified " + imageCoordSys);
            }
            // retain original coordinate system
            rectangleCoordinates.convertToSystem(originalSystem);
        }
        else{
            SkyCoordinates refCoordinate;
            SkyCoordinates offsetCoords;
            refCoordinate = SkyCoordinates.createAbsoluteCoordinates();
            switch (imageCoordSys) {
            case EQUATORIAL:
            case UNKNOWN:
                refCoordinate.setAbsoluteCoordinatesInJ2000Deg(visualiserCoordinates);
                break;
            case GALACTIC:
                refCoordinate.setAbsoluteCoordinatesInGalacticDeg(visualiserCoordinates);
                break;
            default:
                throw new RuntimeException("Unknown coordinate system has been specified " + imageCoordSys);
            }
            // The origin comes from getFieldPattern, so a subclass that overrides it changes the
            // reference used for offsets.
            offsetCoords = refCoordinate.getOffsetCoordinates(getFieldPattern().getOrigin());
            rectangleCoordinates.getLongitude().setContent(offsetCoords.getLongitude().getContentInUnits(rectangleCoordinates.getLongitude().getUnit()));
            rectangleCoordinates.getLatitude().setContent(offsetCoords.getLatitude().getContentInUnits(rectangleCoordinates.getLatitude().getUnit()));
        }
    }


    protected RectanglePatternI addRectangleRoi() {
        // In single mode the model is reinitialized before the helper adds the rectangle.
        if (isSingleMode) {
            initialize();
        }
        return getSpatialVisualModel().getVisualModelHelper().addRectangleROI();
    }

    public void deleteRectangleRoi(RectanglePatternI rectangleRoiPattern) {
        // In single mode reinitializing takes the place of deletion, and the helper is not asked
        // to delete.
        if (isSingleMode) {
            initialize();
        } else {
            getSpatialVisualModel().getVisualModelHelper().deleteRectangleRoi(rectangleRoiPattern);
        }
    }

    public SpatialPartOfSpatialDocument getSpatialPart() {
        return getSpatialPartModel().getSpatialPart();
    }

    public FieldPatternI getFieldPattern() {
        return getSpatialVisualModel().getVisualModelHelper().getFieldPattern();
    }

    public boolean isDrawing() {
        return getMapper().isDrawing();
    }

    public void setRoiMode(int roiMode) {
        getRoiMapper().setRoiMode(roiMode);
    }

    @Override
    public void setImageCoordinateSystem(MainImageDisplay.CoordSystemType coordSystem) {
        // The overlay is updated before the base class, so both hold the same image setting; the
        // two setters below follow the same order.
        overlayPointingMapperModel.setImageCoordinateSystem(coordSystem);
        super.setImageCoordinateSystem(coordSystem);
    }

    @Override
    public void setImageRotation(Angle rotation) {
        overlayPointingMapperModel.setImageRotation(rotation);
        super.setImageRotation(rotation);
    }

    @Override
    public void setImageFlipped(boolean isImageFlipped) {
        overlayPointingMapperModel.setImageFlipped(isImageFlipped);
        super.setImageFlipped(isImageFlipped);
    }

    /**
     * Turns a figure angle into a pattern angle, all in radians. When flipped, every case gives
     * -(angle + image). When not flipped, mixed pairings give angle − image and same-system
     * pairings give angle + image. For example, angle 0.5 and image 0.2 give 0.3 for a mixed
     * pairing, 0.7 for a same-system pairing, and −0.7 when flipped.
     */
    public double getROIRotationAngle( 
        double originalROIRotationAngle, 
        double imageAngleRad,
        boolean isFITSImageFlipped,
        RoiMapper.RotationCase rotationCase
    ) {
        double ROIRotationAngle = originalROIRotationAngle;
        switch(rotationCase){
            case GalacticImageAndICRSSource:
            case ICRSImageAndGalacticSource:
                if (isFITSImageFlipped) {
                    // FITS image is flipped, so negate the combined rotation
                    ROIRotationAngle = -1 * (ROIRotationAngle + imageAngleRad);
                } else {
                    // FITS image is not flipped, subtract the image rotation
                    ROIRotationAngle = ROIRotationAngle - imageAngleRad;
                }
                break;

            case ICRSImageAndICRSSource:
            case GalacticImageAndGalacticSource:
                if (isFITSImageFlipped) {
                    // FITS image is flipped, so negate the combined rotation
                    ROIRotationAngle = -1 * (ROIRotationAngle + imageAngleRad);
                } else {
                    // FITS image is not flipped, apply the image rotation in the opposite direction
                    ROIRotationAngle = ROIRotationAngle - (-1 *  imageAngleRad);
                }
                break;

        }
        return ROIRotationAngle;
    }

    public OverlayPointingMapperModel getOverlayPointingMapperModel() {
        return overlayPointingMapperModel;
    }

}
