/*
 * Builds the list of AQUA data processing flags for a scheduling block by running a fixed sequence
 * of private checks, each of which appends at most one flag to the list the block returns from
 * getDataProcessingParameters. Most checks read the science goal held in the block's generation
 * context, but the VLBI and phased-array checks read the PI-defined science goal passed at
 * construction. Only setAQUASBDataProcessingFlags is callable from outside the package, and a
 * failing DGC check stops it part way through.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Determines the value for the AQUA data processing flags
 */
@Getter
@RequiredArgsConstructor
public class AQUADataProcessingFlagGenerator {

    /**
     * The PI defined science goal
     */
    @NonNull
    private final ScienceGoal piDefinedSG;

    /**
     * Sets the AQUA data processing for the SB
     *
     * @param sb the SB from which to derive the data processing flags (same as the science goal)
     */
    void setAQUASBDataProcessingFlags(@NonNull SchedBlock sb, boolean apply2TierDGC) {
        SBGenerationContext context = sb.getSbGenerationContext();
        // Flags are appended to this list, not written into a fresh one: entries already present
        // stay, and a second call adds the same flags again, because no check looks for
        // duplicates.
        List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingFlags = sb.getDataProcessingParameters();
        // Astrometry is checked before DGC, so its flag stays in the list even when setDGCFlag
        // throws; every check after the DGC one is then skipped.
        setEnhancedAstrometryFlag(context,dataProcessingFlags);
        setDGCFlag(apply2TierDGC, context, dataProcessingFlags);
        setVLBIFlag(context, dataProcessingFlags);
        // The phased-array check takes no context because it reads only the PI-defined goal held
        // by this generator.
        setPhasedArrayFlag(dataProcessingFlags);
        setFullPolarizationFlag(context, dataProcessingFlags);
        setExternalEphemerisSelectedFlag(context, dataProcessingFlags);
        setTimeConstrainedFlag(context, dataProcessingFlags);
        setHighFrequencyFlag(context, dataProcessingFlags);
        setNarrowBandwidthFlag(context, dataProcessingFlags);
        setLongbaselineFlag(sb, dataProcessingFlags);
        setSolarFlag(context, dataProcessingFlags);
        setUserdefinedCalibrationFlag(context, dataProcessingFlags);
        setTOOFlag(context, dataProcessingFlags);
        setSpectralScanFlag(context, dataProcessingFlags);
        setSinglePolarizationFlag(context, dataProcessingFlags);
        // The joined string is built only when fine logging is enabled, and the flags appear in
        // the order they were added above, for example SOLAR before TOO; the messages go to the
        // logger of SchedBlockPostProcessor.
        if (Log.logger(SchedBlockPostProcessor.class).fine()) {
            String flags = dataProcessingFlags.stream().map(Enum::toString).collect(Collectors.joining(","));
            Log.logger(SchedBlockPostProcessor.class).fine("AQUA flags for sb " + sb.getName() + " are " + flags);
        }
    }

    /**
     * The proposal is read through the goal in the SB context. If that goal cannot resolve it, a
     * warning is logged and no TOO flag is added, while the other checks still run.
     */
    private void setTOOFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        ObsProposal obsProposal;
        try {
            obsProposal = sbGenerationContext.getGoal().getObsProposal();
        } catch (UnknownEntityException e) {
            Log.logger(AQUADataProcessingFlagGenerator.class).warning("Unable to get the obsproposal to determine if TOO" + e.getMessage());
            return;
        }
        if (obsProposal.isToO()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.TOO);
        }
    }

    /**
     * USERDEFINEDCALIBRATION is added only when the goal's calibration setup reports user-defined
     * calibration.
     */
    private void setUserdefinedCalibrationFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getCalibrationSetupParameters().isUserDefinedCalibration()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.USERDEFINEDCALIBRATION);
        }
    }

    /**
     * An unresolvable entity while testing for a solar goal is logged and treated as not solar, so
     * SOLAR is simply omitted.
     */
    private void setSolarFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        try {
            if (sbGenerationContext.getGoal().isSolarScienceGoal()) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.SOLAR);
            }
        } catch (UnknownEntityException e) {
            Log.logger(AQUADataProcessingFlagGenerator.class).warning("Unable to determine if the SB is solar");
        }
    }

    /**
     * LONGBASELINE is added when any of the SB's nominal configuration names matches the name of a
     * configuration that Configuration lists as long baseline. For example, nominal configurations
     * {A, B} where only B is long baseline still set the flag.
     */
    private void setLongbaselineFlag(@NonNull SchedBlock sb, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        List<String> configurations = Arrays.asList(sb.getSchedulingConstraints().getNominalConfiguration());
        if (configurations == null) {
            return;
        }
        if (Configuration.getLongBaseLineConfigurations().stream().anyMatch(configuration -> configurations.contains(configuration.getName()))) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.LONGBASELINE);
        }
    }

    private void setFullPolarizationFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getSpectralSetupParameters().isFullPolarisation()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.FULLPOLARIZATION);
        }
    }

    /**
     * This check is independent of the full-polarisation check, so both flags are added if the
     * spectral setup reports both.
     */
    private void setSinglePolarizationFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getSpectralSetupParameters().isSinglePolarisation()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.SINGLEPOLARIZATION);
        }
    }

    private void setSpectralScanFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getSpectralSetupParameters().isSpectralScan()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.SPECTRALSCAN);
        }
    }

    /**
     * Targets are scanned in order, and EXTERNALEPHEMERIS is added for the first target that has
     * non-sidereal motion and an ephemeris string that is neither null nor empty. The early return
     * keeps later matching targets from adding the flag again.
     */
    private void setExternalEphemerisSelectedFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        for (TargetParameters targetParameters : sbGenerationContext.getGoal().getTargetParameters()) {
            if (targetParameters.getNonSiderealMotion()) {
                if (StringUtils.isNotEmpty(targetParameters.getSourceEphemeris())) {
                    dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.EXTERNALEPHEMERIS);
                    return;
                }
            }
        }
    }

    private void setTimeConstrainedFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getPerformanceParameters().getIsTimeConstrained()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.TIMECONSTRAINED);
        }
    }

    /**
     * Unlike the TOO check, this one reads the proposal from the PI-defined goal held by this
     * generator rather than from the goal in the SB context. A null proposal, or one that cannot
     * be resolved, adds nothing.
     */
    private void setVLBIFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        ObsProposal obsProposal = null;
        try {
            obsProposal = this.piDefinedSG.getObsProposal();
        } catch (UnknownEntityException e) {
            Log.logger(AQUADataProcessingFlagGenerator.class).warning("Unable to determine proposal " + e.getMessage());
            return;
        }
        if (obsProposal != null) {
            if (obsProposal.isVLBI()) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.VLBI);
            }
        }
    }

    /**
     * This repeats the proposal lookup of the VLBI check. PHASEDARRAY is decided independently of
     * VLBI, so a proposal can carry both flags.
     */
    private void setPhasedArrayFlag(@NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        ObsProposal obsProposal = null;
        try {
            obsProposal = this.piDefinedSG.getObsProposal();
        } catch (UnknownEntityException e) {
            Log.logger(AQUADataProcessingFlagGenerator.class).warning("Unable to determine proposal " + e.getMessage());
            return;
        }
        if (obsProposal != null) {
            if (obsProposal.isPhasedArray()) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.PHASEDARRAY);
            }
        }
    }

    /**
     * A goal without a receiver band gets no HIGHFREQUENCY flag; whether a band counts as high
     * frequency is left to ReceiverBand.isHighFrequencyBand.
     */
    private void setHighFrequencyFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        ReceiverBand band = sbGenerationContext.getGoal().getSpectralSetupParameters().getReceiverBand();
        if (band != null) {
            if (ReceiverBand.isHighFrequencyBand(band)) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.HIGHFREQUENCY);
            }
        }
    }


    /**
     * Whether the goal counts as narrow bandwidth is decided entirely by
     * SingleFieldScienceGoalModel.
     */
    private void setNarrowBandwidthFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (SingleFieldScienceGoalModel.isNarrowBWScienceGoal(sbGenerationContext.getGoal())) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.NARROWBANDWIDTH);
        }
    }

    /**
     * When two-tier DGC is requested, the generation schemas decide the flag. DGC_B2B wins if both
     * schemas are present, DGC_BWSW alone gives BWSW, and neither throws
     * WizardSBGenerationException. When two-tier DGC is not requested, nothing is added.
     */
    private void setDGCFlag(boolean apply2TierDGC, @NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemas = sbGenerationContext.getSchemaToUseForSBGeneration();
        if (apply2TierDGC) {
            if (schemas.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B)) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.B2B);
            } else if (schemas.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_BWSW)) {
                dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.BWSW);
            } else  {
                throw new WizardSBGenerationException("Unable to determine the DGC mode when establishing the AQUA flags");
            }
        }
    }

    private void setEnhancedAstrometryFlag(@NonNull SBGenerationContext sbGenerationContext, @NonNull List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters) {
        if (sbGenerationContext.getGoal().getCalibrationSetupParameters().isEnhancedAstrometry()) {
            dataProcessingParameters.add(DataProcessingParameters.AQUADataProcessingFlags.ASTROMETRY);
        }
    }
}
