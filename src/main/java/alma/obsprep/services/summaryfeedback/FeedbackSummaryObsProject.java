/*
 * Steps a user through one observing project's summary pages in a fixed order: the proposal page,
 * then the joint proposal page when the proposal is flagged as joint, then each science goal in
 * the order the navigator gives. Three child summaries each own a view, and the inherited view
 * field is switched between them. The current position is not stored separately; getCurrentObject
 * works it out from which view is showing. All three children and the navigator are built from the
 * one proposal, so the indexes used here and in the science goal collection refer to the same
 * goals.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.awt.print.Printable;

/**
 * Feedback at the observing project level.
 */
public class FeedbackSummaryObsProject extends FeedbackSummary implements ExportableFeedback {

    private FeedbackSummaryObsProposal proposalSummary;
    private FeedbackSummaryJointProposal jointProposalSummary;
    private FeedbackSummarySgCollection allScienceGoalsSummary;
    private ObsProposal obsProposal;
    /**
     * Shared with allScienceGoalsSummary, so both classes index science goals in the same order.
     */
    private ObsProposalScienceGoalNavigator obsProposalScienceGoalNavigator;

    /**
     * On a null project or a failed proposal lookup the constructor returns early and leaves
     * obsProposal null, so hasNext and hasPrev report false and showNext and showPrev do nothing.
     */
    public FeedbackSummaryObsProject(ObsProject obsProject){
        if (obsProject == null) {
            Log.logger(this).warning("Project must not be null");
            return;
        }

        setUserObject(obsProject);

        try {
            obsProposal = obsProject.getObsProposal();
        } catch (UnknownEntityException exc) {
            Log.logger(this).warning("Can not get proposal : " + exc.getMessage());
            return;
        }

        assert obsProposal != null;

        obsProposalScienceGoalNavigator = new ObsProposalScienceGoalNavigator(obsProposal, true);

        proposalSummary = new FeedbackSummaryObsProposal(obsProposal);
        jointProposalSummary = new FeedbackSummaryJointProposal(obsProposal);
        allScienceGoalsSummary = new FeedbackSummarySgCollection(obsProposal, obsProposalScienceGoalNavigator);

        // default is the obsproposal
        setView(proposalSummary.view);
    }

    /**
     * Views are compared by identity. The proposal and joint pages map straight to their business
     * objects. Any other view is a science goal page, whose current goal is read back from the
     * summary document held by the view's model, or null if that model holds no document.
     */
    public Object getCurrentObject() {
        if (view == proposalSummary.view) {
            return obsProposal;
        } else if (view == jointProposalSummary.view) {
            return obsProposal.getJointProposal();
        }

        SummaryDocument summaryDocument = (SummaryDocument) view.getModel().getDocument();

        return summaryDocument == null ? null : summaryDocument.getUserObject();
    }

    /**
     * Forward order is proposal, then joint page if flagged, then goals. For example, a non-joint
     * proposal with 3 goals has a next page from the proposal page, and from goals at index 0 and
     * 1, but not from index 2, because 2 < 3 - 1 is false.
     */
    @Override
    public boolean hasNext() {

        if (obsProposal == null) {
            return false;
        }

        Object userObject = getCurrentObject();

        if (userObject == null) {
            return false;
        }
        if (userObject == obsProposal) {
            // if we are in the obs proposal is it a joint proposal ??
            JointProposal jointProposal = obsProposal.getJointProposal();

            if (jointProposal != null && jointProposal.getIsJointProposal()) {
                return true;
            } else {
                return obsProposalScienceGoalNavigator.getScienceGoalCount() > 0;
            }
        } else if (userObject instanceof JointProposal) {
            return obsProposalScienceGoalNavigator.getScienceGoalCount() > 0;
        } else if (userObject instanceof ScienceGoal) {
            // A goal the navigator does not know gives index -1 and no next page.
            int index = obsProposalScienceGoalNavigator.indexOf((ScienceGoal) userObject);
            if (index == -1) {
                return false;
            }

            return index < obsProposalScienceGoalNavigator.getScienceGoalCount() - 1;
        }

        Log.logger(this).warning("Unexpected object : " + userObject);

        return false;
    }

    /**
     * Any joint or science goal page can step back, because the first goal falls back to the joint
     * or proposal page. Only the proposal page is the start.
     */
    @Override
    public boolean hasPrev() {

        if (obsProposal == null) {
            return false;
        }

        Object userObject = getCurrentObject();

        if (userObject == null) {
            return false;
        }

        if (userObject == obsProposal) {
            return false;
        } else if (userObject instanceof JointProposal) {
            return true;
        } else if (userObject instanceof ScienceGoal) {
            return true;
        }

        Log.logger(this).warning("Unexpected object : " + userObject);

        return false;
    }

    @Override
    public void showNext() {
        if (!hasNext()) {
            return;
        }

        if (obsProposal == null) {
            return;
        }

        Object userObject = getCurrentObject();

        if (userObject == obsProposal) {
            // if we are in the obs proposal is it a joint proposal ??
            JointProposal jointProposal = obsProposal.getJointProposal();

            if (jointProposal != null && jointProposal.getIsJointProposal()) {
                setView(jointProposalSummary.view);
                jointProposalSummary.buildPage(obsProposal);
            } else {
                setView(allScienceGoalsSummary.view);
                allScienceGoalsSummary.buildPage(obsProposalScienceGoalNavigator.getScienceGoal(0));
            }
        } else if (userObject instanceof JointProposal) {
            setView(allScienceGoalsSummary.view);
            allScienceGoalsSummary.buildPage(obsProposalScienceGoalNavigator.getScienceGoal(0));
        } else {
            // The science goal view is already showing here, so only the page is rebuilt. hasNext
            // has already checked that index + 1 is below the goal count.
            ScienceGoal scienceGoal = (ScienceGoal) userObject;

            int index = obsProposalScienceGoalNavigator.indexOf(scienceGoal);

            allScienceGoalsSummary.buildPage(obsProposalScienceGoalNavigator.getScienceGoal(index + 1));
        }
    }

    @Override
    public void showPrev() {
        if (!hasPrev()) {
            return;
        }

        if (obsProposal == null) {
            return;
        }

        Object userObject = getCurrentObject();

        if (userObject instanceof ScienceGoal) {
            int index = obsProposalScienceGoalNavigator.indexOf((ScienceGoal) userObject);

            // The first goal steps back to the joint page when the proposal is flagged as joint,
            // and otherwise to the proposal page, which mirrors the forward order in showNext.
            if (index == 0) {
                JointProposal jointProposal = obsProposal.getJointProposal();
                if (jointProposal != null && jointProposal.getIsJointProposal()) {
                    jointProposalSummary.buildPage(obsProposal);
                    setView(jointProposalSummary.view);
                } else {
                    proposalSummary.buildPage(obsProposal);
                    setView(proposalSummary.view);
                }
            } else {
                setView(allScienceGoalsSummary.view);
                allScienceGoalsSummary.buildPage(obsProposalScienceGoalNavigator.getScienceGoal(index - 1));
            }
        } else if (userObject instanceof JointProposal) {
            // The joint page always sits straight after the proposal page.
            proposalSummary.buildPage(obsProposal);
            setView(proposalSummary.view);
        }
    }

    @Override
    public Printable getAllPagePrintable() {
        return new CompleteProposalPrintable(obsProposal);
    }

    /**
     * Makes an offline PDF view from each of the three page views and casts it to its concrete
     * type, so the exporter can render the proposal, joint and science goal sections for the same
     * proposal.
     */
    @Override
    public PdfExporter getPdfExporter() {
        ProposalSummaryView proposalView = (ProposalSummaryView) proposalSummary.view.createOfflinePDFView();
        JointProposalSummaryView jointProposalView =
                (JointProposalSummaryView) jointProposalSummary.view.createOfflinePDFView();
        ScienceGoalSummaryView sciGoalView = (ScienceGoalSummaryView) allScienceGoalsSummary.view.createOfflinePDFView();
        CompleteProposalExporter exporter = new CompleteProposalExporter(proposalView, jointProposalView, sciGoalView);
        exporter.setObsProposal(obsProposal);
        return exporter;
    }
}
