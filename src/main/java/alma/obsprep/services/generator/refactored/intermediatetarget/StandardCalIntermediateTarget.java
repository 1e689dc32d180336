package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.List;
import java.util.EnumSet;

/**
 * A calibration target observed with the science spectral setup: one target in the observing
 * group of its type (calibrators or science) and tuning, or, for spectral scans, the targets the
 * subclass adds for the tunings.
 */
public abstract class StandardCalIntermediateTarget extends AbstractIntermediateTarget {

    /** The kind of observing group the targets of this calibration go into. */
    protected final ObservingGroupManager.ObservingGroupType groupType;

    protected StandardCalIntermediateTarget(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array, ObsType obsType,
                                            ObservingGroupManager ogm, Integer tuningNumber,
                                            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // Without an explicit group type, targets go to the calibrators group.
        this(twi, ssp, array, obsType, ogm, tuningNumber, ObservingGroupManager.ObservingGroupType.CALIBRATOR, schema, context);
    }

    protected StandardCalIntermediateTarget(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array, ObsType obsType,
                                            ObservingGroupManager ogm, Integer tuningNumber, ObservingGroupManager.ObservingGroupType groupType,
                                            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // These fields are set before the subclass hook runs. The hook runs inside this
        // constructor, so it must not rely on fields the subclass initializes itself, which are
        // not yet set.
        this.sbContext = context;
        this.schemaToUseForSBGeneration = schema;
        this.observingGroupManager = ogm;
        this.groupType = groupType;
        this.type = obsType.name();
        if (schema.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
            determineAdditionalTargetsRequiredForSpectralScans(twi, ssp, array, tuningNumber);
        } else {
            addTarget(twi, ssp, array, ogm.getObservingGroupIndex(groupType, tuningNumber));
        }
    }

    /** Adds the targets a spectral scan needs for its tunings. */
    protected abstract void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber);

    private void addTarget(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array, int observingGroupIndex) {
        completeTargetConstruction(TargetCreator.createTarget(twi, ssp, observingGroupIndex, sbContext), ssp, array, twi);
    }

    /**
     * Adds one target per tuning of the scan, each with the spectral windows of its tuning: all in
     * the first calibrators group, or, for science-group calibrations, each in the science group
     * of its tuning.
     */
    protected void addTargetPerSpectralScanTuning(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array) {
        try {
            // Tunings count from 1. A scan with no tunings adds no target.
            for (int tuningNumber = 1; tuningNumber <= ssp.getSpectralScan().getTunings().getNumberOfTunings(); tuningNumber++) {
                addTargetForSpectralScanTuning(twi, ssp, array, tuningNumber);
            }
        } catch (UnableToFindSolutionException e) {
            // Only the message of the cause is carried over.
            throw new WizardSBGenerationException("Unable to establish the spectral scan tunings: " + e.getMessage());
        }
    }

    /** Adds the target for one tuning (counted from 1) of a spectral scan. */
    protected void addTargetForSpectralScanTuning(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray array, int tuningNumber) {
        try {
            // A tuning number outside 1..count throws IndexOutOfBoundsException from List.get,
            // which is not wrapped.
            List<Frequency> tuning = ssp.getSpectralScan().getTunings().getTunings().get(tuningNumber - 1);
            // Calibrations in the calibrators group collect every tuning in group 1. Science-group
            // calibrations go to the group numbered after the tuning.
            int groupNumber = groupType == ObservingGroupManager.ObservingGroupType.CALIBRATOR ? 1 : tuningNumber;
            addTarget(twi, SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tuning), array,
                    observingGroupManager.getObservingGroupIndex(groupType, groupNumber));
        } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
            throw new WizardSBGenerationException("Unable to establish the spectral scan tunings: " + e.getMessage());
        }
    }

    /**
     * Keeps a target made for this calibration. When this calibration knows the integration time
     * for the array and correlator mode, it replaces the default one, with the subscan duration
     * aligned to it.
     */
    protected void completeTargetConstruction(Target target, SpectralSetupParameters ssp, RequestedArray array, TargetWithIntent twi) {
        try {
            // The flag is true whenever the setup is not pure TDM.
            Time integrationTime = determineIntegrationTimes(!ssp.isPureTDM(), ssp, array);
            for (ObservingParameters op : target.getObservingParameters()) {
                if (op instanceof CalibratorParameters cp) {
                    cp.setDefaultIntegrationTime(integrationTime);
                    // Set after the integration time so the subscan holds a whole number of the
                    // new integrations.
                    cp.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(integrationTime, target));
                }
            }
        } catch (IntegrationTimeUndeterminedException e) {
            // The timer defaults set by the parameters factory stay in place, and the target is
            // still added.
            logger.fine("Default integration time kept for " + type + ": " + e.getMessage());
        }
        // Runs whether or not the integration time was determined.
        targets.add(target);
        addOrderedTarget(target);
    }

    /** Observes this calibration again with the spectral setup of another tuning, in that tuning's observing group. */
    @Override
    public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray rArray,
                                                                     ObservingGroupManager ogm, Integer spwIndex) {
        // The index is used as the group number, so for the calibrator group type this is
        // calibrators group spwIndex, not group 1 as for spectral scans.
        addTarget(twi, ssp, rArray, ogm.getObservingGroupIndex(groupType, spwIndex));
    }
}
