/*
 * Submits an observing project to the repository through a store interactor, running the whole
 * submission as one guarded sequence inside perform. It first checks required fields, lifecycle
 * consistency, login, stale scheduling blocks and the user's right to submit. It then optionally
 * validates, recalculating P2G flags, moves the project between cycles, renews ids and resets
 * status for as-new copies, and collects user confirmations. Finally it stores, with a forced
 * retry on a 409 conflict, and resets editing and freshness state. Busy labels report each phase,
 * and P2G recalculation is coordinated through a static flag held by P2GAlerter.
 */
package alma.obsprep.ot.actions;

import alma.acs.entityutil.EntityException;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.P2GAlerter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.Apdm_to_BO;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.ot.persistence.PersistenceException;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.ot.valdef.obsproject.ObsUnitSetValidator;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.StaleSBDetector;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.summaryfeedback.TASummaryGenerator;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.data.StatusData;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;

import lombok.NonNull;

/**
 * Performs the submission of a project to the repository.
 */
public class StorePerformer extends ProjectRepositoryPerformer {

    /**
     * Phase labels passed to the interactor's busy call as perform advances; a phase with heavy
     * work passes true for the busy flag, the others pass false.
     */
    final static String BUSY_START = "preparing";

    /**
     * A single space, used as the label between phases when nothing specific is running.
     */
    final static String BUSY_OTHER = " ";

    final static String BUSY_VALIDATING = "validating";

    final static String BUSY_SUMMARIES = "summarising";

    final static String BUSY_CONDITIONING = "sanitising";

    final static String BUSY_STORING_DATA = "storing";

    final static String BUSY_POSTPROCESS = "post-processing";

    final static String BUSY_END = "finished";

    /**
     * May be null; checkObjectionsAgainstUserSubmitting then skips every permission check, and
     * perform treats the submitter as the PI when deciding whether to ask for non-PI confirmation.
     */
    private final UserAuthenticator userAuthenticator;

    /**
     * Used to force a login before submitting and to ask whether the user may store projects they
     * do not own.
     */
    private final RoleDirectoryService roleDirectory;

    /**
     * a collection of ProjectStatus xidi/bindings identifying CSV project states.
     */
    private final Collection<String> csvStates = ObsProject.getCsvStates();

    /**
     * a collection of ProjectStatus xidi/binding values identifying normal
     * operations states.
     */
    private final Collection<String> operationalStates = ObsProject.getOperationalStates();

    /**
     * The two removals below mean a project still in a new phase 1 or phase 2 state never trips
     * the commissioning-flag mismatch check in checkDataOK.
     */
    public StorePerformer(StoreInteractor gui, ProjectRepository repository, UserAuthenticator authorisor,
            final RoleDirectoryService roleDirectory) {
        super(gui, repository);
        this.userAuthenticator = authorisor;
        this.roleDirectory = roleDirectory;
        this.operationalStates.remove(ObsProjectData.STATUS_NEWPHASE1);
        this.operationalStates.remove(ObsProjectData.STATUS_NEWPHASE2);
    }

    /**
     * Do relatively quick sanity checks on the obsproject data
     * 
     * @param obsproject
     * @throws PersistenceException
     */
    private void checkDataOK(final ObsProject obsproject, final StoreInteractor gui)
            throws PersistenceException {
        // check necessary data is present in the document
        StringBuilder msg = new StringBuilder();
        // Every missing field is collected before failing, so a project lacking both PI and name
        // reports both lines in a single exception rather than one per attempt.
        if (obsproject.getPI().equals("")) {
            msg.append("- No PI specified\n");
        }
        if (obsproject.getProjectName().equals("")) {
            msg.append("- No project name specified\n");
        }
        if (obsproject.getVersion().equals("")) {
            msg.append("- No project version specified\n");
        }
        // The heading is inserted at the front only once at least one problem line exists, so a
        // complete project builds no message at all.
        if (msg.length() > 0) {
            msg.insert(0, "Your project is missing required data\n");
            throw new PersistenceException("Project is incomplete", null,
                    "Project is incomplete", "Enter the required data, then retry",
                    msg.toString(), null);
        }

        // Lifecycle checks run only after the required fields are present; store-as-new is read
        // from the interactor because it lets a project leave its current lifecycle.
        final String pstate = obsproject.getStatus();
        final boolean isCommissioning = obsproject.getIsCommissioning();
        final boolean storeAsNew = gui.isProjectToBeStoredAsNew();
        // A rejected project is refused even when submitted as new, since this test does not
        // consult storeAsNew.
        if (pstate.equals(ObsProjectData.STATUS_REJECTED)) {
            final String errmsg = "Is rejected project: " + obsproject.getEntityID();
            final String params[] = { errmsg, null, "This is a rejected project",
                    "Sorry, you cannot submit a rejected project", };

            throw new PersistenceException(errmsg, null, params[2], params[3]);
        }

        // A project in a commissioning (CSV) state whose commissioning flag was cleared cannot be
        // stored in place; submitting as new avoids this because perform then gives it fresh ids
        // and a reset status.
        if (!storeAsNew && this.csvStates.contains(pstate) && !isCommissioning) {
            final String errmsg = "Is not a commissioning project: " + obsproject.getEntityID();
            final String params[] = { errmsg, null,
                    "Cannot migrate a commisioning project to the operational lifecycle.",
                    "You must use 'Submit as New', or re-enable the 'is Commissioning' flag", };

            throw new PersistenceException(errmsg, null, params[2], params[3]);
        }

        // Mirror of the previous rule: an operational-state project that now has the commissioning
        // flag set is refused unless stored as new.
        if (!storeAsNew && this.operationalStates.contains(pstate) && isCommissioning) {
            final String errmsg = "Is a commissioning project: " + obsproject.getEntityID();
            final String params[] = {
                    errmsg,
                    null,
                    "Cannot migrate a normal project to the CSV lifecycle.",
                    "You must use 'Submit as New', or disable the 'is Commissioning' flag", };
            throw new PersistenceException(errmsg, null, params[2], params[3]);
        }
    }

    /**
     * Checks that the current user may submit the given project.
     *
     * @param boProj
     * @throws PersistenceException
     * @throws ConfirmationNotGivenException
     */
    private void checkObjectionsAgainstUserSubmitting(@NonNull final ObsProject boProj)
            throws PersistenceException, ConfirmationNotGivenException {
        // Returning here skips the login as well as the stale-SB and ownership checks.
        if (userAuthenticator == null) {
            // no authenticator: nothing to check
            return;
        }
        try {
            // The login must happen before the role queries below, which depend on the role
            // directory; a login IOException is wrapped so perform reports it as an error.
            this.roleDirectory.ensureLoggedIn("Submitting a project to ALMA");
        } catch (final IOException e) {
            final String errorMessage = "Failure at login of user '" + this.userAuthenticator.getUsername()
                    + "': " + e.getMessage();
            throw new PersistenceException(errorMessage, e);
        }
        // Only users who are not P2G are blocked by stale scheduling blocks. The block is thrown
        // as ConfirmationNotGivenException, so perform shows the list of science goals as
        // information rather than as a failure.
        if (!RoleDirectoryServiceHelper.isUserP2G()) {
            final Set<ScienceGoal> sBsNeedingToBeRefreshed = isSBsNeedingToBeRefreshed(boProj);
            if (!sBsNeedingToBeRefreshed.isEmpty()) {
                final StringBuilder strBuild = new StringBuilder(
                        "<html> The following science goals need their SBs regenerating: <P><ul>");
                sBsNeedingToBeRefreshed.stream().forEach(
                        s -> strBuild.append("<li>" + s.getName() + "</li>"));
                strBuild.append("</ul></html>");
                throw new ConfirmationNotGivenException(strBuild.toString());
            }
        }
        
        // Ownership compares the project's PI string with the configured username exactly.
        final boolean isProjectForUser = boProj.getPI().equals(this.userAuthenticator.getUsername());
        try {
            // The PI, or any user holding the STORE_AS_NON_PI operation, passes immediately.
            if (isProjectForUser || this.roleDirectory.canExecute(OTOperation.STORE_AS_NON_PI)) {
                return;
            }
            // A phase 2 proposal delegate passes only while the project is Phase2Submitted or
            // Approved; in any other state a delegate falls through to the refusal below.
            if (boProj.isProjectWithStatus(ObsProjectData.STATUS_PHASE2SUBMITTED,
                    ObsProjectData.STATUS_APPROVED)
                    && RoleDirectoryServiceHelper.isPhase2ProposalDelegate(boProj)) {
                return;
            }
            final String errmsg;
            // Contact scientists get a specific refusal; every other non-owner gets the generic
            // message naming the missing operation.
            if (RoleDirectoryServiceHelper.isContactScientist(boProj)) {
                errmsg = "Your user id. is that of a contact scientist for this proposal and you cannot resubmit it.";
            } else {
                errmsg = "User is not PI, User cannot "
                        + OTOperation.STORE_AS_NON_PI.getDescription();
            }
            final String[] params = { errmsg, null, "Your username and the project PI do not match",
                    "Ensure you are the project PI or a phase 2 proposal delegate"
                            + " and your username is given in the Connection preferences.",
                    "Only privileged users or Phase 2 proposal delegates can submit projects for other users.",
                    null };
            throw new PersistenceException(errmsg, null, params[2], params[3], params[4], null);

        } catch (final IOException e) {
            final String errorMessage = "Error while determining privileges of user '"
                    + this.userAuthenticator.getUsername() + "'";
            throw new PersistenceException(errorMessage, e);
        }
    }

    /**
     * Collects the science goals of the project whose SBs need regenerating.
     *
     * @param obsProject
     */
    private Set<ScienceGoal> isSBsNeedingToBeRefreshed(@NonNull ObsProject obsProject) {
        // An empty set is returned when the project has no program, which lets the caller's
        // isEmpty test pass.
        final Set<ScienceGoal> sbsNeedingToBeRegenerated = new HashSet<ScienceGoal>();
        final ObsProgram obsProgr = obsProject.getObsProgram();
        if (obsProgr == null) {
            return sbsNeedingToBeRegenerated;
        }
        
        StaleSBDetector staleSBDetector = StaleSBDetector.getInstance();
        // A goal is added once as soon as any of its scheduling blocks is reported stale; the set
        // keeps each goal once even when several of its blocks are stale.
        for (final ScienceGoal goal : obsProgr.getAbstractScienceGoalScienceGoal()) {
            final List<SchedBlock> schedBlocks = SchedBlockWorker.findSBsInSG(goal);
            for (final SchedBlock sb : schedBlocks) {
                if (staleSBDetector.isSBNeedingRegenerating(sb, goal) && 
                        !sbsNeedingToBeRegenerated.contains(goal)) {
                    sbsNeedingToBeRegenerated.add(goal);
                }
            }
        }
        return sbsNeedingToBeRegenerated;
    }

    /**
     * Attaches the time allocation summary to the proposal and checks the
     * resulting time allocation breakdown.
     */
    private void generatePdfs(final ObsProposal obsProposal) {
        obsProposal.getProposalFeedback().getTimeAllocationBreakdown();
        // The summary is attached first and the breakdown is re-read afterwards, so the checks
        // below inspect the structure the summary produced.
        TASummaryGenerator.attachTASummary(obsProposal);
        final Log.Logger logger = Log.logger(this); 
        final TimeAllocationBreakdown proposalTab = obsProposal.getProposalFeedback().getTimeAllocationBreakdown();
        logger.info("TimeAllocationBreakdown " + proposalTab);
        // Failed structure or total checks are only logged as warnings; submission continues
        // regardless.
        if(!proposalTab.testExecutives()) {
            logger.warning("Invalid TimeAllocationBreakdown structure found.");
        }
        if(!proposalTab.testTotal()) {
            logger.warning("Invalid TimeAllocationBreakdown data found.");
        }
    }

    /**
     * Signals that the user declined or was refused at a confirmation step; perform catches it
     * separately and shows its message as information rather than as an error.
     */
    @SuppressWarnings("serial")
    private class ConfirmationNotGivenException extends Exception {
        ConfirmationNotGivenException() {
            super("Submission cancelled by user");
        }

        ConfirmationNotGivenException(String explanation) {
            super(explanation);
        }
    }

    /**
     * This method is to calculate new values for the P2G flag of BO objects.
     *
     * @param bo
     * @param problemModel - a ProblemListModel for the execution of Obs Unit Set
     *                     validation step.
     */
    private void updateP2GFlags(@NonNull BusinessObject bo, @NonNull ProblemListModel problemModel) {
        // Only an ObsProject can have its P2G flags computed; any other business object aborts
        // with an unchecked exception.
        if (!(bo instanceof ObsProject)) {
            throw new RuntimeException("BO should be of type ObsProject");
        }
        final Log.Logger logger = Log.logger(ValidatorSet.class);
        logger.info("P2G flags are being updated");

        // The alerter works from the problems recorded by the validation run that just completed.
        final P2GAlerter p2gAlerter = new P2GAlerter((ObsProject) bo);
        p2gAlerter.determineIfP2GAttentionNeeded(problemModel);
        // The shared pending flag is cleared once flags are established, so later submissions
        // recalculate only when isP2GFlagsRecalculationRequired finds a new trigger.
        P2GAlerter.getIsP2GFlagsToBeEstablished().getAndSet(false);
    }

    /**
     * This method looks for potentials validation executions that may have
     * affected the P2G flags of BOject. ObsUnitSet validation step does the
     * establishment of P2G flags. The prevention of unnecessary execution of
     * P2G-flag establishment is achieved by resorting to various triggers.
     *
     * @param validatorExecutionMap a map of executed/not-executed list of
     *                              validators. This is passed by validator set
     *                              subsequent to a run.
     * @return true if triggers indicate that P2G-flags are to be established.
     */
    private boolean isP2GFlagsRecalculationRequired(@NonNull HashMap<String, Set<AbstractValidator>> validatorExecutionMap) {
        // A flag still pending from earlier forces recalculation without inspecting the validator
        // map.
        if (P2GAlerter.getIsP2GFlagsToBeEstablished().get()) {
            return true;
        }
        // Excludes validators whose class is ObsUnitSetValidator or a supertype of it; any other
        // validator that actually ran counts as a trigger.
        final Predicate<AbstractValidator> obsUnitValidatorRan = new Predicate<AbstractValidator>() {
            @Override
            public boolean test(AbstractValidator aV) {
                if (aV.getClass().isAssignableFrom(ObsUnitSetValidator.class)) {
                    return false;
                }
                return aV.getIsValidatorRan().get();
            }
        };

        // Searches every validator set in the map. For example, a map holding one
        // ObsUnitSetValidator that ran and one other validator that did not yields false.
        final boolean isValidatorRan = validatorExecutionMap.entrySet().stream()
                .anyMatch(e -> e.getValue().stream().anyMatch(obsUnitValidatorRan));
        // The result is stored in the shared flag; when it is true, updateP2GFlags sets it back to
        // false after recalculating.
        P2GAlerter.getIsP2GFlagsToBeEstablished().getAndSet(isValidatorRan);
        return isValidatorRan;
    }

    @Override
    public void perform() {
        StoreInteractor myGUI = (StoreInteractor) this.getGui();
        final Log.Logger logger = Log.logger(this);

        try {
            // From here until the finally block, each failure or cancellation leaves through the
            // catch blocks, which clear the busy state.
            myGUI.busy(false, BUSY_START);
            logger.finer("Storing project to repository");
            final ObsProject obsproject = myGUI.getObsProject();

            // Not final: a non-DDT project in an editable state that is moved to a newer cycle is
            // later treated as inserted as new.
            boolean asNewInserted = myGUI.isProjectToBeStoredAsNew();
            if (asNewInserted && !myGUI.confirmAsNew()) {
                throw new ConfirmationNotGivenException();
            }
            myGUI.busy(false, BUSY_OTHER);

            // Both checks only throw and change nothing in the project, so a refusal at this point
            // leaves it untouched.
            this.checkDataOK(obsproject, myGUI);
            this.checkObjectionsAgainstUserSubmitting(obsproject);

            // The original status is captured before any reset or repair below, and every later
            // state decision compares against this value rather than the current status.
            final String previousState = obsproject.getStatus();
            final boolean isDDT = obsproject.getIsDDT();

            // A submitted DDT proposal cannot be re-submitted.
            if (isDDT && previousState.equals(StatusData.STATE_PHASE1SUBMITTED)) {
                String msg = "This DDT proposal has already been submitted.\n" +
                        "Sorry, you cannot re-submit a DDT proposal nor use it as a basis for a new project";
                myGUI.info(msg);
                return;
            }

            // Editable means the original state is one in which the PI may edit phase 1 science
            // goals; it controls cycle migration and summary generation below.
            boolean isEditable = ObsProject.getPIP1SGEditableStates().contains(previousState);
            if (obsproject.getPI().equals(userAuthenticator.getUsername()) && isEditable) {
                // If any investigator's executive was updated, submission stops so the PI can
                // review the change and submit again.
                if (projectRecycler.updateExecutivesOfInvestigators(obsproject)) {
                    GUIUtilities
                            .warning(null,
                                    "One or more investigators have changed to a Taiwanese institute "
                                            + "since their details were first entered. Please "
                                            + "check that their Executives are set correctly and resubmit.");
                    return;
                }
            }

            if (myGUI.isValidationSkippable()) {
                logger.info("Be aware that client-side validation on submission was skipped");
            } else {
                myGUI.busy(true, BUSY_VALIDATING);
                final DefaultProblemListModel problemModel = new DefaultProblemListModel();
                final ValidatorSet myValidatorSet = ValidatorSetFactory.createStandardValidatorSet();
                myValidatorSet.validate(obsproject, problemModel);
                // Only errors or worse block submission; warnings alone let it proceed.
                if (problemModel.hasErrorOrWorse()) {
                    throw new PersistenceException("project has validation errors", null, null,
                            "Re-run validation and correct all errors, first. Then retry to submit.",
                            "This project cannot be submitted because it is invalid.", null);
                }

                // If P2G flags recalculation is necessary, find flags and establish
                if (isP2GFlagsRecalculationRequired(myValidatorSet.getValidatorMap())) {
                    updateP2GFlags(obsproject, problemModel);
                }
            }

            // Redundant ephemeris data is removed after validation has seen the project and before
            // it is conditioned for storing.
            EphemerisCleaner.removeRedundantEphemeris(obsproject);
            myGUI.busy(false, BUSY_OTHER);

            // The target cycle is read before any moveToCurrentCycle call, so every later
            // comparison uses the project's original cycle.
            final String targetCycle = obsproject.getObsProposal().getCycle();
            // A non-editable DDT project stored in place needs explicit consent to go to a newer
            // cycle; the second argument tells the dialog whether it was already phase 1
            // submitted.
            if (!isEditable && isDDT && !asNewInserted && !myGUI.confirmSubmitToNewerCycle(targetCycle,
                    previousState.equals(StatusData.STATE_PHASE1SUBMITTED))) {
                throw new ConfirmationNotGivenException("Submission of old project to new cycle cancelled");
            }

            final AlmaPolicies policy = AlmaPolicies.getInstance();
            final String cycleFromPolicies = policy.getDDTCycleNumber();
            final String recentCycle;

            // The regular target cycle is the supplemental-call cycle while that call is enabled,
            // otherwise the standard cycle; DDT projects always use the separate DDT cycle.
            if (AlmaPolicies.getInstance().isSupplementalCallEnabled()) {
                recentCycle = policy.getSupplementalCallCycleNumber();
            } else {
                recentCycle = policy.getCycleNumber();
            }

            // An as-new copy is always moved to the current cycle for its kind, DDT or regular.
            if (asNewInserted) {
                MendMyStruct.moveToCurrentCycle(obsproject, isDDT ? cycleFromPolicies : recentCycle);
            }

            boolean cycleChanged = false;
            if (isEditable) {
                if (!asNewInserted) {
                    // An editable DDT project is moved silently when its cycle differs, while a
                    // regular project needs confirmation. Once moved, a regular project is handled
                    // as a new insertion, so it gets renewed ids and a reset status below; a DDT
                    // project keeps its ids and only sets cycleChanged.
                    if (isDDT) {
                        if (!targetCycle.equals(cycleFromPolicies)) {
                            cycleChanged = true;
                            MendMyStruct.moveToCurrentCycle(obsproject, cycleFromPolicies);
                        }
                    } else {
                        if (!targetCycle.equals(recentCycle)) {
                            if(!myGUI.confirmSubmitToNewerCycle(targetCycle,
                                    previousState.equals(StatusData.STATE_PHASE1SUBMITTED))) { 
                                throw new ConfirmationNotGivenException(
                                        "Submission of old project to new cycle cancelled");
                            }
                            cycleChanged = true;
                            MendMyStruct.moveToCurrentCycle(obsproject, recentCycle);
                            // Considering the submission as new.
                            asNewInserted = true;
                        }
                    }
                }

                // generate the TA tab data.
                myGUI.busy(true, BUSY_SUMMARIES);
                generatePdfs(obsproject.getObsProposal());
            } // if editable state.

            myGUI.busy(true, BUSY_CONDITIONING);
            if (asNewInserted) {
                // The true argument applies to as-new copies only; failures to renew ids are
                // logged at fine level and do not stop the submission.
                try {
                    MendMyStruct.renewIds(obsproject, true);
                } catch (UnknownEntityException e) {
                    logger.fine("Failure while renewing Entity-Ids of the project: " + e);
                } catch (EntityException e) {
                    logger.fine("Failure while renewing Entity-Ids of the project: " + e);
                }

                // A new phase 1 status is kept, phase 1 submitted drops back to new phase 1, and
                // any other status becomes new phase 2; the submission record is then cleared so
                // the copy carries no earlier history.
                if (!ObsProjectData.STATUS_NEWPHASE1.equals(previousState)) {
                    if (ObsProjectData.STATUS_PHASE1SUBMITTED.equals(previousState)) {
                        MendMyStruct.resetStatusFromPhase1SubmittedToNewPhase1(obsproject);
                    } else {
                        MendMyStruct.resetStatusToNewPhase2(obsproject);
                    }
                }
                obsproject.clearSubmissionRecord();
            }

            // Submittability is judged on the original status, not on any status reset just
            // applied.
            final boolean canSubmit = ObsProject.getSubmittableStates().contains(previousState);
            final boolean nonSubmittableState = !canSubmit;

            //the cycle has been changed. No need to check canSubmit;
            boolean forceSubmit = cycleChanged
                    || myGUI.getVariant() == ProjectRepository.StoreVariant.storeback;

            // Storing in place from a non-submittable state counts as a resubmission and needs its
            // own consent.
            if (!asNewInserted && nonSubmittableState && !myGUI.confirmResubmit()) {
                throw new ConfirmationNotGivenException();
            }
            // Submit confirmation is asked after a cycle change, or for an in-place store from a
            // submittable state when nothing forces it. The first argument is true for a new phase
            // 1 project or a moved cycle; for example, a moved DDT project stored in place is
            // asked here with true.
            if(cycleChanged || (!forceSubmit && canSubmit && !asNewInserted)) {
                // Get confirmation for a sane and submittable-state project
                if (!myGUI.confirmSubmit(ObsProjectData.STATUS_NEWPHASE1.equals(previousState) || cycleChanged, isDDT) ) {
                    throw new ConfirmationNotGivenException();
                }
            }

            // Check that user submitting actually relates to project.
            final boolean asNonPI = this.userAuthenticator != null
                    && !obsproject.getPI().equals(this.userAuthenticator.getUsername());

            if (asNonPI && !myGUI.confirmSubmitAsNonPI(isDDT)) {
                throw new ConfirmationNotGivenException();
            }

            // An outdated revision needs consent only for phase 2 projects; declining stops
            // without storing, while other states continue silently. In both continuing cases the
            // revision numbers of the documents, including attached files, are updated.
            if (!obsproject.isRevisionNumberOfProjectCurrent()) {
                if (ObsProject.isPhase2Project(previousState)
                        && !(GUIUtilities.confirm(null, "You are attempting to submit a project using a version "
                                + "of the OT from a more recent cycle than that used to create the original proposal. "
                                + "Do you wish to proceed?", GUIUtilities.DefaultResponse.NO))) {
                    myGUI.busy(false, BUSY_END);

                    return;
                }
                // Update the revision numbers of the project's documents, including files.
                ImpexFactory.updateRevisionNumbersOfDocuments(Apdm_to_BO.decomposeIncludingFiles(obsproject));
            }

            // If the project is not a new insertion, then Check if brokenness/approval is
            // being repaired
            if (!asNewInserted) {
                String it = previousState;
                if (it.equals(StatusData.STATE_BROKEN)) {
                    try {
                        MendMyStruct.pushStatusFromBrokenToRepaired(obsproject);
                    } catch (UnknownEntityException e) {
                        myGUI.error(e);
                    }
                } else if (it.equals(StatusData.STATE_APPROVED)) {
                    obsproject.setStatus(StatusData.STATE_PHASE2SUBMITTED);
                }
            }

            // Replace fake entity IDs
            try {
                // The false argument applies to every submission, unlike the as-new renewal above;
                // failures are only logged.
                MendMyStruct.renewIds(obsproject, false);
            } catch (EntityException | UnknownEntityException e) {
                logger.fine("Failure while randomising fake entity IDs: " + e);
            }

            try {
                // Every scheduling block is given the project's PI name before entity references
                // are sanitised; entity errors are shown to the user, but storing continues.
                List<SchedBlock> sbs = obsproject.getObsProgram().getObsPlan().findSchedBlocks();
                for (SchedBlock sb : sbs) {
                    sb.setPIName(obsproject.getPI());
                }
                MendMyStruct.sanitizeEntityRefs(obsproject);
            } catch (UnknownEntityException e) {
                myGUI.error(e);
            } catch (EntityException e) {
                myGUI.error(e);
            }

            ObsProject investig = null;
            try {
                myGUI.busy(true, BUSY_STORING_DATA);
                // The repository returns the stored project, and all post-processing below works
                // on that returned object rather than on the local one.
                investig = this.projectRepository().store(obsproject, myGUI.getVariant(),
                        myGUI.getProgressListener());
            } catch (PersistenceException e) {
                // A 409 conflict means the repository holds a different version; the user may
                // overwrite it with forceupdate, after which the JCS cache is reset. Declining
                // cancels, and any other error code is rethrown to the generic handler.
                if (e.getErrorCode() == 409) {
                    if (myGUI.confirmSubmitForceUpdate()) {
                        investig = this.projectRepository().store(obsproject,
                                ProjectRepository.StoreVariant.forceupdate, myGUI.getProgressListener());
                        MiscUtils.resetJCSCache();
                    } else {
                        myGUI.busy(false, BUSY_END);
                        throw new ConfirmationNotGivenException("Submission over conflicting version cancelled");
                    }
                } else {
                    myGUI.busy(false, BUSY_END);
                    throw e;
                }
            }
            ActionLog.performed("Submit", obsproject, "to archive");

            myGUI.busy(false, BUSY_POSTPROCESS);
            // Mark all document/elements as being sane again
            UserEditRestrictionController.getInstance().projectDocumentReset(investig,
                    new ImpexFactory.WorkingPersistenceData());
            StaleSBDetector.getInstance().resetSBFreshnessMap(investig);
            myGUI.busy(false, BUSY_END);
            myGUI.info(investig);
            myGUI.displayAfterStore(investig);
            myGUI.saveProjectAfterStore();

        } catch (final ConfirmationNotGivenException ce) {
            myGUI.busy(false, BUSY_END);
            logger.info(ce.getMessage());
            myGUI.info(ce.getMessage());
        } catch (final Exception ee) {
            myGUI.busy(false, BUSY_END);
            logger.log(Level.SEVERE, "Encountered failure while storing the project: " + ee, ee);
            myGUI.error(ee);
        } finally {
            // Runs on every exit, including the early returns, so the interactor is never left
            // busy.
            myGUI.busy(false, BUSY_END);
        }
    }
}
