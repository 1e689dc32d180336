package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.experts.BackgroundCalibratorDatabaseInteractor;
import alma.obsprep.util.MiscUtils;
import alma.scheduling.projectstatus.StatusBase;

import com.google.common.base.Stopwatch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

/**
 * This class provides the main functionality for validation in ObsPrep.
 *
 * The purpose of this class is to manage execution of various validation classes.
 *
 * Implementations of AbstractValidator are added to the map (keyed by the class name of the BusinessObjects they validate)
 * using the method - 'registerValidator'.
 *
 * These classes are then called in the method 'validate', which recursively calls all the classes for all of the BusinessObjects 
 * in the tree.
 * 
 * The problems found during validation are added to the supplied ProblemListModel.
 * 
 */
public class ValidatorSet {

    /**
     * Atomic Boolean indicating whether ObsPrep is executing a validation process
     */
    public static final AtomicBoolean                                               isValidationRunning         = new AtomicBoolean(false);
    /**
     * Atomic Boolean which is used to determine whether ObsPrep will or will not use existing validation result cache
     */
    public static final AtomicBoolean                                               isValidationCacheUsed       = new AtomicBoolean(true);
    /**
     * Constant indicating that the object's hash code has not been determined yet.
     */
    private static final int                                                        HASH_UNDEFINED              = -1;

    /**
     * Used to determine when the validation result cache timer must be purged (in seconds)
     */
    private static final long                                                       CACHE_PURGE_TIMEOUT         = 1800;
    /**
     * A timer which is used to time the purge of the validation results cache (with the correct timer set in @CACHE_PURGE_TIMEOUT)
     */
    private static final Stopwatch                                                  purgeCacheStopWatch         = Stopwatch.createUnstarted();

    /**
     * The hash code of the current ObsProposal (used to determine whether the cache should be reset and the existingObsProposal validation results should be cached or not)
     */
    private static AtomicInteger                                                    obsProposalHashCode         = new AtomicInteger(HASH_UNDEFINED);
    /**
     * The hash code of the current ObsProject (ibid.)
     */
    private static AtomicInteger                                                    obsProjectHashCode          = new AtomicInteger(HASH_UNDEFINED);
    /**
     * A cache containing the mapping between the BO and all the existing validation results attainable for it.
     * The actual structure of the cache is Map<BusinessObject,Map<validator class of the AbstractValidator running the validation for the BO,validationResults>>
     */
    private static ConcurrentHashMap<BusinessObject,HashMap<Class<? extends AbstractValidator>, ValidationCacheRecord>> 
                                                                                    validatedBOCache            = new ConcurrentHashMap<>(2000);
    /**
     * A fixed thread pool used to multithread validation into multiple parallel Runnables
     */
    private ExecutorService                                                         fixedThreadPool;
    /**
     * The Futures of the validators submitted to the thread pool (used to wait for their completion)
     */
    private final ConcurrentLinkedQueue<Future<?>>                                  validatorThreadCompletionList = new ConcurrentLinkedQueue<>();
    /**
     * A Map containing BusinessObject class name keys and a Set of validator instances that should run for BO items with that class name
     */
    private final HashMap<String, Set<AbstractValidator>>                           validatorMap;
    /**
     * A Set containing default validators that are always run for each Business Object in the tree
     */
    private final Set<AbstractValidator>                                            validatorsForAny;
    /**
     * The maximum number of problems the ValidationSet should return for one validation run before forcing the validation to stop and return
     */
    private int                                                                     maxNumberOfProblemsLimit = 600;

    /**
     * Constructor
     */
    public ValidatorSet() {
        validatorMap = new HashMap<>(200);
        validatorsForAny = new HashSet<>(200);
    }

    /**
     * Registers a validator for a special BusinessObject type
     * @param v
     * @param boClass
     */
    public void registerValidator(AbstractValidator v, Class<?> boClass) {
        mapGet(boClass.getName()).add(v);
    }

    /**
     * Registers a validator to run for all BusinessObjects
     */
    public void registerValidator(AbstractValidator v) {
        validatorsForAny.add(v);
    }

    /**
     * Retrieves the Set of AbstractValidator that should execute for a BusinessObject, creating it if required.
     */
    private Set<AbstractValidator> mapGet(String boClass) {
        return validatorMap.computeIfAbsent(boClass, (String k) -> {
            return new HashSet<>();
        });
    }

    /**
     * Returns a Set containing all the AbstractValidator instances that should be used for a BusinessObject when running validation.
     */
    private Set<AbstractValidator> getValidatorsForBusinessObject(@NonNull BusinessObject bo) {
        Set<AbstractValidator> result = new HashSet<>(200);
        result.addAll(mapGet(bo.getClass().getName()));
        result.addAll(validatorsForAny);
        return result;
    }

    /**
     * Shut down the validation engine (stops the fixed thread pools and stops executing Runnables assigned to the thread pool).
     */
    public void shutdownValidation() {
        fixedThreadPool.shutdownNow();
    }

    /**
     * The main method for executing validation of a Business Object
     * @param bo The root Business Object to validate
     * @param problemModel The DefaultProblemListModel to populate with all the validation problems
     */
    public void validate(@NonNull BusinessObject bo, @NonNull ProblemListModel problemModel) {
        //Resets validators
        validatorMap.entrySet().stream().forEach(e -> {
            // Only validators in validatorMap are reset; validators registered for any type keep
            // their ran flag.
            e.getValue().forEach(AbstractValidator::resetValidatorRanFlag);
        });
        // Cache bookkeeping happens only when the root is an ObsProject, since the hashes compared
        // are those of a project and its proposal.
        if (isValidationCacheUsed.get() && bo instanceof ObsProject obsProjectToValidate) {
            resetValidationCacheIfRequired(obsProjectToValidate);
        }
        BackgroundCalibratorDatabaseInteractor.getInstance().resetCalibratorDatabaseCommsTimer();

        Set<IBusinessObject> done = new HashSet<>();
        Stopwatch sw = Stopwatch.createStarted();
        // A new pool is made per run; the previous one is shut down at the end of validate, so
        // shutdownValidation only affects the current or last run.
        fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        problemModel.start();
        isValidationRunning.set(true);
        try {
            recursivelyValidate(bo, problemModel, done, true);
            boolean allDone = false;
            // Polls every 20 ms until all submitted futures are done or cancelled. The loop restarts
            // the scan after any unfinished future, so it ends only when a full pass finds none
            // running.
            while (!allDone) {
                allDone = true;
                for (Future<?> f : validatorThreadCompletionList) {
                    if (!f.isDone() && !f.isCancelled()) {
                        allDone = false;
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ex) {
                        }
                        break;
                    }
                }
            }
        } finally {
            // shutdown, not shutdownNow, because on normal completion all submitted work has already
            // completed at this point.
            fixedThreadPool.shutdown();
            isValidationRunning.set(false);
        }
        // An empty model gets a single success entry, so callers always see at least one item.
        if (problemModel.getSize() == 0) {
            problemModel.add(DefaultProblem.createSuccess("No problems found", "", null));
        }
        problemModel.finish();
        sw.stop();
        if (isValidationCacheUsed.get() && bo instanceof ObsProject obsProjectValidated) {
            updateValidationCacheHashes(obsProjectValidated);
        }
        Log.logger(ValidatorSet.class).info("Time for validation process : " + sw.toString());
    }

    /**
     * Generates and sets the hashcodes for the ObsProject and ObsProposal in the tree when the validation is finished.
     * The BOs may be adjusted while the validation is running, so the hashes are regenerated to match their state after
     * validation (otherwise the cache would be reset on every subsequent run).
     *
     * @param obsProject The validated ObsProject
     */
    private void updateValidationCacheHashes(@NonNull ObsProject obsProject) {
        ObsProject obsProjectTemp = normalizeObsProjectBeforeHashing(obsProject);
        // Hashes are regenerated after the run because validators may modify the tree; storing the
        // pre-run values would make the next run see a change and purge the cache every time.
        obsProjectHashCode.set(removeEntityIDs(obsProjectTemp.toXml()).hashCode());
        try {
            // Hashed the same way as in resetValidationCacheIfRequired (copy, goals cleared, IDs
            // stripped) so the two values are comparable.
            ObsProposal obpp = obsProjectTemp.getObsProposal().deepCopy();
            obpp.clearAbstractScienceGoal();
            obsProposalHashCode.set(removeEntityIDs(obpp.toXml()).hashCode());
        } catch (UnknownEntityException ex) {
            //No need to do anything here
        }
    }

    /**
     * Recursively runs the validation process on the Business Object tree (ObsProposal/ObsProject and its children)
     * @param bo
     * @param problemModel
     * @param done
     * @param doValidation
     */
    private void recursivelyValidate(final BusinessObject bo, @NonNull ProblemListModel problemModel, Set<IBusinessObject> done, boolean doValidation) {
        // The done set keeps shared objects reachable by several paths from being validated twice
        // and stops cycles in associatedObjects.
        if ((bo == null) || (done.contains(bo))) {
            return;
        }
        // The limit is checked per object before validating it, so the final count can exceed
        // maxNumberOfProblemsLimit by what one object's validators add, and parallel validators
        // may still be adding.
        if (problemModel.getSize() > maxNumberOfProblemsLimit) {
            return;
        }
        if (bo instanceof ScienceGoal) {
            ScienceGoal sg = (ScienceGoal) bo;
            // The object hash is generated before any validator runs because
            // isExistingValidationResultsValid compares it against the marker stored for the
            // cached record.
            sg.generateObjectHash();
        }
        if (bo instanceof SchedBlock) {
            ObsProject obsProject;
            SchedBlock sb = (SchedBlock) bo;
            try {
                obsProject = sb.getObsProject();
            } catch (UnknownEntityException ex) {
                return;
            }

            if (obsProject == null) {
                return;
            }

            // A SchedBlock in phase-1 status is skipped unless its project is still in a phase-1
            // state, and nothing below it is visited either.
            if (sb.getStatus().equals(ObsUnitData.STATUS_NEWPHASE1) && !(ObsProjectData.STATUS_NEWPHASE1.equals(obsProject.getStatus()) || ObsProjectData.STATUS_PHASE1SUBMITTED.equals(obsProject.getStatus())) ) {
                return;
            }
            sb.generateObjectHash();
        }
        if (bo instanceof ObsProposal) {
            ObsProposal obpp = (ObsProposal) bo;
            obpp.generateObjectHash();
            ObsProject obsProject = null;
            try {
                obsProject = obpp.getObsProject();
            } catch (UnknownEntityException ex) {
            }
            if (obsProject == null) {
                return;
            }
            // Proposal items are only validated for phase-1 projects; for others the proposal and
            // its subtree are skipped.
            if (!obsProject.isPhase1Project()) {
                Log.logger(this).log(Level.INFO, "Warning - not validating proposal items");
                return;
            }
        }
        if (bo instanceof ObsProject) {
            ObsProject obspj = (ObsProject) bo;
            // Only the root ObsProject is validated; any other ObsProject reached through
            // associations is skipped with its subtree.
            if (!doValidation) { //only the root ObsProject is validated
                return;
            }
            obspj.generateObjectHash();
        }
        // Status objects are neither validated nor descended into.
        if (bo instanceof StatusBase) {
            return;
        }
        done.add(bo);

        for (AbstractValidator validator : getValidatorsForBusinessObject(bo)) {
            HashMap<Class<? extends AbstractValidator>, ValidationCacheRecord> existingBOValidationRecord = validatedBOCache.get(bo);
            
            if (existingBOValidationRecord != null) {
                ValidationCacheRecord boValidationRecord;
                synchronized (existingBOValidationRecord) {
                    boValidationRecord = existingBOValidationRecord.get(validator.getClass());
                }
                
                // A stale record is cleared before the validator runs so old problems are not
                // merged with new ones in storeBOValidationResultsInCache, which appends.
                if (boValidationRecord != null && !boValidationRecord.isExistingValidationResultsValid()) {
                    Log.logger(ValidatorSet.class).fine("Clearing validation record for " + bo.getClass().getSimpleName());
                    boValidationRecord.clearValidationRecord();
                }
            }
            // Thread-safe validators are queued to the pool; others wait for every queued
            // validator to finish, then run on this thread, so they never overlap with parallel
            // work.
            if (validator.isValidatorThreadSafe() && MiscUtils.isParallelismToBeUsed()) {
                Future<?> f = fixedThreadPool.submit(
                        () -> {
                            runValidator(bo, problemModel, validator);
                        }
                );
                validatorThreadCompletionList.add(f);
            } else {
                //Validators that are not thread safe run only after the parallel ones have finished
                waitForAllExecutingValidatorsToStop();
                runValidator(bo, problemModel, validator);
            }
        }

        for (BusinessObject associatedBO : (List<BusinessObject>) (List) bo.associatedObjects()) {
            // Children pass doValidation false, which only matters for nested ObsProjects.
            recursivelyValidate(associatedBO, problemModel, done, false);
        }
    }

    /**
     * Runs the validator itself.
     * @param bo
     * @param problemModel
     * @param validator
     */
    private void runValidator(@NonNull BusinessObject bo, @NonNull ProblemListModel problemModel, @NonNull AbstractValidator validator) {
        Log.logger(ValidatorSet.class).fine("Executing validator " + validator.getClass().getSimpleName());
        DefaultProblemListModel validationResults = new DefaultProblemListModel();
        // The record is created on first use with the parent SchedBlock and ScienceGoal captured
        // once; later runs reuse those parents even if the object moves.
        HashMap<Class<? extends AbstractValidator>, ValidationCacheRecord> boRecords = validatedBOCache.computeIfAbsent(bo,e -> new HashMap<>());
        ValidationCacheRecord boValidationRecord;
        synchronized (boRecords) {
            boValidationRecord = boRecords
                .computeIfAbsent(validator.getClass(),e -> ValidationCacheRecord.builder()
                                                                    .bo(bo)
                                                                    .parentSB(SchedBlock.getBOsParentSB(bo))
                                                                    .parentSG(ScienceGoal.getBOsParentScienceGoal(bo))
                                                                    .build()
                );
        }
        if (boValidationRecord.isExistingValidationResultsValid()) {
            Log.logger(ValidatorSet.class).fine("Using cached validator results " + validator.getClass().getSimpleName());
            problemModel.mergeProblems(boValidationRecord.getProblemListModel());
        } else {
            Log.logger(ValidatorSet.class).fine("Validator cache miss for " + validator.getClass().getSimpleName());
            validator.validate(bo, validationResults);
            // Duplicates are removed before commit so the cached copy and the merged model both
            // hold each problem once.
            validationResults.removeDuplicateProblemsFromBuffer();
            validationResults.commitProblemsToModel();
            problemModel.mergeProblems(validationResults);
            //Store validation results to the cache record
            storeBOValidationResultsInCache(validationResults, boValidationRecord);
        }
    }

    /**
     * Waits until all validators submitted to the thread pool have finished.
     */
    private void waitForAllExecutingValidatorsToStop() {
        // Without parallelism nothing is ever submitted, so there is nothing to wait for.
        if (!MiscUtils.isParallelismToBeUsed()) { //Not running in parallel mode => no need to wait
            return;
        }
        boolean allDone = false;
        while (!allDone) {
            allDone = true;
            for (Future<?> f : validatorThreadCompletionList) {
                if (!f.isDone() && !f.isCancelled()) {
                    allDone = false;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ex) {
                        //Nothing to do here
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the results of the validation to a special corresponding validation results cache
     * @param validationResults The validation result to store in the cache
     * @param boValidationRecord The wrapper which contains existing validation results
     */
    private void storeBOValidationResultsInCache(@NonNull DefaultProblemListModel validationResults, @NonNull ValidationCacheRecord boValidationRecord) {
        ProblemListModel existingBOValdiationProblems = boValidationRecord.getProblemListModel();
        validationResults.iterator().forEachRemaining(existingBOValdiationProblems::add);
        boValidationRecord.setLastValidationRunMarker();
    }

    /**
     * Removes all entity IDs and entity part IDs from the supplied XML string. Used for comparing two Business Objects when determining whether
     * the hashes of both Business Objects are the same.
     * @param boXML Business Object represented in XML to clean of ids
     * @return XML string with all entityIDs and entityPartIDs removed
     */
    public static String removeEntityIDs(@NonNull String boXML) {
        // Non-greedy match removes each attribute up to its own closing quote, e.g. 'a
        // entityId="X1" b' becomes 'a  b'; a greedy match would eat everything up to the last
        // quote on the line.
        return boXML.replaceAll("entityId=\\\".*?\\\"", "").replaceAll("entityPartId=\\\".*?\\\"", "");
    }

    /**
     * Resets the ValidatedBOCache cache if the hash codes of the ObsProject or its ObsProposal have changed, or the reset timer has expired.
     *
     * @param obsProject The ObsProject tree to have all existing validation results removed from the cache
     * @return Boolean indicating whether the cache has been reset or not
     */
    private synchronized boolean resetValidationCacheIfRequired(@NonNull ObsProject obsProject) {
        boolean isCacheChanged = false;
        // The stopwatch is static and shared by all instances, so it is locked separately from
        // this instance's monitor. It starts on the first call and, once past CACHE_PURGE_TIMEOUT
        // (1800 s, 30 minutes), is reset to unstarted, so the next call starts a new period.
        synchronized (purgeCacheStopWatch) {
            if (!purgeCacheStopWatch.isRunning()) {
                purgeCacheStopWatch.start();
            }
            if (purgeCacheStopWatch.isRunning() && purgeCacheStopWatch.elapsed(TimeUnit.SECONDS) > CACHE_PURGE_TIMEOUT) {
                purgeCacheStopWatch.reset();
                // Only the proposal hash is forced undefined here; the project hash is compared
                // below and differs or not on its own merits.
                obsProposalHashCode.set(HASH_UNDEFINED);
                validatedBOCache.clear();
                isCacheChanged = true;
                Log.logger(ValidatorSet.class).info("Purging validation result cache - validation cache timer expired");
            }
        }
        // The hash is taken from a stripped copy with entity IDs removed, so only edits to the
        // project's own fields, not to goals, sets or SchedBlocks, clear the whole cache; ID
        // regeneration alone does not count as a change.
        int currentObsProjectHashCode = removeEntityIDs(normalizeObsProjectBeforeHashing(obsProject).toXml()).hashCode();
        if (currentObsProjectHashCode != obsProjectHashCode.getAcquire()) {
            obsProjectHashCode.set(currentObsProjectHashCode);
            validatedBOCache.clear();
            isCacheChanged = true;
            Log.logger(ValidatorSet.class).info("Purging validation result cache - obsProject has changed");
        }
        if (obsProject.isPhase1Project()) {
            int currentObsProposalHashCode;
            try {
                ObsProposal obpp = obsProject.getObsProposal();
                ObsProposal obppTemp = obpp.deepCopy();
                if (obppTemp != null) {
                    // The abstract science goal list is cleared on the copy so goal edits do not
                    // reset the whole cache.
                    obppTemp.clearAbstractScienceGoal();
                    currentObsProposalHashCode = removeEntityIDs(obppTemp.toXml()).hashCode();
                    if (currentObsProposalHashCode != obsProposalHashCode.getAcquire()) {
                        obsProposalHashCode.set(currentObsProposalHashCode);
                        validatedBOCache.clear();
                        isCacheChanged = true;
                        Log.logger(ValidatorSet.class).info("Purging validation result cache - obsproposal has changed");
                    }
                }
                // The proposal is set back on the project because deepCopy in the hashing above
                // may rebind it to a copy; without this the live project could end up pointing at
                // a detached proposal.
                obsProject.setObsProposal(obpp);
            } catch (UnknownEntityException ex) {
                // With no reachable proposal the stored hash is made undefined, so the next run
                // with a proposal always purges.
                obsProposalHashCode.set(HASH_UNDEFINED);
                return isCacheChanged;
            }
        }
        return isCacheChanged;
    }

    /**
     * Returns a copy of the ObsProject without science goals, ObsUnitSets and SchedBlocks, used for calculating its hash.
     */
    private ObsProject normalizeObsProjectBeforeHashing(@NonNull ObsProject obsProject) {
        ObsProposal obsProposal = null;
        try {
            obsProposal = obsProject.getObsProposal();
        } catch (UnknownEntityException ex) {
        }
        ObsProject obsProjectToValidateTemp = obsProject.deepCopy();
        if (obsProposal != null) {
            // Re-links the live proposal to the live project, since the project deepCopy above may
            // leave it attached to the copy.
            obsProposal.setObsProject(obsProject);
        }
        //Give the copy its own copy of the ObsProposal
        try {
            // The copy gets its own proposal copy so clearing or serializing it cannot alter the
            // live tree. If the copy or lookup fails, the copy keeps whatever proposal deepCopy
            // gave it.
            obsProjectToValidateTemp.setObsProposal(obsProject.getObsProposal().deepCopy());
        } catch (CopyException | UnknownEntityException ex) {
        }
        
        ObsProgram obsProgram = obsProjectToValidateTemp.getObsProgram();
        if (obsProgram != null) {
            // Science goals, ObsUnitSets and SchedBlocks are dropped so their edits do not change
            // the project hash; those objects are tracked by their own per-record hashes instead.
            obsProgram.clearAbstractScienceGoal();
            ObsUnitSet obsPlan = obsProgram.getObsPlan();
            if (obsPlan != null) {
                obsPlan.clearObsUnitSet();
                try {
                    obsPlan.clearSchedBlock();
                } catch (UnknownEntityException ex) {
                }
            }
        }
        
        return obsProjectToValidateTemp;
    }

    public static AtomicBoolean getIsValidationRunning() {
        return isValidationRunning;
    }

    public HashMap<String, Set<AbstractValidator>> getValidatorMap() {
        return validatorMap;
    }

    public void setMaxNumberOfProblemsLimit(int maxNumberOfProblemsLimit) {
        this.maxNumberOfProblemsLimit = maxNumberOfProblemsLimit;
    }
            
    /**
     * A wrapper class for the cached validation results of a single Business Object for one AbstractValidator.
     */
    @Data
    @Builder
    static class ValidationCacheRecord {
        @Builder.Default
        private ProblemListModel problemListModel = new DefaultProblemListModel();
        @Builder.Default
        private BusinessObject               bo                                     = null;
        @Builder.Default
        private Optional<ScienceGoal>        parentSG                               = Optional.empty();
        @Builder.Default
        private Optional<SchedBlock>         parentSB                               = Optional.empty();
        @Builder.Default
        private int                          scienceGoalHashWhenLastValidated       = HASH_UNDEFINED;
        @Builder.Default
        private int                          obsProposalHashWhenLastValidated       = HASH_UNDEFINED;
        @Builder.Default
        private int                          obsProjectHashWhenLastValidated        = HASH_UNDEFINED;
        @Builder.Default
        private int                          sbHashWhenLastValidated                = HASH_UNDEFINED;

        /**
         * Resets all markers to HASH_UNDEFINED and empties the stored problems, so results are
         * recomputed on the next run.
         */
        public void clearValidationRecord() {
            sbHashWhenLastValidated = HASH_UNDEFINED;
            scienceGoalHashWhenLastValidated = HASH_UNDEFINED;
            obsProjectHashWhenLastValidated = HASH_UNDEFINED;
            obsProposalHashWhenLastValidated = HASH_UNDEFINED;

            problemListModel.clear();
        }

        /**
         * Returns whether the validation results stored in the cache for this record are still valid (based on whether the hash codes of the Business Objects
         * in this record are the same - cached ObsProposal/ObsProject/ScienceGoal/SchedBlocks)
         * @return The boolean result of whether the validation results in the cache for this record are still valid.
         */
        public boolean isExistingValidationResultsValid() {
            
            // With the cache disabled every validator always reruns.
            if (!isValidationCacheUsed.get()) {
                return false;
            }
            // A record is valid when its own hash matches, or for other objects when the hash of
            // the parent ScienceGoal or SchedBlock matches the stored marker. HASH_UNDEFINED
            // markers only match an object whose hash is also -1.
            if (((bo instanceof ScienceGoal) && ((HashCodeGeneratorInterface)bo).getObjectHash() == this.scienceGoalHashWhenLastValidated)
                    || (bo instanceof SchedBlock) && ((HashCodeGeneratorInterface)bo).getObjectHash() == this.sbHashWhenLastValidated) {
                return true;
            }
            if ((bo instanceof ObsProposal) && (((HashCodeGeneratorInterface)bo).getObjectHash() == this.obsProposalHashWhenLastValidated)) {
                return true;
            }
            if ((bo instanceof ObsProject) && (((HashCodeGeneratorInterface)bo).getObjectHash() == this.obsProjectHashWhenLastValidated)) {
                return true;
            }
            if (parentSG.isPresent() && parentSG.get().getObjectHash() == this.scienceGoalHashWhenLastValidated) {
                return true;
            }
            if (parentSB.isPresent()&& parentSB.get().getObjectHash() == this.sbHashWhenLastValidated) {
                return true;
            }
            return false;
        }

        /**
         * Assigns markers for the last run companion Business Objects (if they exist/exists) in validation cache. Markers are Business Objects' hashes at the time of
         * the last validation
         */
        public void setLastValidationRunMarker() {
            if (bo instanceof ScienceGoal) {
                this.scienceGoalHashWhenLastValidated = ((ScienceGoal)bo).getObjectHash();
            } else if (bo instanceof  SchedBlock) {
                this.sbHashWhenLastValidated = ((SchedBlock)bo).getObjectHash();
            } else if (bo instanceof  ObsProposal) {
                this.obsProposalHashWhenLastValidated = ((ObsProposal)bo).getObjectHash();
            } else if (bo instanceof  ObsProject) {
                this.obsProjectHashWhenLastValidated = ((ObsProject)bo).getObjectHash();
            } else {
                //For any other BO, assign markers to the parent SG and SB (if they exist)
                parentSG.ifPresent(obsUnit -> this.scienceGoalHashWhenLastValidated = obsUnit.getObjectHash());
                parentSB.ifPresent(obsUnit -> this.sbHashWhenLastValidated = obsUnit.getObjectHash());
            }
        }
    }
}
