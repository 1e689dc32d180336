package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/**
 * Works out how densely a rectangle (on-the-fly) field pattern samples the primary beam.
 */
public final class RectanglePatternModel {

    /** The axes of a rectangle pattern. */
    public enum Axis {
        LATITUDE, LONGITUDE
    }

    /** Thrown when the sampling cannot be worked out from the scheduling block. */
    public static class UnableToCalculateSamplesPerBeamException extends Exception {
        public UnableToCalculateSamplesPerBeamException(String message) {
            super(message);
        }
    }

    private RectanglePatternModel() {
    }

    /**
     * The samples per (half power) beam width along an axis: across the scan direction the rows
     * are the orthogonal step apart; along it one sample is taken each integration, the scan
     * crossing its length in a subscan of the field source's science target.
     *
     * @param latitudeLength the length of the pattern along latitude, in arcsec
     * @param longitudeLength the length of the pattern along longitude, in arcsec
     */
    public static double calculateSamplesPerBeam(RectanglePattern rp, double latitudeLength, double longitudeLength,
            Axis axis) throws UnableToCalculateSamplesPerBeamException {
        SchedBlock sb = SchedBlock.getBOsParentSB(rp).orElse(null);
        // The pattern must sit directly in a field source of a scheduling block, since scanStep
        // casts the parent to one.
        if (!(rp.getParent() instanceof FieldSource) || sb == null) {
            throw new UnableToCalculateSamplesPerBeamException("The pattern is in no field source of a scheduling block");
        }
        Frequency frequency = sb.getSchedulingConstraints().getRepresentativeFrequency();
        Array array = Array.getArray(sb.getObsUnitControl().getArrayRequested());
        // An unknown requested array falls back to ANTENNA_12M.
        Antenna antenna = array == null ? Antenna.ANTENNA_12M : array.antenna;
        // A zero or negative frequency gives no beam size, so it is rejected before use.
        if (frequency.getContentInGHz() <= 0) {
            throw new UnableToCalculateSamplesPerBeamException("The scheduling block has no representative frequency");
        }
        double beam = antenna.getBeamSize(frequency).getContentInUnits(Angle.UNIT_ARCSEC);
        boolean scanAlongLatitude = RectanglePattern.SCANDIRECTION_LATITUDE.equals(rp.getScanDirection());
        double step;
        // Along the scan the step is the distance covered per integration. Across the scan it is
        // the spacing between rows.
        if ((axis == Axis.LATITUDE) == scanAlongLatitude) {
            // The length along the scan direction is the one crossed in a subscan.
            step = scanStep(((FieldSource) rp.getParent()).getTargetList(), scanAlongLatitude ? latitudeLength : longitudeLength);
        } else {
            step = rp.getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
        }
        // Guards the division below. A zero orthogonal step or a zero subscan duration gives 0
        // here.
        if (step <= 0) {
            throw new UnableToCalculateSamplesPerBeamException("The pattern has no step along " + axis);
        }
        // E.g. a 20 arcsec beam with a 4 arcsec step gives 5 samples per beam.
        return beam / step;
    }

    /** @return the distance scanned in one integration of the first science target of the field source, in arcsec */
    private static double scanStep(Target[] targets, double scanLength) throws UnableToCalculateSamplesPerBeamException {
        // Only the first target with science parameters and a spectral spec with a correlator
        // configuration counts.
        for (Target t : targets) {
            ScienceParameters sp = t.getFirstScienceParameters().orElse(null);
            if (sp != null && t.getAbstractInstrumentSpec() instanceof SpectralSpec
                    && ((SpectralSpec) t.getAbstractInstrumentSpec()).hasCorrelatorConfiguration()) {
                double integration = ((SpectralSpec) t.getAbstractInstrumentSpec()).getCorrelatorConfiguration()
                        .getIntegrationDuration().getSecs();
                double subscan = sp.getSubScanDuration().getSecs();
                // E.g. 60 arcsec scanned in a 30 s subscan with 1 s integrations gives 2 arcsec
                // per integration. A zero subscan gives 0, which the caller rejects.
                return subscan <= 0 ? 0 : scanLength * integration / subscan;
            }
        }
        throw new UnableToCalculateSamplesPerBeamException("The field source has no science target with a correlator setup");
    }
}
