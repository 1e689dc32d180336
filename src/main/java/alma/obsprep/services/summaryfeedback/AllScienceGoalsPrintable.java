/*
 * Builds every printable page up front. For each goal from the navigator it collects the summary
 * parameters, binds them to a fresh model and view, and wraps that view. print then hands page n
 * to the n-th wrapper. Subclasses share the protected list and can insert their own pages ahead of
 * the goal pages.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints the page of every (cluster) science goal of a proposal, one printed page each; nothing
 * without a proposal.
 */
public class AllScienceGoalsPrintable implements Printable {

    protected final List<Printable> pages = new ArrayList<>();

    public AllScienceGoalsPrintable(ObsProposal obsProposal) {
        // A null proposal leaves the list empty, so print answers NO_SUCH_PAGE from page 0.
        if (obsProposal == null) {
            return;
        }
        ObsProposalScienceGoalNavigator navigator = new ObsProposalScienceGoalNavigator(obsProposal, true);
        for (ScienceGoal goal : navigator.getScienceGoals()) {
            ScienceGoalSummaryParameters page = new ScienceGoalSummaryParameters(goal, navigator);
            page.collectInfo();
            // Each goal gets its own model and view, so every wrapper keeps showing its own goal.
            ScienceGoalSummaryModel model = new ScienceGoalSummaryModel();
            ScienceGoalSummaryView view = new ScienceGoalSummaryView(model);
            model.setDocument(page);
            pages.add(new DefaultSummaryFeedbackPanelPrintable(view));
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
        // Each wrapper holds exactly one page, so it is always asked for its page 0. With three
        // goals, page 2 prints the third goal and page 3 returns NO_SUCH_PAGE.
        return page < pages.size() ? pages.get(page).print(graphics, pageFormat, 0) : NO_SUCH_PAGE;
    }
}
