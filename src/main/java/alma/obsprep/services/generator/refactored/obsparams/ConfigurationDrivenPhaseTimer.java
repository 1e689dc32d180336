/*
 * Supplies phase-calibrator timings for 12-m array scheduling blocks by looking them up in a
 * configuration-specific calibration table instead of fixed per-band values. The constructor
 * obtains the CalibrationConfigurationHelper instance. fetchTime then builds the lookup key from
 * the science goal (spectral mode, representative frequency, recommended 12-m configuration chosen
 * by SB type) and from the baseband's receiver band. getCycleTime asks for the cycle time
 * directly, while getDefaultIntegrationTime goes through getAdjustedTimeParameter, which also
 * computes an aligned subscan duration. VLBI or phased-array proposals skip the lookup and get a
 * fixed 30 s for any requested time type.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.SpectralMode;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.RequiredConfigurations;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.intermediatetarget.PhaseCalIntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.io.FileNotFoundException;
import java.util.EnumSet;
import java.util.Set;

import javax.xml.bind.JAXBException;

import lombok.NonNull;

class ConfigurationDrivenPhaseTimer extends CalibrationTimer {

    /**
     * VLBI default phase cal int time.
     */
    private static final Time VLBI_DEFAULT_PHASE_INT_TIME = Time.createTimeSec(30);

    protected ScienceGoal scienceGoal = null;
    /**
     * Helper obtained in the constructor; fetchTime asserts that it is set before querying
     * calibration times.
     */
    private CalibrationConfigurationHelper calibrationConfigurationHelper = null;

    /**
     * Constructor.
     *
     * @param scienceGoal the science goal associated to the Science Parameters we are processing baseband setups for
     * @param ss the SpectralSpec representing the baseband
     * @param c an SBGenerationContext
     */
    public ConfigurationDrivenPhaseTimer(@NonNull ScienceGoal scienceGoal,
                               SpectralSpec ss,
                               SBGenerationContext c) {
        // The parent CalibrationTimer keeps the SpectralSpec and context, later read here as
        // this.ss and this.sbContext.
        super(ss, c);
        this.scienceGoal = scienceGoal;

        // read in the calibration time XML file
        try {
            // A missing file or a JAXB parse failure is logged and rethrown as
            // WizardSBGenerationException, so no instance is created without a helper.
            this.calibrationConfigurationHelper = CalibrationConfigurationHelper.getInstance();
        } catch (FileNotFoundException | JAXBException e) {
            final String errMsg = "Unable to read in the configuration specific calibration parameter XML file: " + e.getMessage();
            Log.logger(ConfigurationDrivenPhaseTimer.class).warning(errMsg);
            throw new WizardSBGenerationException(e);
        }
    }

    /**
     * Returns either the default integration time or the aligned subscan duration, and both start
     * from the DEFAULTINTEGRATIONTIME lookup whichever type is requested. Any other type, such as
     * CYCLETIME, is rejected with IllegalArgumentException before any lookup happens.
     */
    private Time getAdjustedTimeParameter(@NonNull CalibrationTimeQueryInterface.CalibrationTimeType calibrationTimeType) {
        final Set<CalibrationTimeQueryInterface.CalibrationTimeType> acceptedTimeTypes = EnumSet.of(CalibrationTimeQueryInterface.CalibrationTimeType.SUBSCANTIME,
                CalibrationTimeQueryInterface.CalibrationTimeType.DEFAULTINTEGRATIONTIME);
        if (!acceptedTimeTypes.contains(calibrationTimeType)) {
            throw new IllegalArgumentException("calibrationTimeType of " + calibrationTimeType + " is unknown: cannot process it");
        }
        Time scanDuration = null;
        final Time rawIntTime = fetchTime(CalibrationTimeQueryInterface.CalibrationTimeType.DEFAULTINTEGRATIONTIME);
        // The copy lets intTime be replaced by a snapped value while rawIntTime stays as looked up
        // for the DEFAULTINTEGRATIONTIME result.
        Time intTime = rawIntTime.deepCopy();

        // The band used for snapping comes from the context's goal, whereas the band in the table
        // lookup comes from this.ss.
        final ReceiverBand rb = this.sbContext.getGoal().getSpectralSetupParameters().getReceiverBand();
        // for the high bands, snap the integration time to the standard 30, 60 or 120 s values
        if (PhaseCalIntermediateTarget.HIGHBANDS.contains(rb)) {
            // A raw value within the 0.001 tolerance of 30, 60 or 120 s is replaced by the exact
            // value; a raw 45 s matches none and keeps its copied value.
            if (rawIntTime.isEqual(Time.createTimeSec(30), 0.001)) {
                intTime = Time.createTimeSec(30);
            } else if (rawIntTime.isEqual(Time.createTimeSec(60), 0.001)) {
                intTime = Time.createTimeSec(60);
            } else if (rawIntTime.isEqual(Time.createTimeSec(120), 0.001)) {
                intTime = Time.createTimeSec(120);
            }
        }

        assert intTime != null;
        // The subscan duration is computed from the possibly snapped value even when only the
        // integration time will be returned.
        scanDuration = getAlignedSubscanDuration(intTime);

        Time duration = null;
        switch (calibrationTimeType) {
            case DEFAULTINTEGRATIONTIME:
                // The integration time handed back is the unsnapped lookup value, not intTime.
                duration = rawIntTime;
                break;
            case SUBSCANTIME:
                duration = scanDuration;
                break;
            default:
                throw new IllegalArgumentException("calibrationTimeType of " + calibrationTimeType + " is unknown: cannot process it");
        }
        assert duration != null;

        return duration;
    }

    @Override
    public Time getDefaultIntegrationTime() {
        return this.getAdjustedTimeParameter(CalibrationTimeQueryInterface.CalibrationTimeType.DEFAULTINTEGRATIONTIME);
    }

    /**
     * Order matters here: the VLBI check runs first, then the 12-m configuration recommendation,
     * the SB type check, the compact-configuration override and finally the table lookup. Each
     * failure ends SB generation with a WizardSBGenerationException.
     */
    private Time fetchTime(@NonNull CalibrationTimeQueryInterface.CalibrationTimeType calibrationTimeRequired) {
        assert this.calibrationConfigurationHelper != null;

        PerformanceParameters performanceParameters;
        TargetParameters[] targetParameters;

        RequiredConfigurations requiredConfigurations = null;
        Configuration bestConf = null;

        Time intTime = null;

        assert this.scienceGoal != null;
        performanceParameters = this.scienceGoal.getPerformanceParameters();

        assert performanceParameters != null;
        targetParameters = performanceParameters.getScienceGoal().getTargetParameters();

        assert targetParameters != null;
        final SpectralSetupParameters spectralTunings = this.scienceGoal.getSpectralSetupParameters();

        assert spectralTunings != null;
        // Any setup that is not purely TDM is keyed as FDM in the lookup.
        final SpectralMode spectralMode = spectralTunings.isPureTDM() ? SpectralMode.TDM : SpectralMode.FDM;

        final Frequency rf = this.scienceGoal.getRepresentativeFrequencyInSky();
        assert rf != null;

        // If this is a VLBI project then we use a fixed 30s integration time
        try {
            final ObsProposal op = this.scienceGoal.getObsProposal();
            // A null proposal counts as non-VLBI and falls through to the table lookup; for VLBI a
            // deep copy of the 30 s constant is returned for every time type, cycle time included.
            if (op != null && op.isVLBIorPhasedArray()) {
                return VLBI_DEFAULT_PHASE_INT_TIME.deepCopy();
            }
        } catch (UnknownEntityException e) {
            Log.logger(ConfigurationDrivenPhaseTimer.class).warning("Unable to determine if project is a VLBI project");
            throw new WizardSBGenerationException("Unable to determine if project is a VLBI project");
        }

        final ScienceGoal effectiveScienceGoal = this.scienceGoal;
        try {
            // Tuning-specific goals take the configuration recommendation of their parent goal,
            // combined with this goal's own sky frequency.
            if (this.scienceGoal.getScienceGoalType().equals(ScienceGoal.ScienceGoalType.TUNINGSPECIFIC)) {
                assert this.scienceGoal.getParentScienceGoal() != null;
                requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(this.scienceGoal.getParentScienceGoal(), rf);
            } else {
                requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(effectiveScienceGoal, rf);
            }
        } catch (InvalidConfigurationParametersException e) {
            Log.logger(ConfigurationDrivenPhaseTimer.class).warning("Unable to determine 12m configurations to be used");
            throw new WizardSBGenerationException(e);
        }
        assert requiredConfigurations != null;

        /*
         * Get the 12-m extended config and then see if another one is recommended i.e. a 12-m more compact one. We will
         * do this latter one only if we are producing the SB for the 12-m compact array. We do this latter check in order
         * to avoid the situation where we _only_ have a single 12-m extended configuration recommended and *that*
         * config is actually _more compact_ than the 12-m extended config.
         */
        bestConf = requiredConfigurations.getBest12mExtConfig();

        assert bestConf != null;
        final SBGeneratorTemplate.SchedBlockType sbType = this.sbContext.getSBType();
        assert sbType != null;

        final Set<SBGeneratorTemplate.SchedBlockType> viableSBTypes = EnumSet.of(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
        // Only the compact and extended 12-m SB types pass; any other type ends generation.
        if (!viableSBTypes.contains(sbType)) {
            throw new WizardSBGenerationException("A configuration-driven phase timer cannot be used with anything other than the 12-m array currently");
        }

        // For compact-configuration SBs the extended choice is replaced, and if no compact
        // configuration can be determined generation fails instead of falling back to the extended
        // one.
        if (this.sbContext.getSBType().equals(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION)) {
            try {
                bestConf = requiredConfigurations.getTwelveMetreCompactConfig();
            } catch (SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
                final String message = "A second 12-m more compact configuration is recommended but could not be found: " + e.getMessage();
                Log.logger(ConfigurationDrivenPhaseTimer.class).warning(message);
                throw new WizardSBGenerationException(message);
            }
        }

        try {
            // The lookup key combines the chosen configuration, PHASE, the BL correlator, the
            // requested time type, the band number from the baseband SpectralSpec and the spectral
            // mode.
            intTime = this.calibrationConfigurationHelper.getCalibrationTime(bestConf,
                                                                             ObsType.PHASE,
                                                                             CorrelatorType.BL, // only support BL for now...
                                                                             calibrationTimeRequired,
                                                                             this.ss.getReceiverBand().getNumber(),
                                                                             spectralMode);
        } catch (UnableToDetermineCalibrationTimeException e) {
            throw new WizardSBGenerationException(e);
        }

        // The logged frequency comes from the performance parameters, not the sky frequency used
        // to pick the configuration.
        final String message = String
                .format("For configuration %s at freq %.4g GHz the %s time is %.4g secs",
                        bestConf.getName(),
                        performanceParameters.getRepresentativeFrequency().getContentInGHz(),
                        calibrationTimeRequired.toString(),
                        intTime.getContentInUnits(Time.UNIT_S));
        Log.logger(ConfigurationDrivenPhaseTimer.class).fine(message);

        assert intTime != null;

        return intTime;
    }

    @Override
    public Time getCycleTime() {
        // Unlike PhaseTimer's per-band values, the cycle time here comes from the configuration
        // table, or is the fixed 30 s for VLBI.
        final Time cycleTime = this.fetchTime(CalibrationTimeQueryInterface.CalibrationTimeType.CYCLETIME);
        return cycleTime;
    }

}
