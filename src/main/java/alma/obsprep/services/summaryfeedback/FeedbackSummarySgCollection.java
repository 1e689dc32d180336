/*
 * Pages through a proposal's science goals in the order the shared navigator gives, reusing one
 * science goal model and view for every page. The user object always stays the proposal. The goal
 * now shown is read back from the summary document in the view's model, and each step finds its
 * index in the navigator, moves one place and rebuilds the page.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.awt.print.Printable;

public class FeedbackSummarySgCollection extends FeedbackSummary implements ExportableFeedback {

    private final ScienceGoalSummaryModel sgModel;
    private final ScienceGoalSummaryView sgView;

    private final ObsProposalScienceGoalNavigator obsProposalScienceGoalNavigator;

    public FeedbackSummarySgCollection(ObsProposal obsProposal, ObsProposalScienceGoalNavigator obsProposalScienceGoalNavigator) {

        sgModel = new ScienceGoalSummaryModel();
        sgView = new ScienceGoalSummaryView(sgModel);

        setView(sgView);

        // Unlike the per-goal pages, buildPage never replaces this, so getObsProposal always
        // returns the proposal passed in here.
        setUserObject(obsProposal);

        this.obsProposalScienceGoalNavigator = obsProposalScienceGoalNavigator;

        // With no proposal or no goals, no page is built, and the navigation methods then stop at
        // their null checks.
        if (obsProposal == null || obsProposalScienceGoalNavigator.getScienceGoalCount() <= 0) {
            return;
        }

        buildPage(obsProposalScienceGoalNavigator.getScienceGoal(0));
    }

    /**
     * Set all the parameters displayed in this document
     */
    protected void buildPage(ScienceGoal scienceGoal) {

        // Resets this summary's view before the document is replaced, so callers that switch views
        // elsewhere still see the science goal view after a rebuild.
        setView(sgView);

        // The navigator is passed to the parameters along with the goal.
        ScienceGoalSummaryParameters summaryDocument =
                new ScienceGoalSummaryParameters(scienceGoal, obsProposalScienceGoalNavigator);
        summaryDocument.collectInfo();
        setSummaryDocument(summaryDocument);
    }

    private ObsProposal getObsProposal () {
        return (ObsProposal)userObject;
    }

    public BusinessObject getCurrentObject() {
        SummaryDocument summaryDocument = (SummaryDocument) view.getModel().getDocument();
        return summaryDocument == null ? null : summaryDocument.getUserObject();
    }

    @Override
    public boolean hasNext() {

        if (getObsProposal() == null) {
            return false;
        }

        BusinessObject userObject = getCurrentObject();

        if (userObject == null) {
            return false;
        }

        ScienceGoal scienceGoal = (ScienceGoal) userObject;

        // A goal that is not in the navigator gives -1 and is treated as having no neighbours.
        int index = obsProposalScienceGoalNavigator.indexOf(scienceGoal);
        if (index == -1) {
            return false;
        }

        // For example, with 4 goals the last index is 3, so index 3 gives 3 < 3, which is false.
        return index < obsProposalScienceGoalNavigator.getScienceGoalCount() - 1;
    }

    @Override
    public boolean hasPrev() {

        if (getObsProposal() == null) {
            return false;
        }

        BusinessObject userObject = getCurrentObject();

        if (userObject == null) {
            return false;
        }

        ScienceGoal scienceGoal = (ScienceGoal) userObject;

        int index = obsProposalScienceGoalNavigator.indexOf(scienceGoal);
        if (index == -1) {
            return false;
        }

        return index > 0;
    }

    @Override
    public void showNext() {
        if (!hasNext()) {
            return;
        }

        if (getObsProposal() == null) {
            return;
        }

        BusinessObject businessObject = getCurrentObject();

        int index = obsProposalScienceGoalNavigator.indexOf((ScienceGoal) businessObject);

        // hasNext has already checked that index + 1 is within range.
        ScienceGoal scienceGoal = obsProposalScienceGoalNavigator.getScienceGoal(index + 1);

        buildPage(scienceGoal);
    }

    @Override
    public void showPrev() {
        if (!hasPrev()) {
            return;
        }

        if (getObsProposal() == null) {
            return;
        }

        BusinessObject businessObject = getCurrentObject();

        int index = obsProposalScienceGoalNavigator.indexOf((ScienceGoal) businessObject);

        ScienceGoal scienceGoal = obsProposalScienceGoalNavigator.getScienceGoal(index - 1);

        buildPage(scienceGoal);
    }

    @Override
    public Printable getAllPagePrintable() {
        return new CompleteProposalPrintable(getObsProposal());
    }

    @Override
    public PdfExporter getPdfExporter() {
        AllScienceGoalsExporter exporter = new AllScienceGoalsExporter(sgView.createOfflinePDFView());
        exporter.setObsProposal(getObsProposal());
        return exporter;
    }
}
