/*
 * Wraps the bound proposal document with proposal-level logic: defaults applied on construction
 * and in initAsNew, a name that falls back to the linked ObsProject's project name, and
 * classification by type code or type text (ToO, large program, VLBI, phased array). The time
 * totals split each science goal into source clusters with SourceClusterDetector and add up
 * per-cluster estimates. Any cluster that cannot be estimated is logged and skipped, so a total
 * can be partial. The static VLBI checks find the current project through the controller and fall
 * back to the last project loaded through ImpexFactory. Legacy "Standard" type text is rewritten
 * to the policy's standard type whenever it is read or written.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ObsProposalRefT;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.data.InvestigatorData;
import alma.obsprep.bo.obsproposal.data.ObsProposalData;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Time;

import java.util.Collection;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * The business object for an Observing Proposal. Extends the data container from the CASTOR binding.
 */
public class ObsProposal extends ObsProposalData implements HashCodeGeneratorInterface {

    /**
     * Stays -1 until generateObjectHash runs, and nothing here recomputes it. getObjectHash and
     * toString return this cached value, not one derived from the current content.
     */
    private int objectHash = -1;

    /**
     * Clears the flag and the stored reason texts together, undoing what addForAttention sets.
     */
    public void resetAttentionFlag() {

        setAttentionFlag(false);
        clearAttentionReason();
    }

    /**
     * Compares the cycle text only. A cycle such as "10.2" counts and "10.1" does not, and
     * StringUtils.endsWith gives false for a null cycle.
     */
    public boolean isSupplementalCallProposal() {

        return StringUtils.endsWith(getCycle(), ".2");

    }

    /**
     * Each constant carries display text. addForAttention stores that text rather than the
     * constant, so reasons are kept as plain strings.
     */
    public enum AttentionReasons {
        SMALLTEXTINPDF("Too much of the PDF text is less than 12 point.");

        private String reason;

        AttentionReasons(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Thrown by isUserCoI when the controller has no UserAuthenticator, so the caller can tell
     * "unknown" apart from "not a member".
     */
    public static class UnableToDetermineIfUserIsCoIException extends Exception {
    }

    /**
     * Thrown by isUserCoPI when there is no authenticator to identify the current user.
     */
    public static class UnableToDetermineIfUserIsCoPIException extends Exception {
    }

    /**
     * Raises the flag and appends the enum's reason text. A null argument fails on the field
     * access after the flag is already set.
     */
    public void addForAttention(AttentionReasons reasons) {

        setAttentionFlag(true);
        addAttentionReason(reasons.reason);

    }

    /**
     * Constructor.
     */
    public ObsProposal(alma.entity.xmlbinding.obsproposal.ObsProposal castorObsProposal) {
        super(castorObsProposal);

        // if student project is not set, default it to false
        if (!castorObsProposal.hasStudentProject()) {
            // Writes the default onto the binding object the caller passed in, so the caller's
            // instance is changed as well.
            castorObsProposal.setStudentProject(false);
        }
    }

    // ********************************************
    // Base methods called only from CRUD operations
    // ********************************************
    /**
     * Initialize this observing proposal as a new one. This method is intended to be called after the constructor.
     */
    @Override
    public void initAsNew() {
        super.initAsNew();
        AlmaPolicies policies = AlmaPolicies.getInstance();
        // Takes the supplemental-call cycle number when the policy enables it and the regular
        // cycle number otherwise. That choice decides what isSupplementalCallProposal later
        // reports.
        this.setCycle(policies.isSupplementalCallEnabled() ? policies.getSupplementalCallCycleNumber()
                : policies.getCycleNumber());
        this.setPrincipalInvestigator(InvestigatorData.createInvestigator());
        this.getProposalFeedback().getTimeAllocationBreakdown();
        // Continuation is forced to false only for these two telescope selections; any other
        // selection keeps the inherited value.
        if (Telescope.getTelescopeSelection() == Telescope.ESALMA
                || Telescope.getTelescopeSelection() == Telescope.Cycle2) {
            this.setContinuation(false);
        }
        // The title lives in the linked ObsProject, so this blanking only happens if getObsProject
        // can supply a project at this point.
        this.setTitle(""); // !!! always set to blank !!!
        this.setStudentProject(false);
        this.setMentor(Investigator.createInvestigator());
        this.setJointProposal(JointProposal.createJointProposal());
        this.setSchedulingFeasibility(false);
    }

    /**
     * Sets document version to 1.
     */
    @Override
    public ObsProposalRefT getReference() {
        // The version is overwritten on every call, so any version held by the parent reference is
        // replaced with "1" before it is returned.
        ObsProposalRefT ref = super.getReference();
        ref.setDocumentVersion("1");
        return ref;
    }

    /**
     * Used to display the object as a string in a labels and tool tips
     * 
     * @see alma.obsprep.bo.Base#toTreeString(int, boolean, boolean)
     */
    @Override
    public String toTreeString(int indentLevel, boolean displayPopupText, boolean includePopups) {
        // Calls the parent's getNameOrDefault directly, so tree labels and tool tips do not pass
        // through the title fallback in the override below.
        return super.getNameOrDefault();
    }

    @Override
    public String getNameOrDefault() {
        // Order of preference is a non-blank name, then a non-blank title, then the parent
        // default. For example, name "  " with project name "M87 survey" returns "M87 survey".
        String name = getName();

        if (name == null || name.trim().length() == 0) {
            name = getTitle();
            if (name == null || name.trim().length() == 0) {
                // fall through to the default name
            } else {
                return name;
            }
        }
        return super.getNameOrDefault();
    }

    /*************************************
     * Misc Getters and setters for this ObsProposal (often reference values) *
     *************************************/

    public String getTitle() {
        // The title is not kept on the proposal; it is the ObsProject's project name. It stays ""
        // when there is no project or the project cannot be resolved.
        String title = "";
        try {
            ObsProject obsProject = this.getObsProject();
            if (obsProject != null) {
                title = obsProject.getProjectName();
            }
        } catch (UnknownEntityException e) {
            // The ObsProject was not available, and that is o.k.
        }
        return title;
    }

    /**
     * Silently does nothing when the ObsProject is absent or unresolvable, so a title set before
     * the project is attached is lost.
     */
    public void setTitle(String title) {
        try {
            ObsProject obsProject = this.getObsProject();
            if (obsProject != null) {
                obsProject.setProjectName(title);
            }
        } catch (UnknownEntityException e) {
            // The ObsProject was not available, and that is o.k.
        }
    }

    public Time getTotalRequestedTime() {

        // Shorthand for the 12m total with TP included, which counts stand-alone ACA clusters as
        // max(7m, TP).
        return getTotalRequestedTime(Array.ARRAY_12M, true);

    }

    /**
     * For each cluster, takes the larger of TP time (zero unless the goal uses TP) and 7m time,
     * then sums over all clusters. For example, TP 2h and 7m 3h adds 3h.
     */
    public Time getTotalOtherTime() {
        Time totalOtherTime = Time.createTime();
        Time otherTime = null;
        for (ScienceGoal scienceGoalFirstPass : this.getAbstractScienceGoalScienceGoal()) {

            SourceClusterDetector detector = new SourceClusterDetector(scienceGoalFirstPass);
            Collection<ScienceGoal> acaClusters = null;
            try {
                acaClusters = detector.splitScienceGoalIntoSourceClusters();
            } catch (InvalidObsProgramParametersException e) {
                // A failure to split a goal aborts the whole total, unlike failures within a
                // cluster, which are only logged.
                throw new WizardSBGenerationException(e);
            }

            for (ScienceGoal scienceGoal : acaClusters) {

                try {
                    Time tpTime = scienceGoal.getPerformanceParameters().gettrueUseTP() ? scienceGoal
                            .getTotalRequestedTime(Array.ARRAY_TP) : Time.createTimeSec(0.0);
                    Time _7mTime = scienceGoal.getTotalRequestedTime(Array.ARRAY_7M);
                    otherTime = (tpTime.isGreaterThan(_7mTime) ? tpTime : _7mTime);
                    totalOtherTime.aggregate(otherTime);
                    Log.logger(this).info(
                            " In TotalOtherTime:  tpTime = " + tpTime + " , 7m Time  = " + _7mTime + ", other time = "
                                    + otherTime + "new totalOtherTime = " + totalOtherTime);
                } catch (InvalidObsProgramParametersException e) {
                    // Log and continue with the remaining clusters.
                    Log.logger(this).warning(e.getMessage());
                }
            }
        }
        return totalOtherTime;
    }

    /**
     * The array type selects the rule. For 12M, with includeTP, stand-alone ACA clusters add
     * max(7m, TP) and other clusters add their 12m time without ACA. For other arrays, the flags
     * come from the unclustered goal.
     */
    public Time getTotalRequestedTime(Array arrayType, boolean includeTP) {
        Time totalTimeRequested = Time.createTime();
        Time timeForThisScienceGoal = null;

        for (ScienceGoal scienceGoal1stPass : this.getAbstractScienceGoalScienceGoal()) {
            // Reset once per unclustered goal, not once per cluster.
            timeForThisScienceGoal = Time.createTime();

            SourceClusterDetector detector = new SourceClusterDetector(scienceGoal1stPass);
            Collection<ScienceGoal> acaClusters = null;
            try {
                acaClusters = detector.splitScienceGoalIntoSourceClusters();
            } catch (InvalidObsProgramParametersException e) {
                // turn into an unexpected...no need for a process halting one
                throw new WizardSBGenerationException(e);
            }

            for (ScienceGoal scienceGoal : acaClusters) {
                try {
                    if (arrayType.equals(Array.ARRAY_12M)) {
                        if (scienceGoal.isStandAloneACA()) {
                            // time for standalone ACA is counted as max(TP, 7m)
                            if (includeTP) {
                                Time _7mTime = scienceGoal.getTotalRequestedTime(Array.ARRAY_7M);
                                Time tpTime = scienceGoal.getTotalRequestedTime(Array.ARRAY_TP);
                                // Only evaluated when the JVM runs with assertions enabled;
                                // otherwise Time.max receives the values unchecked.
                                assert (_7mTime != null) && (tpTime != null);
                                timeForThisScienceGoal = Time.max(_7mTime, tpTime);
                            }
                        } else {
                            timeForThisScienceGoal = scienceGoal.getTotalTimeForSGWithoutACA(false);
                        }
                    } else {
                        // read from the unclustered science goal
                        boolean simultaneous12and7Observation = scienceGoal1stPass.getPerformanceParameters()
                                .isSimultaneous12and7Observation();
                        SchedBlockExpert schedBlockExpert = SchedBlockExpert.getInstance(scienceGoal1stPass);

                        // if user selects Array Type TotalPower but "use TP Array is unchecked then ignore the time
                        // requested for TP
                        if (Array.isTP(arrayType) && simultaneous12and7Observation && !schedBlockExpert.getUseTPArray()) {
                            timeForThisScienceGoal = Time.createTimeSec(0.0);
                        } else {
                            // When 12m and 7m observe simultaneously, the 12m estimate is used for
                            // whichever non-12M array was asked for.
                            timeForThisScienceGoal = scienceGoal
                                    .getTotalRequestedTime(simultaneous12and7Observation ? Array.ARRAY_12M : arrayType);
                        }
                    }

                    totalTimeRequested.aggregate(timeForThisScienceGoal);
                } catch (InvalidObsProgramParametersException | ObservingTimeCalculator.UnableToCalculateTimeEstimateException e) {
                    // Log and continue with the remaining clusters.
                    Log.logger(this).warning(e.getMessage());
                }

            }

        }
        return totalTimeRequested;
    }

    private boolean isNonStandardMode(@NonNull ScienceGoal clusteredScienceGoal) {

        boolean isNonStandard;
        try {

            Collection<?> nonStandardModes = SingleFieldScienceGoalModel
                    .establishNonStandardObservingModes(clusteredScienceGoal);
            isNonStandard = !nonStandardModes.isEmpty();

        } catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException e) {
            // fall back to the science goal's mode
            isNonStandard = (clusteredScienceGoal.getMode().equals(ScienceGoal.MODE_OTHER));
        }
        return isNonStandard;

    }

    /**
     * Sums the 12m time without ACA for every cluster judged non-standard by isNonStandardMode;
     * standard clusters add nothing.
     */
    public Time getTotal12mNonStandardTime() {
        Time totalTimeInNonStandardModesOn12M = Time.createTime();

        for (ScienceGoal scienceGoal1stPass : this.getAbstractScienceGoalScienceGoal()) {

            SourceClusterDetector detector = new SourceClusterDetector(scienceGoal1stPass);
            Collection<ScienceGoal> acaClusters = null;
            try {
                acaClusters = detector.splitScienceGoalIntoSourceClusters();
            } catch (InvalidObsProgramParametersException e) {
                throw new WizardSBGenerationException(e);
            }

            for (ScienceGoal scienceGoal : acaClusters) {

                if (isNonStandardMode(scienceGoal)) {
                    try {
                        Time _12m_time90 = scienceGoal.getTotalTimeForSGWithoutACA(false);
                        // Each cluster's time is converted to hours before it is added to the
                        // running total.
                        _12m_time90.convertToUnit(Time.UNIT_H);

                        totalTimeInNonStandardModesOn12M.aggregate(_12m_time90);
                    } catch (ObservingTimeCalculator.UnableToCalculateTimeEstimateException e) {
                        // Log and continue with the remaining clusters.
                        Log.logger(this).warning(e.getMessage());
                    }
                }
            }
        }
        return totalTimeInNonStandardModesOn12M;
    }

    /**
     * Null-safe check for proposal type code "T".
     */
    public boolean isToO() {
        String proposalTypeCode = getProposalTypeCode();
        return proposalTypeCode != null && proposalTypeCode.equals("T");
    }

    public boolean isVLBIorPhasedArray() {
        // Goes through the overridden getProposalTypeString, so it may rewrite legacy "Standard"
        // text. Matching ignores case and surrounding spaces.
        return (StringUtils.equalsIgnoreCase(this.getProposalTypeString().trim(), "VLBI") || (this.isPhasedArray()));
    }

    public boolean isVLBI() {
        return StringUtils.equalsIgnoreCase(this.getProposalTypeString().trim(), "VLBI");

    }

    public boolean isPhasedArray() {
        return StringUtils.equalsIgnoreCase(this.getProposalTypeString().trim(), "Phased Array");
    }

    /**
     * Declared here with a fixed serialVersionUID; this file neither throws nor catches it.
     */
    public static class VLBIProposalDetectedException extends Exception {

				private static final long serialVersionUID = -2007913573548351272L;
    }
    
    public static boolean isProposalPhasedArray() throws UnknownEntityException {
        ObsProject op = null;
        try {
           // Any exception from the controller path, not just a missing instance, switches to the
           // last project loaded through ImpexFactory.
           op = ObservingToolController.getMyInstance().getPrimaryProject();
        } catch (Exception e) {
            op = ImpexFactory.getInstance().getLastObsProjectLoaded();
        }
        // With no project from either source, the answer is false rather than an exception.
        if (op == null) {
           return false; 
        }
        return op.getObsProposal().isPhasedArray();
    }

    
    /**
     * Checks single-letter project codes; "V" and "P" match, and any other code, including lower
     * case, does not.
     */
    public static boolean isProjectCodeVLBIRelated(@NonNull String projectCode) {
        return projectCode.equals("V") || projectCode.equals("P");
    }

    /**
     * Same project lookup as isProposalPhasedArray. True when the type text is "VLBI" (ignoring
     * case) or the proposal is phased array.
     */
    public static boolean isVLBIRelated() throws UnknownEntityException {
        ObsProject op = null;
        try {
           op = ObservingToolController.getMyInstance().getPrimaryProject();
        } catch (Exception e) {
            op = ImpexFactory.getInstance().getLastObsProjectLoaded();
        }
        if (op == null) {
           return false; 
        }
        ObsProposal obsProposal = op.getObsProposal();
        return (StringUtils.equalsIgnoreCase(obsProposal.getProposalTypeString().trim(), "VLBI") || (obsProposal.isPhasedArray()));
    }

    public static boolean isProposalVLBI() throws UnknownEntityException {
        ObsProject op = null;
        try {
           op = ObservingToolController.getMyInstance().getPrimaryProject();
        } catch (Exception e) {
            op = ImpexFactory.getInstance().getLastObsProjectLoaded();
        }
        if (op == null) {
           return false; 
        }
        ObsProposal obsProposal = op.getObsProposal();
        // isProposalPhasedArray repeats the controller and ImpexFactory lookup independently of
        // the project already found above.
        if (isProposalPhasedArray()) return false;
        return StringUtils.equalsIgnoreCase(obsProposal.getProposalTypeString().trim(), "VLBI");
    }

    
    /**
     * Null-safe check for proposal type code "L".
     */
    public boolean isLargeProgram() {
        String proposalTypeCode = getProposalTypeCode();
        return proposalTypeCode != null && proposalTypeCode.equals("L");
    }

    /**
     * Used by isProjectTypeVLBIRelated, where matching is exact and case-sensitive, unlike the
     * case-insensitive instance checks.
     */
    private static final String VLBI_PROJECT_TYPE = "VLBI";
    public static final String PHASED_ARRAY_MODE_PROJECT_TYPE = "Phased Array";

    /**
     * Legacy proposal type text that is translated to the policy's standard proposal type.
     */
    private static final String STANDARD_PROJECT = "Standard";


    /**
     * A getter with a side effect: legacy "Standard" text (any case, surrounding spaces) is
     * replaced by the policy text for code "S" and written back, so later reads return the
     * translated text. A null stored value fails on trim.
     */
    @Override
    public String getProposalTypeString() {
        AlmaPolicies policies = AlmaPolicies.getInstance();
        String xmlText = super.getProposalTypeString();
        if (StringUtils.equalsIgnoreCase(xmlText.trim(), STANDARD_PROJECT)) {
            String translatedText = policies.getProposalTypeForCode("S");
            this.setProposalTypeString(translatedText);
            return translatedText;
        } else {
            return xmlText;
        }
    }

    /**
     * Applies the same translation on write, so the legacy text is not stored through this setter.
     */
    @Override
    public void setProposalTypeString(String proposalTypeString) {
        AlmaPolicies policies = AlmaPolicies.getInstance();
        if (StringUtils.equalsIgnoreCase(proposalTypeString.trim(), STANDARD_PROJECT)) {
            String translatedText = policies.getProposalTypeForCode("S");
            super.setProposalTypeString(translatedText);
        } else {
            super.setProposalTypeString(proposalTypeString);
        }
    }

    @Override
    public void updateLocalReference() {
        AlmaPolicies policies = AlmaPolicies.getInstance();
        // The getter call already performs the translation, so this branch rewrites the value only
        // if the translated text still matches "Standard".
        if (StringUtils.equalsIgnoreCase(this.getProposalTypeString().trim(), STANDARD_PROJECT)) {
            String translatedText = policies.getProposalTypeForCode("S");
            this.setProposalTypeString(translatedText);
        }
    }

    /**
     * Returns true at the first ScienceGoal that uses ACA. Other AbstractScienceGoal kinds are
     * ignored, and no goals gives false.
     */
    public boolean isACAUsed() {
        for (AbstractScienceGoal abstractSG : this.getAbstractScienceGoal()) {
            if (abstractSG instanceof ScienceGoal) {
                ScienceGoal sg = (ScienceGoal) abstractSG;
                if (sg.getPerformanceParameters().gettrueUseACA()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the revision of the underlying document to the current document revision number.
     * 
     * @throws ObsProject.UnableToGetDocumentRevisionNumberException
     */
    public void updateRevisionNumberToCurrent() throws ObsProject.UnableToGetDocumentRevisionNumberException {
        // The revision is written straight onto the binding object. The method declares the
        // revision-lookup exception and lets it propagate.
        String currentRevisionNumber = MiscUtils.getCurrentDocumentRevisionNumber();
        this.getCastorObject().setRevision(currentRevisionNumber);
    }

    /**
     * True as soon as a target in any ScienceGoal is non-sidereal and named exactly as the Sun
     * constant; a non-sidereal target under another name does not count.
     */
    public boolean isProjectSunBased() {
        for (AbstractScienceGoal curAbstractSG : this.getAbstractScienceGoal()) {
            if (curAbstractSG instanceof ScienceGoal) {
                ScienceGoal currentScienceGoal = (ScienceGoal) curAbstractSG;
                for (TargetParameters curTarget : currentScienceGoal.getTargetParameters()) {
                    if (curTarget.getNonSiderealMotion()
                            && curTarget.getSourceName().equals(TargetParameters.SOLARSYSTEMOBJECT_SUN)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if any science goal of this proposal is marked as time constrained.
     */
    public boolean isTimeConstrained() {
        boolean isTimeConstrained = false;
        // Non-ScienceGoal entries are skipped, and the loop stops at the first time-constrained
        // goal.
        for (AbstractScienceGoal aSciGoal : this.getAbstractScienceGoal()) {
            if (aSciGoal instanceof ScienceGoal) {
                ScienceGoal sciGoal = (ScienceGoal) aSciGoal;

                if (sciGoal.getPerformanceParameters().getIsTimeConstrained()) {
                    isTimeConstrained = true;
                    break;
                }

            }
        }
        return isTimeConstrained;
    }

    /**
     * Exact, case-sensitive comparison against the two type constants. Lombok rejects a null name
     * with NullPointerException.
     */
    public static boolean isProjectTypeVLBIRelated(@NonNull String typeName) {
       return typeName.equals(PHASED_ARRAY_MODE_PROJECT_TYPE) || typeName.equals(VLBI_PROJECT_TYPE);        
    }
    
    /**
     * True when the authenticated username equals the user id of any co-investigator; no
     * co-investigators gives false.
     */
    public boolean isUserCoI() throws UnableToDetermineIfUserIsCoIException {
    	UserAuthenticator auth = ObservingToolController.getMyInstance().getUserAuthenticator();
        if (auth != null) {
        String authenticatedUser = auth.getUsername();
        return Stream.of(getCoInvestigator()).map(i -> i.getUserId()).anyMatch(s -> s.equals(authenticatedUser));
        } else {
        	throw new UnableToDetermineIfUserIsCoIException();
        }
    }
    
    /**
     * Same check against the co-principal investigators, with its own exception when there is no
     * authenticator.
     */
    public boolean isUserCoPI() throws UnableToDetermineIfUserIsCoPIException {
    	UserAuthenticator auth = ObservingToolController.getMyInstance().getUserAuthenticator();
    	if (auth != null) {
        String authenticatedUser = auth.getUsername();
        return Stream.of(getCoPrincipalInvestigator()).map(i -> i.getUserId()).anyMatch(s -> s.equals(authenticatedUser));
    	} else {
    		throw new UnableToDetermineIfUserIsCoPIException();
    	}
    }
    
    /** 
     * Clears out spectral averaging settings for all spectral windows of each science goal in the project.
     */
    public void resetTDMSpectralAveragingForProposal () {

        for (ScienceGoal sg : this.getAbstractScienceGoalScienceGoal()) {
            // SpectralSetupParameters has SingleContinuumCorrelator Mode value
            
            SpectralSetupParameters ssps = sg.getSpectralSetupParameters();
            // Assigns fixed values rather than removing them: low-resolution continuum correlator
            // mode for the goal, then smoothing factor 1 for each science spectral window.
            ssps.setSingleContinuumCorrelatorMode(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_LOWRES);
            
            Stream.of(ssps.getAbstractScienceSpectralWindowScienceSpectralWindow())
                                                .forEach(asw -> {
                                                                    asw.getAdvancedWindowSetup().setSmoothingFactor(1);
                                                                });
        }
    }
    
    @Override
    public void generateObjectHash() {
        // Hashes the string form produced by MiscUtils for the whole object. It must be called
        // again after any change for getObjectHash and toString to reflect it.
        objectHash = MiscUtils.convertToString(this).hashCode();
    }
    
    @Override
    public String toString() {
        // Shows only the cached hash, so it reads -1 before generateObjectHash has run.
        return "ObsProposal(objectHash=" + this.getObjectHash() + ")";
    }
    
    @Override
    public int getObjectHash() {
        return this.objectHash;
    }

}
