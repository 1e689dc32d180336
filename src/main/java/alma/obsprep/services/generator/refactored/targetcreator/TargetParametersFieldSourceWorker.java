package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import lombok.NonNull;

/**
 * Builds the field source of a science target: its individual pointings (for a custom mosaic on
 * the 7 m array, a grid of 7 m pointings covering them) or its rectangle, which the total power
 * antennas map widened by a beam.
 */
public class TargetParametersFieldSourceWorker {

    /** Equatorial (ICRS) position of the north galactic pole, in degrees. */
    private static final double NGP_RA_DEG = 192.85948;
    private static final double NGP_DEC_DEG = 27.12825;

    /** The direction in which a position angle is carried from one coordinate system to the other. */
    public enum SystemRotationConversion {
        GalacticToICRS, ICRSToGalactic
    }

    private TargetParametersFieldSourceWorker() {
    }

    /**
     * The solar map for total power comes first, then a rectangle, then individual pointings.
     */
    public static FieldSource getFieldSource(@NonNull TargetParameters tp, @NonNull RequestedArray array, @NonNull SpectralSpec ss, @NonNull SBGenerationContext sbContext) {
        FieldSource fs = FieldSource.createFieldSource();
        fs.setName(tp.getSourceName());
        fs.setSourceName(tp.getSourceName());
        fs.setSourceCoordinates(tp.getSourceCoordinates().deepCopy());
        fs.setSourceVelocity(tp.getSourceVelocity().deepCopy());
        fs.setNonSiderealMotion(tp.getNonSiderealMotion());
        fs.setSolarSystemObject(tp.getSolarSystemObject());
        fs.setSourceEphemeris(tp.getSourceEphemeris());
        // The Sun mapped by total power always gets a fill pattern, even when the target is a
        // rectangle.
        if (array.isTP() && tp.isSun()) {
            fs.setFieldPattern(getSolarMapPattern(tp, ss));
        } else if (tp.isRectanglePattern()) {
            // Total power maps the rectangle widened by a beam; other arrays use the rectangle as
            // given.
            Rectangle rectangle = array.isTP() ? tp.getSingleRectangle().getTPArrayRectangle(ss) : tp.getSingleRectangle();
            fs.setFieldPattern(getRectanglePattern(rectangle));
        } else {
            PointingPattern pattern = PointingPattern.createPointingPattern();
            // The context's array decides here, not the requested array. A 7 m mosaic of a single
            // pointing keeps that pointing.
            if (RequestedArray.SEVEN_M.equals(sbContext.getArray()) && tp.getIsMosaic() && tp.getSinglePointCount() > 1) {
                ACACustomMosaicPointingCalculator.setupMinBoundingBoxACA7mPointingPattern(tp, pattern, ss);
            } else {
                for (SkyCoordinates point : tp.getSinglePoint()) {
                    pattern.addPhaseCenterCoordinates(point.deepCopy());
                }
                // The mosaic flag is copied from the target only on this path.
                pattern.setIsMosaic(tp.getIsMosaic());
            }
            fs.setFieldPattern(pattern);
        }
        return fs;
    }

    /** Diameter, in arcsec, of the map of the full solar disc: the disc and a margin around it. */
    private static final double FULL_SOLAR_DISC_MAP_ARCSEC = 2400;

    /**
     * @return the fill pattern the total power antennas map the Sun with: the target's pattern
     *         (double circle or spiral) over the full disc, or over the region of the target's
     *         mapping diameter, centred on the target, sampled at a third of the beam
     */
    private static FillPattern getSolarMapPattern(TargetParameters tp, SpectralSpec ss) {
        FillPattern pattern = FillPattern.createFillPattern();
        pattern.setPatternType(tp.getSolarMappingPattern());
        pattern.setPatternCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        // Regional mapping uses the target's diameter; any other mapping value maps the full disc,
        // 2400 arcsec across.
        Angle diameter = TargetParameters.SOLARMAPPING_REGIONALMAPPING.equals(tp.getSolarMapping())
                ? tp.getSolarMappingDiameter().deepCopy() : Angle.createAngleArcsec(FULL_SOLAR_DISC_MAP_ARCSEC);
        pattern.setLongitudeLength(diameter);
        // Both sides get the same diameter, so the map region is square.
        pattern.setLatitudeLength(diameter.deepCopy());
        // The total power beam at the rest frequency given in Hz; sampling is a third of it, so a
        // 60 arcsec beam gives 20 arcsec.
        double beam = Array.ARRAY_TP.antenna.getPrimaryBeamArcsec(ss.getFrequencySetup().getRestFrequency().getContentInUnits(Frequency.UNIT_HZ));
        pattern.setSamplingLength(Angle.createAngleArcsec(beam / 3));
        return pattern;
    }

    /**
     * The long side becomes the longitude length and the short side the latitude length, turned by
     * the long side's position angle.
     */
    private static RectanglePattern getRectanglePattern(Rectangle rectangle) {
        RectanglePattern pattern = RectanglePattern.createRectanglePattern();
        pattern.setPatternCenterCoordinates(rectangle.getCentre().deepCopy());
        pattern.setLongitudeLength(rectangle.getLong().deepCopy());
        pattern.setLatitudeLength(rectangle.getShort().deepCopy());
        pattern.setOrientation(rectangle.getPALong().deepCopy());
        pattern.setOrthogonalStep(rectangle.getSpacing().getAngle(Angle.UNIT_ARCSEC));
        return pattern;
    }

    /**
     * Carries a position angle (east of north) between the equatorial and galactic systems: the
     * north of the galactic system lies at a position angle theta from equatorial north at the
     * position, the direction of the galactic pole.
     *
     * @param paDeg the position angle, in degrees, in the system converted from
     * @param raDeg right ascension (ICRS) of the position, in degrees
     * @param decDeg declination (ICRS) of the position, in degrees
     * @return the position angle, in degrees, in the other system
     */
    public static double transformPABetweenCoordinateSystems(double paDeg, double raDeg, double decDeg, @NonNull SystemRotationConversion conversion) {
        double dec = Math.toRadians(decDeg);
        double poleDec = Math.toRadians(NGP_DEC_DEG);
        double dRa = Math.toRadians(NGP_RA_DEG - raDeg);
        // Worked number: on the equator at the pole's right ascension, dRa is 0 and the
        // denominator is sin(27.13°) > 0, so theta is 0 and the angle is unchanged.
        double theta = Math.toDegrees(Math.atan2(Math.cos(poleDec) * Math.sin(dRa),
                Math.sin(poleDec) * Math.cos(dec) - Math.cos(poleDec) * Math.sin(dec) * Math.cos(dRa)));
        // Converting to galactic subtracts theta and converting back adds it. The result is not
        // wrapped into 0 to 360 and can be negative.
        return conversion == SystemRotationConversion.ICRSToGalactic ? paDeg - theta : paDeg + theta;
    }
}
