/*
 * Turns one target with intent into zero or more intermediate-target objects chosen by its
 * observation type. Each call fills a fresh list, passing the schema set and context through to
 * the constructors. Most types yield exactly one object, and polarization can yield two. Pointing
 * yields a number that depends on the array, spectral scan and VLBI rules applied by the two
 * private helpers. ATMOSPHERIC yields none, and unlisted types throw.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.stream.IntStream;

import lombok.NonNull;

public class IntermediateTargetFactory {

    /**
     * All members are static, and the private constructor prevents instances from being created.
     */
    private IntermediateTargetFactory() {
    };

    public static Collection<IntermediateTarget> getIntermediateTarget(@NonNull ScienceGoal parentScienceGoal,
                                                                       @NonNull TargetWithIntent target,
                                                                       @NonNull SpectralSetupParameters ssp,
                                                                       @NonNull RequestedArray array,
                                                                       @NonNull ObservingGroupManager observingGroupManager,
                                                                       @NonNull Integer tuningGroup,
                                                                       @NonNull SBGenerationContext sbContext) {

        // This one schema set, read from the context, is handed to every constructor below, so it
        // must already be set on the context.
        @NonNull EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = sbContext.getSchemaToUseForSBGeneration();
        ArrayList<IntermediateTarget> collectionOfIntermediateTargets = new ArrayList<>();
        switch (target.getObsType()) {

        case AMPLITUDE:
            // Under the ACA_TP schema the amplitude target is put in a science-type group; in
            // every other case it goes to a calibrator-type group.
            if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.ACA_TP)) {
                collectionOfIntermediateTargets.add(new AmplitudeCalIntermediateTarget(target, ssp, array,
                        observingGroupManager, tuningGroup, ObservingGroupManager.ObservingGroupType.SCIENCE, schemaToUseForSBGeneration, sbContext));
            } else {
                collectionOfIntermediateTargets.add(new AmplitudeCalIntermediateTarget(target, ssp, array,
                        observingGroupManager, tuningGroup, ObservingGroupManager.ObservingGroupType.CALIBRATOR, schemaToUseForSBGeneration, sbContext));
            }
            break;

        case BANDPASS:
            collectionOfIntermediateTargets.add(new BandpassCalIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case CHECKSOURCE:
            collectionOfIntermediateTargets.add(new CheckSourceIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case DELAY:
            collectionOfIntermediateTargets.add(new DelayCalIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case FOCUS:
            collectionOfIntermediateTargets.add(new FocusCalIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case PHASE:
            collectionOfIntermediateTargets.add(new PhaseCalIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case POLARIZATION:

            // Except for VLBI, one target is added to the calibrator group in addition to the one for the tuning group
            if(!sbContext.isVLBI()){
                // This target uses the calibrator's nominal group number (1) instead of
                // tuningGroup, and names the CALIBRATOR group type explicitly.
                collectionOfIntermediateTargets.add(new PolarizationCalIntermediateTarget(target, ssp, array,
                observingGroupManager, schemaToUseForSBGeneration, ObservingGroupManager.ObservingGroupType.CALIBRATOR.getNominalObservingGroup(),sbContext, ObservingGroupManager.ObservingGroupType.CALIBRATOR));
            }
            // This second target is added in every case, VLBI included, so non-VLBI contexts get
            // two polarization targets.
            collectionOfIntermediateTargets.add(new PolarizationCalIntermediateTarget(target, ssp, array,
            observingGroupManager, tuningGroup, schemaToUseForSBGeneration,sbContext));

            
            break;

        case SIDEBANDRATIO:
            collectionOfIntermediateTargets.add(new SidebandRatioCalIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext));
            break;

        case POINTING:

            // The calibrator-group pointing is added before the science-group pointings, which
            // fixes their order in the returned list. Both helpers can add nothing, so the result
            // can be empty.
            addPointingsForCalibratorGroup(parentScienceGoal, target, ssp, observingGroupManager, tuningGroup,
                    sbContext, collectionOfIntermediateTargets);
            addPointingsForScienceGroups(parentScienceGoal, target, ssp, observingGroupManager, tuningGroup,
                    sbContext, collectionOfIntermediateTargets);
            break;

        // The returned collection is empty for this type.
        case ATMOSPHERIC:
            // no implementation
            break;

        case DGCSCIENCE:
            collectionOfIntermediateTargets.add(
                    new DGCScienceIntermediateTarget(target, ssp, array, observingGroupManager, tuningGroup,
                            schemaToUseForSBGeneration, sbContext));
            break;

        case DGCREFERENCE:
            collectionOfIntermediateTargets.add(
                    new DGCReferenceIntermediateTarget(target, ssp, array, observingGroupManager, tuningGroup,
                            schemaToUseForSBGeneration, sbContext));
            break;

        case SCIENCE:
            // This is the only case that passes the parent science goal. It also does not pass the
            // array argument.
            collectionOfIntermediateTargets
                    .add(new ScienceIntermediateTarget(parentScienceGoal, target, ssp, observingGroupManager, tuningGroup, sbContext));
            break;

        default:
            // Any observation type without a case above ends here, and the message records the
            // inputs.
            throw new UnsupportedOperationException("Could not generate intermediate target with parameters set to "
                    + "target='" + target + "', ssp='" + ssp + "', array='" + array + "'.");
        }

        return collectionOfIntermediateTargets;

    }

    /**
     * Adds science-group pointing targets, but only outside VLBI. A total-power spectral scan gets
     * one target per tuning, numbered from 1 and ignoring tuningNumber. Every other non-VLBI case
     * gets a single target for tuningNumber.
     */
    private static void addPointingsForScienceGroups(@NonNull ScienceGoal parentScienceGoal,
            @NonNull TargetWithIntent target, @NonNull SpectralSetupParameters ssp,
            @NonNull ObservingGroupManager observingGroupManager, int tuningNumber,
            @NonNull SBGenerationContext sbContext, @NonNull Collection<IntermediateTarget> targets) {

        RequestedArray array = sbContext.getArray();
        EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = sbContext.getSchemaToUseForSBGeneration();
        // Handle various TP conditions
        boolean arrayIsTP = array.isTP();
        boolean isScanningBanding = parentScienceGoal.isSpectralScan();

        if(!sbContext.isVLBI()){
            if (arrayIsTP && isScanningBanding) {

                try {
                    // The upper bound of range is exclusive, hence the +1. With 3 tunings the ids
                    // are 1, 2 and 3.
                    IntStream.range(1, 1 + ssp.getSpectralScan().getTunings().getNumberOfTunings().intValue())
                            .forEach(ssp_id -> targets.add(new PointingCalForScienceGroupIntermediateTarget(target,
                                    ssp, array, observingGroupManager, ssp_id, schemaToUseForSBGeneration, sbContext)));
                } catch (UnableToFindSolutionException e) {
                    // The checked exception is rethrown as a WizardSBGenerationException, so a
                    // failure to resolve tunings aborts the whole factory call.
                    throw new WizardSBGenerationException("Unable to establish spectral scan tunings" + e.getMessage());
                }
            } else {
                targets.add(new PointingCalForScienceGroupIntermediateTarget(target, ssp, array,
                        observingGroupManager, tuningNumber, schemaToUseForSBGeneration, sbContext));

            }
        }

    }

    /**
     * Adds at most one calibrator-group pointing target. Unlike the science-group helper, it does
     * not check for VLBI.
     */
    private static void addPointingsForCalibratorGroup(@NonNull ScienceGoal parentScienceGoal,
            @NonNull TargetWithIntent target, @NonNull SpectralSetupParameters ssp,
            @NonNull ObservingGroupManager observingGroupManager, int tuningNumber,
            @NonNull SBGenerationContext sbContext,
            @NonNull Collection<IntermediateTarget> targets) {
        RequestedArray array = sbContext.getArray();
        EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = sbContext.getSchemaToUseForSBGeneration();

        // Handle various TP conditions
        boolean arrayIsTP = array.isTP();
        boolean isScanningBanding = parentScienceGoal.isSpectralScan();

        // For interferometry, always add pointings to the calibration group
        // For TP, only add a pointing to the calibration group for the first tuning of a spectral scan
        boolean eligibleForCalibrationPointing = !arrayIsTP || (isScanningBanding && tuningNumber == 1);

        // Worked cases: an interferometric array gives true. A total-power spectral scan gives
        // true only at tuning 1, so tuning 2 gives false. Total power without a spectral scan
        // always gives false.
        if (eligibleForCalibrationPointing) {
            targets.add(new PointingCalForCalGroupIntermediateTarget(target, ssp, array,
                    observingGroupManager, tuningNumber, schemaToUseForSBGeneration, sbContext));
        }
    }

}
