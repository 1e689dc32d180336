package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

/**
 * A science target of the goal: one target in the science group of its tuning, or, for spectral
 * scans, one in the science group of each tuning of the scan.
 */
public class ScienceIntermediateTarget extends AbstractIntermediateTarget {

    private final ScienceGoal scienceGoal;
    private Target representativeTarget;

    /**
     * The schema comes from the context, not from a parameter as for the calibration targets.
     */
    public ScienceIntermediateTarget(ScienceGoal scienceGoal, TargetWithIntent target, SpectralSetupParameters ssp,
                                     ObservingGroupManager observingGroupManager, Integer tuningNumber, SBGenerationContext context) {
        this.scienceGoal = scienceGoal;
        this.sbContext = context;
        this.schemaToUseForSBGeneration = context.getSchemaToUseForSBGeneration();
        this.observingGroupManager = observingGroupManager;
        this.type = ObsType.SCIENCE.name();
        // Science targets rank at 50; the science-group pointing calibration is set to 1.
        this.targetPriority = 50;
        add(target, ssp, tuningNumber);
    }

    /**
     * The tuning number is unboxed here, so a null Integer from either caller throws
     * NullPointerException.
     */
    private void add(TargetWithIntent target, SpectralSetupParameters ssp, int tuningNumber) {
        ScienceIntermediateTargetCreatorInterface builder = schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)
                ? new InterferometricSpectralScanScienceIntermediateTargetBuilder() : new ScienceIntermediateTargetBuilder();
        Target made = builder.createScienceIntermediateTargets(scienceGoal, target, ssp, observingGroupManager, tuningNumber, sbContext, targets, orderedTargets);
        // Only the call for the goal's key target returns a target. A later call returning null
        // keeps the representative an earlier call set.
        if (made != null) {
            representativeTarget = made;
        }
    }

    /** @return the target made for the goal's key target, or null if this is not the key target */
    @Override
    public Target getRepresentativeTarget() {
        return representativeTarget;
    }

    /** Observes the science target again with the setup of another tuning. */
    @Override
    public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray rArray,
                                                                     ObservingGroupManager ogm, Integer spwIndex) {
        // The index is used as the tuning number, which selects that tuning's science group.
        add(twi, ssp, spwIndex);
    }
}
