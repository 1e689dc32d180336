package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

/** Sizes the raster maps the total power antennas make of their targets. */
public final class TotalPowerSpectralSpecFactory {

    private TotalPowerSpectralSpecFactory() {
    }

    /**
     * @param sourceSize the extent of the source, or null for a point source
     * @param spectralSpec the spectral spec the map is made with
     * @param obsType what the map is for: an amplitude calibrator map spans 5 beams beyond the
     *            source, any other 3
     * @return the side length L of the square map; the beam is that of a 12 m antenna at the
     *         lowest sky frequency of the spectral spec, so the widest
     */
    public static ValueUnitPair getL(Angle sourceSize, @NonNull SpectralSpec spectralSpec, @NonNull ObsType obsType) {
        UserAngle beam;
        try {
            // The lowest-frequency window gives the widest beam. A filtering failure on an
            // incomplete correlator setup is rethrown unchecked.
            beam = UserAngle.createUserAngle(obsType == ObsType.AMPLITUDE ? 5.0 : 3.0, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
                    spectralSpec.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY));
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            throw new WizardSBGenerationException(e);
        }
        // The beam is taken for a 12 m antenna, set before it is read in arcsec below.
        beam.setAntenna(Antenna.ANTENNA_12M);
        // A point source adds nothing. For example, a 60 arcsec beam span plus a 30 arcsec source
        // gives L = 90 arcsec.
        double arcsec = beam.getContentInUnits(Angle.UNIT_ARCSEC) + (sourceSize == null ? 0 : sourceSize.getArcsec());
        return Angle.createAngleArcsec(arcsec);
    }
}
