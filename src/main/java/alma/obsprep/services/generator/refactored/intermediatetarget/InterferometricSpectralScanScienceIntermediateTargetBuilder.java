/*
 * Builds science targets for a spectral scan, one per frequency tuning. Each target is created by
 * TargetCreator from a spectral setup derived from that tuning and is placed in its own science
 * observing group. Each target is appended to both caller-supplied lists, which are changed in
 * place. The return value is only the target made for the last tuning, and only when the given
 * target is the goal's sole target; otherwise it is null.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class InterferometricSpectralScanScienceIntermediateTargetBuilder extends ScienceIntermediateTargetBuilder implements
        ScienceIntermediateTargetCreatorInterface {

    @Override
    public Target createScienceIntermediateTargets(ScienceGoal scienceGoal, TargetWithIntent target, 
            SpectralSetupParameters ssp,  
            ObservingGroupManager observingGroupManager, 
            int tuningNumber, 
            SBGenerationContext context,
            List<Target> targets, List<OrderedTarget> orderedTargets) {
        Target soleOutputTarget = null;
        // The schema check runs first, so without SPECTRAL_SCAN the exception is thrown before
        // either list is touched.
        if (!context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
            throw new IllegalArgumentException("Expecting spectral scan SB generation schema");
        }
        try {
            SpectralScan.SpectralScanTunings spectralScanTunings = ssp.getSpectralScan().getTunings();
            // The group number starts at 1 and rises once per tuning. With three tunings the keys
            // "Science 1", "Science 2" and "Science 3" are looked up, and the manager creates any
            // that are not yet registered.
            int sspId = 1;
            for (ArrayList<Frequency> tuning : spectralScanTunings.getTunings()) {
                soleOutputTarget = TargetCreator.createTarget(scienceGoal, target,
                        SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tuning),
                        observingGroupManager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, Integer.valueOf(sspId++)),context);
                // For a total-power array each newly created target is adjusted before it is
                // recorded.
                if(context.getArray().isTP()) {
                    modifyScienceTargetForTPArray(soleOutputTarget, scienceGoal);
                  }
                targets.add(soleOutputTarget);
                OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
                orderedTarget.setTarget(soleOutputTarget);
                orderedTargets.add(orderedTarget);
            }
            
        } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
            // The failure is logged, not rethrown. Targets added before the failure stay in both
            // lists, and the method carries on to its return with whatever was last assigned.
            Log.logger(this).log(Level.WARNING, "Failed to add spectral scan tunings to target ", e);
        }
        // The test compares references, not equality. When there are no tunings, or the first
        // tuning fails, soleOutputTarget is still null.
        return target == ssp.getScienceGoal().getSoleTargetParameters() ? soleOutputTarget : null;
    }

}
