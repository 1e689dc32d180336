package alma.obsprep.services.generator.refactored;

import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Frequency;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * Decides the differential gain calibration of a goal from the calibrators the source catalogue
 * holds near its key target. DGC is considered for goals observed in long baseline
 * configurations: band to band (B2B) in the bands that allow it, when no calibrator near the
 * target is bright enough in the science band but one is at the reference frequency; bandwidth
 * switching (BWSW) in the high frequency bands for narrow spectral setups, when a calibrator is
 * bright enough over a wide continuum band only. A forced strategy is always scheduled.
 */
public class DGCOnlineCalibratorExpert extends DGCExpert {

    /** Radius, in degrees, within which a phase calibrator of a long baseline observation is looked for. */
    private static final double SEARCH_RADIUS_DEG = 5;
    /** Flux density, in Jy, a calibrator needs over the whole continuum bandwidth. */
    private static final double MIN_CONTINUUM_FLUX_JY = 0.1;
    /** Aggregate continuum bandwidth, in GHz, of four basebands. */
    private static final double CONTINUUM_BANDWIDTH_GHZ = 7.5;
    /** Spectral index fluxes are extrapolated to other frequencies with. */
    private static final double SPECTRAL_INDEX = -0.7;

    private final boolean testOffline;

    /** @param testOffline whether the offline (local file) catalogue is searched instead of the catalogue server */
    public DGCOnlineCalibratorExpert(boolean testOffline) {
        this.testOffline = testOffline;
    }

    @Override
    public boolean isDGCScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride) {
        // BWSW is checked only when B2B is not scheduled, because || short-circuits. Each check
        // may query the catalogue on its own.
        return isB2BScheduled(scienceGoal, excludeIfDGCOverride).isB2BToBeScheduled() || isBWSWScheduled(scienceGoal, excludeIfDGCOverride).isBWSWToBeScheduled();
    }

    @Override
    public B2BSchedulingOutcome isB2BScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride) {
        // A user's DGC override blocks the automatic decision only when the caller asks for it to
        // be excluded.
        if (excludeIfDGCOverride && scienceGoal.getCalibrationSetupParameters().getIsDGCOverride()) {
            return B2BSchedulingOutcome.NotScheduled;
        }
        return isB2BRequirementsMet(scienceGoal);
    }

    @Override
    public BWSWSchedulingOutcome isBWSWScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride) {
        if (excludeIfDGCOverride && scienceGoal.getCalibrationSetupParameters().getIsDGCOverride()) {
            return BWSWSchedulingOutcome.NotScheduled;
        }
        return isBWSWRequirementsMet(scienceGoal);
    }

    @Override
    protected B2BSchedulingOutcome isB2BRequirementsMet(@NonNull ScienceGoal scienceGoal) {
        ReceiverBand band = scienceGoal.getReceiverBand();
        // Outside the B2B bands nothing else is looked at, not even a forced B2B.
        if (band == null || !dgcB2BLegalBands.contains(band)) {
            return B2BSchedulingOutcome.NotScheduled;
        }
        // A forced B2B wins before the configuration and catalogue checks, so no catalogue query
        // is made.
        if (scienceGoal.getCalibrationSetupParameters().isForcedB2BDGC()) {
            return B2BSchedulingOutcome.Scheduled;
        }
        if (!isLongBaseline(scienceGoal)) {
            return B2BSchedulingOutcome.ScienceGoalConfigurationIncompatible;
        }
        Frequency science = scienceGoal.getRepresentativeFrequencyInSky();
        try {
            // A calibrator bright enough in the science band makes B2B unneeded. No calibrator at
            // all (-1) is below any requirement, so it falls through to the reference check.
            if (brightestFlux(scienceGoal, band, science) >= requiredFlux(scienceGoal)) {
                return B2BSchedulingOutcome.SuitableInBandCalibratorFound;
            }
            // The reference band is derived from the reference frequency, and that band's
            // calibrators are searched.
            Frequency reference = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(band, science,
                    new SBGenerationContext().setScienceGoal(scienceGoal)).getReferenceFrequency();
            double atReference = brightestFlux(scienceGoal, ReceiverBand.getReceiverBand(reference), reference);
            if (atReference < 0) {
                return B2BSchedulingOutcome.NoCalibratorFoundInCatalogue;
            }
            // The reference calibrator only needs the continuum flux of 0.1 Jy, not the
            // narrow-window requirement.
            return atReference >= MIN_CONTINUUM_FLUX_JY ? B2BSchedulingOutcome.Scheduled : B2BSchedulingOutcome.B2BWeakCalibratorFound;
        } catch (IOException e) {
            // A catalogue failure becomes an outcome and a warning, so the goal's checks go on
            // instead of aborting.
            Log.logger(DGCOnlineCalibratorExpert.class).warning("Unable to search the calibrator catalogue: " + e.getMessage());
            return B2BSchedulingOutcome.FailedToCommunicateWithCalibratorServer;
        }
    }

    @Override
    public BWSWSchedulingOutcome isBWSWRequirementsMet(@NonNull ScienceGoal scienceGoal) {
        ReceiverBand band = scienceGoal.getReceiverBand();
        // BWSW is considered in the high frequency bands only.
        if (band == null || !ReceiverBand.isHighFrequencyBand(band)) {
            return BWSWSchedulingOutcome.NotScheduled;
        }
        // A forced BWSW wins over the TDM, bandwidth, baseline and catalogue checks.
        if (scienceGoal.getCalibrationSetupParameters().isForcedDGCBWSW()) {
            return BWSWSchedulingOutcome.Scheduled;
        }
        if (scienceGoal.getSpectralSetupParameters().isPureTDM() || !isNonOverlappingBandwidthBWSWCompliant(scienceGoal)) {
            return BWSWSchedulingOutcome.NotScheduled;
        }
        if (!isLongBaseline(scienceGoal)) {
            return BWSWSchedulingOutcome.ScienceGoalConfigurationIncompatible;
        }
        try {
            double flux = brightestFlux(scienceGoal, band, scienceGoal.getRepresentativeFrequencyInSky());
            if (flux < 0) {
                return BWSWSchedulingOutcome.NoCalibratorFoundInCatalogue;
            }
            // A calibrator bright enough for the narrowest window makes BWSW unneeded.
            if (flux >= requiredFlux(scienceGoal)) {
                return BWSWSchedulingOutcome.NotScheduled;
            }
            // BWSW is scheduled for flux between 0.1 Jy and the narrow-window requirement. Below
            // 0.1 Jy the calibrator counts as weak.
            return flux >= MIN_CONTINUUM_FLUX_JY ? BWSWSchedulingOutcome.Scheduled : BWSWSchedulingOutcome.BWSWWeakCalibratorFound;
        } catch (IOException e) {
            Log.logger(DGCOnlineCalibratorExpert.class).warning("Unable to search the calibrator catalogue: " + e.getMessage());
            return BWSWSchedulingOutcome.FailedToCommunicateWithCalibratorServer;
        }
    }

    /**
     * Picks one strategy: none for spectral scans and several tunings; a forced strategy when
     * only one is forced; otherwise bandwidth switching for the 7 m array and band to band for
     * the 12 m array, when the goal requires it.
     */
    @Override
    public Set<DGCTypeEnum> resolveWhichDGCStrategyToUse(@NonNull ScienceGoal scienceGoal, @NonNull RequestedArray requestedArray,
                                                         @NonNull Optional<SBGeneratorTemplate.SchedBlockType> schedBlockType, Set<DGCTypeEnum> dgcStrategies,
                                                         Optional<EnumSet<SBGeneratorTemplate.SBGenerationSchema>> sbGenerationSchema) {
        Set<DGCTypeEnum> none = EnumSet.of(DGCTypeEnum.None);
        boolean unsupported = sbGenerationSchema.map(s -> s.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)
                || s.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)).orElse(false);
        // A null set, a spectral scan or multiple tunings, or no known strategy among those
        // offered all give None.
        if (dgcStrategies == null || unsupported || !dgcStrategies.stream().anyMatch(allDGCStrategies::contains)) {
            return none;
        }
        CalibrationSetupParameters csp = scienceGoal.getCalibrationSetupParameters();
        // Exactly one strategy is forced here. When both or neither are forced, the array
        // preference decides.
        if (csp.isForcedB2BDGC() != csp.isForcedDGCBWSW()) {
            DGCTypeEnum forced = csp.isForcedB2BDGC() ? DGCTypeEnum.DGCBandToBand : DGCTypeEnum.DGCBandwidthSwitching;
            // A forced strategy that is not offered gives None, not the other strategy.
            return dgcStrategies.contains(forced) ? EnumSet.of(forced) : none;
        }
        // The 7 m array is recognised either from the requested array or from the SB type.
        boolean sevenMetre = requestedArray.getArray().equals(RequestedArray.SEVEN_M.getArray())
                || schedBlockType.map(SBGeneratorTemplate.SchedBlockType.ACA7M::equals).orElse(false);
        DGCTypeEnum preferred = sevenMetre ? DGCTypeEnum.DGCBandwidthSwitching : DGCTypeEnum.DGCBandToBand;
        if (dgcStrategies.contains(preferred)) {
            return EnumSet.of(preferred);
        }
        return EnumSet.copyOf(dgcStrategies.stream().filter(allDGCStrategies::contains).limit(1).toList());
    }

    private static boolean isLongBaseline(ScienceGoal scienceGoal) {
        try {
            // Only the most extended TM1 configuration decides whether the goal is long baseline.
            return Configuration.getConfigurationsToBeScheduled(scienceGoal).getMostExtendedTM1Configuration().isLongBaselineConfiguration();
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException e) {
            // A configuration that cannot be determined counts as short, which the callers report
            // as ScienceGoalConfigurationIncompatible.
            return false;
        }
    }

    /**
     * @return the flux density, in Jy, a phase calibrator needs in the goal's narrowest window:
     *         the continuum requirement scaled by the square root of the bandwidth ratio
     */
    private static double requiredFlux(ScienceGoal scienceGoal) {
        double bandwidth = scienceGoal.getSpectralSetupParameters().getRepresentativeBandwidth().getContentInGHz();
        // Example: a 1.875 GHz window needs 0.1 × sqrt(7.5 / 1.875) = 0.2 Jy. Any bandwidth of 7.5
        // GHz or more needs 0.1 Jy. A zero bandwidth makes the requirement infinite.
        return MIN_CONTINUUM_FLUX_JY * Math.sqrt(CONTINUUM_BANDWIDTH_GHZ / Math.min(CONTINUUM_BANDWIDTH_GHZ, bandwidth));
    }

    /**
     * @return the flux density, in Jy, at the frequency of the brightest calibrator measured in
     *         the band within the search radius of the key target, extrapolated with the spectral
     *         index; -1 when there is none
     */
    private double brightestFlux(ScienceGoal scienceGoal, ReceiverBand band, Frequency frequency) throws IOException {
        SkyPoint position = scienceGoal.getKeyTargetParameters().getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();
        // Only measurements inside the band's RF range and within 5 degrees of the key target are
        // returned.
        CatalogQueryParameters query = new CatalogQueryParameters().setRa(position.getX()).setDec(position.getY()).setRadius(SEARCH_RADIUS_DEG)
                .setMinFrequency(band.getRFMin()).setMaxFrequency(band.getRFMax());
        CatalogAccess catalogue = (testOffline ? CalibratorExpert.SourceCatalog.OFFLINE : CalibratorExpert.SourceCatalog.ALMA).getCatalogAccess();
        List<Measurement> measurements = catalogue.query(query);
        double ghz = frequency.getContentInGHz();
        // Example: 1 Jy measured at 100 GHz, extrapolated to 200 GHz, gives 1 × 2^-0.7 ≈ 0.62 Jy.
        // With no measurements the result is -1, which callers read as no calibrator.
        return measurements.stream().mapToDouble(m -> m.getFlux() * Math.pow(ghz / m.getFrequency(), SPECTRAL_INDEX)).max().orElse(-1);
    }
}
