package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.spectralspec.TotalPowerSpectralSpecFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

/** What the field sources of calibrators share: a single pointing on the source, or a total power raster. */
abstract class CalibratorFieldSourceWorker {

    /** @return a field source observed at one pointing, on the source itself */
    static FieldSource createCalibratorFieldSource() {
        FieldSource fs = FieldSource.createFieldSource();
        PointingPattern pattern = PointingPattern.createPointingPattern();
        // The pattern holds exactly one phase centre, given as offset coordinates, so the pointing
        // follows the field source's own position.
        pattern.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        fs.setFieldPattern(pattern);
        return fs;
    }

    /**
     * Makes the field source a square raster of side L (see {@link TotalPowerSpectralSpecFactory#getL})
     * scanned along longitude, with rows a third of a 12 m beam apart at the highest frequency.
     */
    static void setUpTPAmplitudeRasterScan(@NonNull FieldSource fs, @NonNull SpectralSpec ss) {
        // The result is cast to Angle and used for the longitude side; the latitude side below
        // gets its own copy.
        Angle side = (Angle) TotalPowerSpectralSpecFactory.getL(null, ss, ObsType.AMPLITUDE);
        UserAngle step;
        try {
            // A third of the main beam in the highest-frequency window, the smallest beam of the
            // setup; an incomplete correlator setup aborts generation.
            step = UserAngle.createUserAngle(1.0 / 3, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
                    ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY));
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            throw new WizardSBGenerationException(e);
        }
        // The beam fraction is taken for a 12 m antenna, so the row spacing follows the 12 m beam
        // whichever array observes.
        step.setAntenna(Antenna.ANTENNA_12M);
        RectanglePattern raster = RectanglePattern.createRectanglePattern();
        raster.setPatternCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        raster.setLongitudeLength(side);
        raster.setLatitudeLength(side.deepCopy());
        // The step between rows, in arcsec; rows run along longitude, as set next.
        raster.setOrthogonalStep(step.getAngle(Angle.UNIT_ARCSEC));
        raster.setScanDirection(RectanglePattern.SCANDIRECTION_LONGITUDE);
        fs.setFieldPattern(raster);
    }
}
