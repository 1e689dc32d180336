/*
 * Rewrites the science integration settings of a scheduling block so that each execution observes
 * a whole number of passes over each mosaic, keeping the subscan duration already set on each
 * target. The public entry walks every observing group and ordered target. It collects one
 * revision from the private calculator for each distinct first science parameters object. Only
 * after every target has succeeded does it write the results back while holding a lock on the
 * block. A science target that is not a pointing pattern, or one for which the calculator gives
 * up, ends the call with false before the block is changed.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

public class FixedSubscanIntegerMosaicEnforcer extends IntegerMosaicEnforcer implements IntegerMosaicEnforcerInterface {

    /*
     * Revises the science integration parameters of every pointing-pattern science target so that
     * each SB execution covers a whole number of mosaic scans.
     */
    @Override
    public synchronized boolean enforceCompleteMosaicScansPerSBExec(@NonNull final SchedBlock sb, @NonNull final RequestedArray requestedArray,
                                                                    @NonNull final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema)
            throws UnknownEntityException, InvalidObsProgramParametersException {

        boolean isRevisedTimingParameters = false;

        // Total-power requests are left alone and reported as not revised.
        if (RequestedArray.TP.equals(requestedArray)) {
            return isRevisedTimingParameters;
        }

        final Array array = requestedArray.getArray();

        final List<RevisedIntegrationParameters> revisedIntegrationParametersList = new ArrayList<>();


        // Targets that share one science parameters object are revised once; membership uses the
        // parameters' equals and hashCode.
        final Set<ScienceParameters> scienceParameterAdded = new HashSet<>();

        // Tracks the largest execution count any target asks for. The block's count is only ever
        // raised, so the target that needs the most executions sets the final count.
        int highestNoOfExecs = 0;
        double totalScienceIntegrationTime = 0;

        // Locking the block turns the reads of its groups and the later writes of execution count
        // and science parameters into one step against other threads that lock the same block.
        synchronized (sb) {

            final ObservingGroup[] observingGroup = sb.getObservingGroup();

            for (ObservingGroup og : observingGroup) {

                final OrderedTarget[] orderedTarget = og.getOrderedTarget();

                for (OrderedTarget ot : orderedTarget) {

                    final Target target = ot.getTarget();

                    if (target.hasScienceParameters()) {

                        final int noOfPointings = target.getFieldSource().getFieldPattern().getNumberOfPointings();

                        // Only the first science parameters entry of a target is read here and
                        // rewritten later.
                        final ScienceParameters scienceParameters = target.getScienceParametersList()[0];

                        // skip targets whose science parameters have already been processed
                        if (scienceParameterAdded.contains(scienceParameters)) {
                            continue;
                        }

                        // a mosaic!
                        if (target.getFieldSource().getFieldPattern().isPointingPattern()) {

                            // The calculator works on the whole on-source time across all
                            // executions. This is the per-execution integration time times the
                            // block's current execution count; for example, 600 s over 6
                            // executions gives 3600 s.
                            final Time requestedOnSourceTimePerTarget = (scienceParameters.getIntegrationTime().getTime().multiply(sb.getSchedBlockControl().getExecutionCount()));

                            final RevisedIntegrationParameters revisedIntegrationParameters = adjustTimingParametersForMosaicBasedSources(
                                    target,
                                    noOfPointings,
                                    requestedOnSourceTimePerTarget.getContentInDefaultUnits(),
                                    sbGenerationSchema, array, sb, false);
                            // Returning here, before the write-back loop, leaves the block
                            // unchanged when any single target cannot be revised.
                            if (revisedIntegrationParameters == null) {
                                return false;
                            }

                            revisedIntegrationParametersList.add(revisedIntegrationParameters);
                            scienceParameterAdded.add(scienceParameters);
                        } else {
                            Log.logger(SchedBlockWorker.class).fine("Unable to apply integer mosaic scan algorithm: not a pointing pattern");
                            return false;
                        }
                    }
                }
            }

            // Write-back phase, reached only when every science target produced a revision.
            for (RevisedIntegrationParameters revisedIntegrationParameters : revisedIntegrationParametersList) {
                Log.logger(SchedBlockWorker.class).fine("revisedIntegrationParameters: " + revisedIntegrationParameters);
                final ScienceParameters scienceParameters = revisedIntegrationParameters.getScienceTarget().getScienceParametersList()[0];
                assert scienceParameters != null;

                isRevisedTimingParameters = true;

                assert revisedIntegrationParameters.getNoOfSBExecs() > 0;
                if (revisedIntegrationParameters.getNoOfSBExecs() > highestNoOfExecs) {
                    highestNoOfExecs = revisedIntegrationParameters.getNoOfSBExecs();
                    sb.getSchedBlockControl().setExecutionCount(highestNoOfExecs);
                }

                scienceParameters.setSubScanDuration(revisedIntegrationParameters.getSubScanDuration());
                // The integration time is stored in seconds and then marked as not changeable.
                scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(revisedIntegrationParameters.getScienceIntegrationTime().getContentInDefaultUnits(),IntTimeSource.UNIT_S));
                scienceParameters.setIntegrationTimeChangeable(false);
                totalScienceIntegrationTime += scienceParameters.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S);

                assert highestNoOfExecs > 0;
                assert totalScienceIntegrationTime < SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema);
            }

        }

        return isRevisedTimingParameters;
    }

    /**
     * Finds, for one mosaic target, the smallest execution count and per-execution time that cover
     * the requested total with whole mosaic passes, or returns null when the algorithm does not
     * apply. Example: 3000 s total, 7 pointings, 50 s subscans and a 1000 s limit start at 3
     * executions. With 3 or 4 executions each needs 3 passes of 350 s, which is 1050 s and too
     * long. With 5 executions it settles on 2 passes of 700 s.
     */
    private RevisedIntegrationParameters adjustTimingParametersForMosaicBasedSources(
            @NonNull final Target target,
            final int noOfPointings,
            final double totalOnSourceTime,
            @NonNull final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema,
            @NonNull final Array array, @NonNull final SchedBlock sb, final boolean scienceTargetsUpdated) {

        // Only exact zeros are rejected; the division by the pointing count below relies on this.
        if (noOfPointings == 0 || totalOnSourceTime == 0) {
            throw new IllegalArgumentException("totalOnSourceTimeForTarget and noOfPointings should be greater than zero");
        }

        if (!target.hasScienceParameters()) {
            throw new IllegalArgumentException("target should be a science target");
        }

        // A total-power array gets no revision.
        if (Array.ARRAY_TP.equals(array)) {
            return null;
        }

        // The caller in this class passes false, so the limit comes from the generation schema.
        // When true, the limit is instead the block's actual single-execution on-source time.
        boolean useActualRquiredOnSourceTime = scienceTargetsUpdated;

        final RevisedIntegrationParameters.RevisedIntegrationParametersBuilder revisedIntegrationParametersBuilder = RevisedIntegrationParameters.builder();
        double noOfMosaics = 0;

        final ScienceParameters scienceParameters = target.getScienceParametersList()[0];
        assert scienceParameters != null;

        final double proportionOfTOSForScienceTarget = getProportionOfTOSForScienceTarget(sbGenerationSchema, target, sb.getScienceTargets());

        // The per-execution ceiling for this target is the schema limit scaled by this target's
        // share of on-source time among the block's science targets.
        double maxTosPerSBExec = SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema) * proportionOfTOSForScienceTarget;

        if (useActualRquiredOnSourceTime) {
            final Time actualTOSRequiredForSingleSBExec = getActualTOSRequiredForSingleSBExec(sb.getScienceTargets());
            maxTosPerSBExec = actualTOSRequiredForSingleSBExec.getContentInUnits(Time.UNIT_S) * proportionOfTOSForScienceTarget;
        }

        final double perPointIntegrationTime = totalOnSourceTime / noOfPointings;
        assert perPointIntegrationTime > 0;
        final double subScanDuration = scienceParameters.getSubScanDuration().getContentInUnits(Time.UNIT_S);

        // The starting guess is the fewest executions the ceiling allows; perPointIntegrationTime
        // times noOfPointings is just the total again.
        int noOfSBExecs = (int) Math.ceil((perPointIntegrationTime * noOfPointings) / maxTosPerSBExec);

        if (0 == noOfSBExecs) {
            return null;
        }
        // Casting a huge or infinite quotient, such as one from a zero ceiling, saturates at
        // Integer.MAX_VALUE, and that value is reported as an error.
        if (Integer.MAX_VALUE == noOfSBExecs) {
            throw new WizardSBGenerationException("The calculated required number of SB executions is too high, " +
                    "is the desired sensitivity too high?");
        }

        // Above 5000 executions the algorithm is not run, and the null makes the caller return
        // false.
        if (noOfSBExecs > 5000) {
            Log.logger(SchedBlockWorker.class).info("SB execution count exceeds limits: not running algorithm");
            return null;
        }

        // time for a single pass over all pointings of the mosaic
        final double timePerMosaic = noOfPointings * subScanDuration;

        boolean finalResult = false;
        double totalRequiredOnSourceTime = 0;


        // Each pass rounds the per-execution time up to whole mosaics. If that overshoots the
        // ceiling, one more execution is added and the share is recomputed. The loop ends because
        // the shares shrink until one mosaic suffices, and the check below ensures that a single
        // mosaic fits.
        while (!finalResult) {
            final double totalRequestedTOSPerBlockExec = (perPointIntegrationTime * noOfPointings) / noOfSBExecs;
            if (totalRequestedTOSPerBlockExec <= 0) {
                throw new WizardSBGenerationException("Unable to calculate integer mosaic scan: requested TOS per SB execution is zero or less");
            }

            // This value does not change between passes, so the check either fails on the first
            // pass or never fails.
            if (timePerMosaic > maxTosPerSBExec) {
                throw new WizardSBGenerationException("Unable to determine integer number of mosaic scans per SB execution: too many pointings?");
            }

            // number of complete mosaics in one SB execution
            noOfMosaics = Math.ceil(totalRequestedTOSPerBlockExec / timePerMosaic);
            assert noOfMosaics > 0;
            totalRequiredOnSourceTime = timePerMosaic * noOfMosaics;
            assert totalRequiredOnSourceTime > 0;
            if (totalRequiredOnSourceTime <= maxTosPerSBExec) {
                finalResult = true;
            } else {
                noOfSBExecs++;
            }
        }

        assert noOfMosaics > 0
                &&
                subScanDuration > 0
                &&
                noOfSBExecs > 0
                &&
                totalRequiredOnSourceTime > 0;

        // The stored integration time is 0.1 s below the whole-mosaic total, and the subscan
        // duration is passed back unchanged.
        revisedIntegrationParametersBuilder
                .subScanDuration(Time.createTimeSec(subScanDuration))
                .noOfSBExecs(noOfSBExecs)
                .scienceIntegrationTime(Time.createTimeSec(totalRequiredOnSourceTime - 0.1))
        ;

        revisedIntegrationParametersBuilder.scienceTarget(target);

        // Used only for logging: the revised per-execution time times the execution count.
        final double totalRequestedOnSourceTime = totalRequiredOnSourceTime * noOfSBExecs;

        final RevisedIntegrationParameters revisedIntegrationParameters = revisedIntegrationParametersBuilder.build();


        // The recalculated time per pointing is the subscan duration times the mosaics per
        // execution times the number of executions.
        Log.logger(SchedBlockWorker.class).info(
                "No of required SB execs : " + noOfSBExecs
                        + " On-source time per SB : " + revisedIntegrationParameters.getScienceIntegrationTime()
                        + " Total on-source time actually required : " + totalRequestedOnSourceTime
                        + " Total time initially requested : " + totalOnSourceTime
                        + " No Of Mosaics per SB : " + noOfMosaics
                        + " Initial time per pointing : " + (totalOnSourceTime / noOfPointings)
                        + " Recalculated time per pointing : " + ((revisedIntegrationParameters.getSubScanDuration().getContentInUnits(Time.UNIT_S)) * noOfMosaics * noOfSBExecs)
                        + " Subscan duration : " + revisedIntegrationParameters.getSubScanDuration()
                        + " No of Pointings : " + noOfPointings
                        + " target : " + revisedIntegrationParameters.getScienceTarget().getName()
        );

        Log.logger(SchedBlockWorker.class).fine("Ratio of requested to required time : "
                + (totalRequestedOnSourceTime / totalOnSourceTime));

        return revisedIntegrationParameters;
    }

}
