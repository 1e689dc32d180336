package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.AbstractIntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * The template the scheduling block generators follow: for each LO tuning of a goal, the
 * calibrators and science targets become intermediate targets, which are put into one SB of the
 * generator's array, one observing group per tuning and kind (calibrators or science).
 */
public abstract class SBGeneratorTemplate implements SBGenerator {

    /** The kind of a generated scheduling block, by the array (and configuration) it is for. */
    public enum SchedBlockType {
        TWELVEMEXTENDEDCONFIGURATION, TWELVEMCOMPACTCONFIGURATION, ACA7M, TPSCIENCE, TPAMPCAL
    }

    /** A way of generating the scheduling blocks of a goal; a goal may need several. */
    public enum SBGenerationSchema {
        STANDARD, MULTIPLE_TUNING, SPECTRAL_SCAN, SOLAR, VLBI, ACA_TP, DGC_B2B, DGC_BWSW
    }

    protected final RequestedArray array;

    protected final SBGenerationContext sbContext;

    /** Hands out the observing groups of the SB being generated. */
    protected ObservingGroupManager observingGroupManager;

    protected SBGeneratorTemplate(@NonNull RequestedArray array) {
        this(array, new SBGenerationContext());
    }

    protected SBGeneratorTemplate(@NonNull RequestedArray array, @NonNull SBGenerationContext sbContext) {
        this.array = array;
        // The passed context is the one used; its array is always replaced by the generator's
        // array.
        this.sbContext = sbContext.setArray(array);
    }

    /**
     * @return how the goal's SBs for the array are generated: solar, VLBI (for VLBI and phased
     *         array proposals), spectral scan or several LO tunings, and for the total power array
     *         ACA_TP; STANDARD when none of these
     * @throws UnknownEntityException if the goal's proposal is not loaded
     */
    public static EnumSet<SBGenerationSchema> determineSBGenerationSchema(@NonNull ScienceGoal sg, String arrayType) throws UnknownEntityException {
        // Several schemas can hold at once, for example SOLAR, VLBI and MULTIPLE_TUNING together.
        EnumSet<SBGenerationSchema> schema = EnumSet.noneOf(SBGenerationSchema.class);
        if (sg.isSolarScienceGoal()) {
            schema.add(SBGenerationSchema.SOLAR);
        }
        ObsProposal proposal = getObsProposal(sg);
        if (proposal != null && proposal.isVLBIorPhasedArray()) {
            schema.add(SBGenerationSchema.VLBI);
        }
        // A spectral scan is never also MULTIPLE_TUNING, and its tunings are never counted.
        if (sg.isSpectralScan()) {
            schema.add(SBGenerationSchema.SPECTRAL_SCAN);
        } else {
            try {
                if (MinTuningsCalculator.getLO1Tunings(sg).size() > 1) {
                    schema.add(SBGenerationSchema.MULTIPLE_TUNING);
                }
            } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
                // A failure of the tuning calculation becomes an unchecked generation exception.
                throw new WizardSBGenerationException(e.getMessage());
            }
        }
        if (RequestedArray.TP.getType().equals(arrayType)) {
            schema.add(SBGenerationSchema.ACA_TP);
        }
        // STANDARD is added only when no other schema holds.
        if (schema.isEmpty()) {
            schema.add(SBGenerationSchema.STANDARD);
        }
        return schema;
    }

    /** @return the proposal of the goal, or of the project of a goal in the program */
    private static ObsProposal getObsProposal(ScienceGoal sg) throws UnknownEntityException {
        ObsProposal proposal = sg.getObsProposal();
        ObsProject project = sg.findProject();
        // The goal's own proposal wins. The project's proposal is used only when the goal has
        // none, and the result is null when neither exists.
        return proposal != null || project == null ? proposal : project.getObsProposal();
    }

    /**
     * @return the configuration the array is in for the goal: the 7 m configuration scheduled for
     *         it, none for the total power array
     */
    protected Configuration getConfiguration(ScienceGoal sg) {
        try {
            // For the total power array, the filter drops everything and the result is null. For
            // any other array, it is the 7 m configuration of the first scheduled set that has
            // one, or null when no set has one.
            return Configuration.getConfigurationsToBeScheduled(sg).stream().map(ConfigurationSet::getAca7mConfiguration)
                    .flatMap(Optional::stream).filter(c -> !array.isTP()).findFirst().orElse(null);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }
    }

    /**
     * @return the factor the time on source the 12 m extended configuration needs is multiplied by
     *         for this array and configuration
     */
    public double getAntennaMultiplier(ScienceGoal goal) throws InvalidObsProgramParametersException {
        // By default the time is not scaled: a factor of 1.0.
        return 1.0;
    }

    /** Adds the calibrators of differential gain calibration (none by default). */
    protected void addDGCCalibrators(@NonNull ScienceGoal scienceGoal, @NonNull Integer tuningIndex,
                                     @NonNull List<IntermediateTarget> intermediateTargets,
                                     @NonNull EnumSet<SBGenerationSchema> sbGenerationSchema) {
    }

    /**
     * @return the intents of the calibrators observed: the goal's catalogue queries and pointing,
     *         in the order the observing mode expert gives them
     */
    protected Collection<String> getCalibratorIntents(ScienceGoal sg) {
        Set<String> intents = new LinkedHashSet<>(ObservingModeExpert.getCalibratorQuerySourceIntents(sg));
        // Pointing is appended last unless the expert already gave it, in which case it keeps its
        // earlier place.
        intents.add(QuerySource.INTENDEDUSE_POINTING);
        return intents;
    }

    /**
     * @return the calibrators: for each intent the goal's query for it, or a new query, and the
     *         calibration targets the user gave
     */
    private List<TargetWithIntent> getCalibrators(ScienceGoal sg) {
        List<TargetWithIntent> calibrators = new ArrayList<>();
        QuerySource[] queries = sg.getCalibrationSetupParameters().getQuerySource();
        for (String intent : getCalibratorIntents(sg)) {
            QuerySource query = null;
            // When several queries share an intent, the last one wins.
            for (QuerySource q : queries) {
                if (intent.equals(q.getIntendedUse())) {
                    query = q;
                }
            }
            if (query == null) {
                query = SchedBlockWorker.newQuery(intent);
            } else if (query.getSourceName() == null) {
                query = query.deepCopy();
                query.setSourceName(SchedBlockWorker.QUERY_SOURCE_NAME);
            }
            calibrators.add(query);
        }
        // All of the user's calibration targets are added whenever the expert lists any target
        // intent, whatever their own intents are.
        if (!ObservingModeExpert.getCalibratorTargetIntents(sg).isEmpty()) {
            Collections.addAll(calibrators, sg.getCalibrationSetupParameters().getCalibrationTargetParameters());
        }
        return calibrators;
    }

    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal sg) {
        EnumSet<SBGenerationSchema> schema;
        try {
            schema = determineSBGenerationSchema(sg, array.getType());
        } catch (UnknownEntityException e) {
            throw new WizardSBGenerationException(e);
        }
        // The context's schema is added to the determined schema and never replaces it.
        if (sbContext.getSchemaToUseForSBGeneration() != null) {
            schema.addAll(sbContext.getSchemaToUseForSBGeneration());
        }
        sbContext.setScienceGoal(sg).setSBGenerationSchema(schema).setConfiguration(getConfiguration(sg));
        // Each call starts a new manager, and the calibrator group is registered before any target
        // asks for a group.
        ObservingGroupManager ogm = new ObservingGroupManager();
        observingGroupManager = ogm;
        ogm.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.CALIBRATOR, 1);

        List<IntermediateTarget> intermediateTargets = new ArrayList<>();
        Map<AbstractIntermediateTarget, TargetWithIntent> calibratorTargets = new LinkedHashMap<>();
        Target representative = null;
        List<ScienceGoal> tuningGoals = getTuningGoals(sg);
        // Tuning numbers start at 1 and are passed on as the tuning index.
        for (int tuning = 1; tuning <= tuningGoals.size(); tuning++) {
            ScienceGoal goal = tuningGoals.get(tuning - 1);
            SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
            // Calibrators are built once, from the first tuning. Later tunings only assign those
            // same calibrator targets to the groups of that tuning, so no calibrator is
            // duplicated.
            if (tuning == 1) {
                for (TargetWithIntent calibrator : getCalibrators(sg)) {
                    for (IntermediateTarget it : IntermediateTargetFactory.getIntermediateTarget(goal, calibrator, ssp, array, ogm, tuning, sbContext)) {
                        intermediateTargets.add(it);
                        // This cast relies on the factory returning AbstractIntermediateTarget
                        // instances.
                        calibratorTargets.put((AbstractIntermediateTarget) it, calibrator);
                    }
                }
            } else {
                for (Map.Entry<AbstractIntermediateTarget, TargetWithIntent> e : calibratorTargets.entrySet()) {
                    e.getKey().assignMultipleVelocitySourceTargetsToObservingGroups(e.getValue(), ssp, array, ogm, tuning);
                }
            }
            for (TargetParameters tp : goal.getTargetParameters()) {
                for (IntermediateTarget it : IntermediateTargetFactory.getIntermediateTarget(goal, tp, ssp, array, ogm, tuning, sbContext)) {
                    intermediateTargets.add(it);
                    // The representative is the first science target of the first tuning that has
                    // one. It stays null when no tuning has targets, and the SB assembly then
                    // throws.
                    if (representative == null) {
                        representative = it.getRepresentativeTarget();
                    }
                }
            }
            // This is called once per tuning, and it may add a DGC schema to the set.
            addDGCCalibrators(goal, tuning, intermediateTargets, schema);
        }
        SchedBlock sb = assembleSchedBlock(sg, intermediateTargets, ogm, representative);
        Collection<Collection<SchedBlock>> result = new ArrayList<>();
        // The result is one group holding one SB, in a mutable list.
        result.add(new ArrayList<>(List.of(sb)));
        return result;
    }

    /**
     * @return one goal per LO tuning: the goal itself when one tuning serves all its targets,
     *         otherwise a tuning specific copy per tuning with only the targets of that tuning
     */
    private static List<ScienceGoal> getTuningGoals(ScienceGoal sg) {
        // A spectral scan is always handled as one goal.
        if (sg.isSpectralScan()) {
            return List.of(sg);
        }
        Collection<MinTuningsCalculator.TuningResult> tunings;
        try {
            tunings = MinTuningsCalculator.getLO1Tunings(sg);
        } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            throw new WizardSBGenerationException(e.getMessage());
        }
        if (tunings.size() <= 1) {
            return List.of(sg);
        }
        // The deep copy is assumed to keep target order, so position i in copied is the copy of
        // targets.get(i).
        List<TargetParameters> targets = List.of(sg.getTargetParameters());
        List<ScienceGoal> goals = new ArrayList<>();
        for (MinTuningsCalculator.TuningResult tuning : tunings) {
            ScienceGoal copy = sg.deepCopy();
            List<TargetParameters> copied = List.of(copy.getTargetParameters());
            // copied is a fixed snapshot, so removing targets from the copy does not shift its
            // indices.
            for (int i = copied.size() - 1; i >= 0; i--) {
                if (!tuning.getTargets().contains(targets.get(i))) {
                    copy.removeTargetParameters(copied.get(i));
                }
            }
            // Example: targets A, B, C with key C and a tuning of {A, C}. C is at position 2,
            // copied.get(2) is C', and after B' is removed C' is at index 1.
            copy.setKeyTargetParameters(List.of(copy.getTargetParameters()).indexOf(copied.get(targets.indexOf(tuning.getKeyTarget()))));
            copy.setParentScienceGoal(sg);
            goals.add(copy);
        }
        return goals;
    }

    /**
     * Puts the targets into a new SB: their field sources, spectral specs and parameters, and each
     * target, ordered by its priority, into the observing group it is for. The science time on
     * source is scaled for the array and spread over as many executions as the time allowed on
     * source per execution asks for.
     */
    private SchedBlock assembleSchedBlock(ScienceGoal sg, List<IntermediateTarget> intermediateTargets, ObservingGroupManager ogm, Target representative) {
        SchedBlock sb = SchedBlock.createSchedBlock();
        // The SB gets its own copy of the context pointing at itself, so this generator's context
        // is not tied to the SB.
        sb.setSbGenerationContext(sbContext.deepCopy().setSB(sb));
        sb.setName(sb.generateName(sg));
        sb.getObsUnitControl().setArrayRequested(array.getType());
        String mode = array.isTP() ? "Standard Single Dish" : "Standard Interferometry";
        sb.setModeName(mode);
        ObservingModeExpert.getInstance().updateSchedBlock(sb, mode);
        // Groups are created in the manager's index order, so group index i sits at SB position i
        // - 1.
        for (int index = 1; index <= ogm.getOrderedListOfObservingGroupNames().size(); index++) {
            try {
                sb.createObservingGroup().setName(ogm.getObservingGroupByIndex(index).getObservingGroupName());
            } catch (ObservingGroupManager.ObservingGroupNotFoundException e) {
                throw new WizardSBGenerationException(e);
            }
        }
        List<IntermediateTarget> ordered = new ArrayList<>(intermediateTargets);
        // The sort is stable: lower priority values come first, and equal priorities keep their
        // order of creation.
        ordered.sort(Comparator.comparingInt(IntermediateTarget::getTargetPriority));
        for (IntermediateTarget it : ordered) {
            for (Target target : it.getTargets()) {
                SchedBlockWorker.addTargetWithItsParts(sb, target);
            }
            for (OrderedTarget orderedTarget : it.getOrderedTargets()) {
                // Only the first intended observing group of the target decides which group it
                // goes into.
                ObservingGroup og = sb.getObservingGroup(orderedTarget.getTarget().getCastorObject().getIntendedObservingGroup().get(0) - 1);
                // The count before adding gives the target's 0-based position in its group.
                orderedTarget.setIndex(og.getOrderedTargetCount());
                og.addOrderedTarget(orderedTarget);
            }
        }
        if (representative == null) {
            throw new WizardSBGenerationException("No science target represents the goal " + sg.getNameOrDefault());
        }
        sb.getSchedulingConstraints().setRepresentativeTarget(representative);
        SchedBlockWorker.setMainTargetsOfObservingGroups(sb);
        sb.getSchedulingConstraints().setRepresentativeFrequency(sg.getRepresentativeFrequencyInSky());
        sb.getSchedulingConstraints().setRepresentativeReceiverBand(sg.getReceiverBand().getName());
        if (sbContext.getConfiguration() != null) {
            sb.getSchedulingConstraints().setNominalConfiguration(sbContext.getConfiguration().getName());
        }
        distributeTimeOnSource(sg, sb);
        return sb;
    }

    private void distributeTimeOnSource(ScienceGoal sg, SchedBlock sb) {
        double multiplier;
        try {
            // A stand-alone ACA goal is never scaled by the array's multiplier.
            multiplier = sg.isStandAloneACA() ? 1.0 : getAntennaMultiplier(sg);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }
        // This is a set, so parameters shared by several targets are counted once.
        Set<ScienceParameters> scienceParameters = new LinkedHashSet<>();
        sb.getScienceTargets().forEach(t -> scienceParameters.addAll(t.getScienceParametersCollection()));
        double total = 0;
        for (ScienceParameters sp : scienceParameters) {
            total += sp.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S) * multiplier;
        }
        // Example: with 5000 s in total and at most 3600 s per execution, there are ceil(1.39) = 2
        // executions. A total of 0 still gives 1 execution.
        int executions = (int) Math.max(1, Math.ceil(total / SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbContext.getSchemaToUseForSBGeneration())));
        for (ScienceParameters sp : scienceParameters) {
            // Each parameter set is given its scaled time divided by the number of executions.
            double seconds = sp.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S) * multiplier / executions;
            if (sp.getTPRasterData().orElse(null) instanceof TPRasterData raster) {
                // a total power map: whole maps per execution, which is the time an execution is to give
                double map = raster.getT_rect().getContentInUnits(Time.UNIT_S);
                // Example: with 1000 s per execution and a 300 s map, floor(3.33) = 3 maps, so 900
                // s. With 200 s, there is still one map, so 300 s. The time per execution can
                // therefore go down or up.
                seconds = Math.max(1, Math.floor(seconds / map)) * map;
                sp.setTPRasterData(new TPRasterData(raster.getT_rect(), Time.createTimeSec(seconds)));
            }
            sp.setIntegrationTime(IntTimeSource.createIntTimeSource(seconds, IntTimeSource.UNIT_S));
        }
        sb.getSchedBlockControl().setExecutionCount(executions);
    }
}
