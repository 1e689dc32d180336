package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.valuetypes.Velocity;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/**
 * An owner of business logic to find the "representative target" of an {@link ObservingGroup}.
 * <p>
 * Observing groups must be clustered based on their usage of the spectral setup baseband that requires the most
 * local oscillator (LO) tunings, if there are multiple such baseband spectral setup in the observing group. This is
 * needed to "represent" the most amount of overhead time required by the observing group, and can thus be thought of
 * as a "representative" observing group that is responsible for "representing" the tuning overhead time of that
 * cluster of observing groups.
 * <p>
 * In cases where there is more than one such baseband, a procedure to establish the target for which the
 * representative baseband will be downselected to (since there may be multiple subbands for that baseband) needs
 * to be done. See the documentation for the methods below to understand the process in further detail.
 */
public class RepresentativeTargetCalculator {

    /**
     * Gets the "representative target" for a given observing group.
     * <p>
     * Observing groups must be clustered based on their usage of the spectral setup baseband that requires the most
     * local oscillator (LO) tunings, if there are multiple such baseband spectral setup in the observing group. This
     * is needed to "represent" the most amount of overhead time required by the observing group, and can thus be
     * thought of as a "representative" observing group that is responsible for "representing" the tuning overhead
     * time of that cluster of observing groups.
     * <p>
     * In cases where there is more than one such baseband, a procedure to establish the target for which the
     * representative baseband will be downselected to (since there may be multiple subbands for that baseband) needs
     * to be done. See the documentation for the methods below to understand the process in further detail.
     *
     * @param observingGroup  the observing group to seek the representative target for (must not be null)
     * @param sb the SB (must not be null)
     * @param sbContext the sb generation context, used to determine spectral type, etc.
     * @return the found representative target
     * @throws UnableToDetermineRepTargetForObservingGroupException if the method was unable to determine the rep.
     *           target because the necessary information needed to make the determination was not present
     * @throws SchedBlock.UnableToFindParentScienceGoalException if the parameter science goal is not present through
     *           the goal's links to OT at time of call.
     */
    public Target getRepresentativeScienceTargetInObservingGroup(@NonNull ObservingGroup observingGroup,
                                                                 @NonNull SchedBlock sb,
                                                                 @NonNull SBGenerationContext sbContext)
            throws SchedBlock.UnableToFindParentScienceGoalException, UnableToDetermineRepTargetForObservingGroupException {

        // Validate input parameters
        ScienceGoal goal = sbContext.getGoal();
        // The goal comes from the context, not the observing group; without this check a missing
        // goal would fail with a NullPointerException on the next line instead of the declared
        // checked exception.
        if (goal == null) {
            throw new UnableToDetermineRepTargetForObservingGroupException("No science goal found when expected");
        }

        // Based on the type of band, determine the representative target that will represent the overall science
        // goal's overhead.
        Target representativeTarget = null;
        SpectralSetupParameters.SpectralSetupTypeChoice spectralType = goal.getSpectralSetupParameters().getSpectralType();
        // A null spectral type makes this switch throw NullPointerException; it never reaches the
        // default branch.
        switch (spectralType) {
            case SPECTRALLINE:
                representativeTarget = getRepTargetForSpectralLineSetup(observingGroup, sb, goal);
                break;
            case SPECTRALSCAN:
                representativeTarget = getRepTargetForSpectralScanSetup(observingGroup, sb);
                break;
            case SINGLECONTINUUM:
                // Single continuum takes the SB-level representative target as is. It is not
                // looked up among the observing group's targets, so it need not belong to
                // observingGroup.
                representativeTarget = findRepresentativeTarget(sb);
                break;
            default:
                throw new UnableToDetermineRepTargetForObservingGroupException("Unknown spectral type: " + spectralType);
        }

        // Turns a null result from any branch into the checked exception. findRepresentativeTarget
        // itself throws the unchecked WizardSBGenerationException, so callers can see either type.
        if (representativeTarget == null) {
            throw new UnableToDetermineRepTargetForObservingGroupException("Unable to determine rep. target for observing group " + observingGroup.getName());
        }
        return representativeTarget;
    }

    /**
     * Gets the rep. target for a spectral scan setup (i.e. line survey).
     * Just uses the goal-level SB Representative Target.
     */
    private Target getRepTargetForSpectralScanSetup(@NonNull ObservingGroup observingGroup,
                                                    @NonNull SchedBlock sb)
            throws UnableToDetermineRepTargetForObservingGroupException {
        // Starting point is to find the goal-level rep. target, then find the corresponding target in the observing
        // group that represents that target inside the observing group. Hopefully there's only one.
        Target goalLevelRepTarget = findRepresentativeTarget(sb);

        // The first ordered target that matches wins. Any later duplicates in the group are
        // ignored.
        Target target = null;

        // Find the observing group level version of the goal level rep. target
        for (OrderedTarget ot : observingGroup.getOrderedTarget()) {
            Target tOg = ot.getTarget();
            // A target matches when its centre velocity is equal within 1.e-7 and its source name
            // is equal ignoring case. Neither name is trimmed here.
            if ( tOg.hasScienceParameters() &&
                 tOg.getSourceVelocity().getCenterVelocity().isEqual(goalLevelRepTarget.getSourceVelocity().getCenterVelocity(), 1.e-7) &&
                 tOg.getFieldSource().getSourceName().equalsIgnoreCase(goalLevelRepTarget.getFieldSource().getSourceName())) {
                target = tOg;
                break;
            }
        }

        if ( target == null) {
            throw new UnableToDetermineRepTargetForObservingGroupException(
                    String.format("Unable to find observing group specific copy of the rep. target %s in the " +
                            "observing group %s", goalLevelRepTarget.getFieldSource().getSourceName(), observingGroup.getName()));
        }

        return target;
    }

    /**
     * Gets the rep. target for a spectral line setup (i.e. any spectral setup that is NOT a line survey).
     * Uses the goal-level rep. target if there's only one subband in the key baseband, but if there are multiple
     * subbands in the key baseband, then we need to pick.  We choose the first matching target.
     */
    private Target getRepTargetForSpectralLineSetup(@NonNull ObservingGroup observingGroup,
                                                    @NonNull SchedBlock sb,
                                                    @NonNull ScienceGoal goal)
            throws UnableToDetermineRepTargetForObservingGroupException {

        // special case for amplitude calibration sb - the first target with science parameters is chosen.
        if (sb.isTotalPowerAmpcalSB()) {
            // For a TP amplitude calibration SB, the first target with science parameters is
            // returned. If none has them, the tuning-based search below still runs.
            for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                Target target = orderedTarget.getTarget();
                if ( target.hasScienceParameters() ) {
                    return target;
                }
            }
        }

        Collection<MinTuningsCalculator.TuningResult> results = null;
        try {
            // Duplicate targets are removed before counting, so the single-tuning shortcut depends
            // on that reduced collection. The checked calculator failure is logged and rethrown
            // with the same message.
            results = MinTuningsCalculator.removeDuplicateTargets(MinTuningsCalculator.getLO1Tunings(goal));
        } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            Log.logger(SpectralSpec.class).warning("Unable to determine min tunings: " + e.getMessage());
            throw new UnableToDetermineRepTargetForObservingGroupException(e.getMessage());
        }

        // This check runs only when assertions are enabled (-ea). Otherwise an empty collection is
        // not caught here and goes to the multi-tuning branch.
        assert (results != null && !results.isEmpty());

        //
        // Determine if there is only one tuning, which is easy to resolve.  If there are multiple tunings,
        // we must do our due diligence to find the first target of the sg's key baseband
        //

        MinTuningsCalculator.TuningResult[] tuningResults = new MinTuningsCalculator.TuningResult[results.size()];
        results.toArray(tuningResults);

        // With exactly one tuning, the SB-level representative target is used, as for spectral
        // scans.
        if( results.size() == 1 ) {
            return findRepresentativeTarget(sb);
        } else {

            // First, get the source velocity of the first target with science paramears
            Velocity velocity = null;
            String sourceName = null;
            Target firstTarget = null;

            // The first target in group order that has science parameters and a non-null field
            // source sets the velocity to match. Science targets without a field source are
            // skipped.
            for( OrderedTarget ot : observingGroup.getOrderedTarget()) {

                Target target = ot.getTarget();
                assert (target != null);

                if (target.hasScienceParameters()) {
                    FieldSource fieldSource = target.getFieldSource();
                    if (fieldSource != null) {
                        velocity = fieldSource.getSourceVelocity().deepCopy();
                        sourceName = fieldSource.getSourceName();
                        firstTarget = target;
                        break;
                    }
                }
            }

            // Fails when the group has no target with both science parameters and a field source.
            if (velocity == null || sourceName == null || firstTarget == null) {
                throw new UnableToDetermineRepTargetForObservingGroupException("Unable to determine source velocity or name when establishing key target parameters");
            }

            // Next, search through tuning results to find the first one that has the same velocities
            TargetParameters keyTargetParms = null;
            // Matches on centre velocity only, using the single-argument isEqual and not the 1.e-7
            // form. The chosen value is the tuning's key target, which may differ from the target
            // that matched.
            for (MinTuningsCalculator.TuningResult tuning : results) {
                for (TargetParameters targetParms : tuning.getTargets()) {
                    if (targetParms.getSourceVelocity().getCenterVelocity().isEqual(velocity.getCenterVelocity())) {
                        keyTargetParms = tuning.getKeyTarget();
                        break;
                    }
                }
                if (keyTargetParms != null) {
                    break;
                }
            }

            assert (keyTargetParms != null);

            // Finally, convert scienceParameter values to a target object

            Target keyTarget = null;

            // When the group has exactly one science target, it is returned without checking it
            // against the key target parameters.
            List<Target> candidateTargets = observingGroup.getAllOrderedTargets(Optional.of(t -> t.hasScienceParameters()));

            if (candidateTargets.size() == 1) {
                return candidateTargets.get(0);
            }

            // The candidate name is trimmed but the key target's name is not; both are compared
            // ignoring case. The first match in group order is used.
            for (Target candidate : candidateTargets) {
                if ((candidate.getSourceVelocity().getCenterVelocity().isEqual(keyTargetParms.getSourceVelocity().getCenterVelocity()))
                    && (candidate.getFieldSource().getSourceName().trim().equalsIgnoreCase(keyTargetParms.getSourceName()))) {
                    keyTarget = candidate;
                    break;
                }
            }

            if (keyTarget != null) {
                return keyTarget;
            }

            // This is also reached when the group has no science targets at all.
            throw new UnableToDetermineRepTargetForObservingGroupException("Could not match target to target parameters");
        }
    }

    /**
     * Gets the representative target for an sb. There can only be one such target in a given SchedBlock (though
     * following from the nomenclature, the concept of a "representative target" is really for observing groups).
     *
     * @param sb an SB
     * @return the "representative" target
     * @throws WizardSBGenerationException when unable to determine which target is the representative target.
     */
    private Target findRepresentativeTarget(@NonNull SchedBlock sb) {

        Target representativeTarget = null;

        // The loop does not break. If several targets are flagged as representative, the last one
        // in sb.getTarget() order is returned.
        for (Target target : sb.getTarget()) {
            if (target.isRepresentativeTarget()) {
                representativeTarget = target;
            }
        }

        if( representativeTarget == null) {
            // Unchecked, so it passes through the methods above even though they declare only the
            // checked exception.
            throw new WizardSBGenerationException("Unable to determine the representative target");
        }

        return representativeTarget;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * RepresentativeTargetCalculator. Code outside this class must create it through an instance.
     */
    public class UnableToDetermineRepTargetForObservingGroupException extends Exception {
        public UnableToDetermineRepTargetForObservingGroupException(String message) {
            super(message);
        }
    }
}
