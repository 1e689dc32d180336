/*
 * Shows a single summary page for one proposal. The model and view are made once in the
 * constructor, and buildPage can be called again to swap in a fresh parameters document for the
 * given proposal.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.logging.Level;

import lombok.NonNull;

/**
 * Creates a feedback document at the proposal level.
 */
public class FeedbackSummaryObsProposal extends FeedbackSummary implements ExportableFeedback {

    public FeedbackSummaryObsProposal(@NonNull ObsProposal obsProposal) {
        ProposalSummaryModel model = new ProposalSummaryModel();
        setView(new ProposalSummaryView(model));
        buildPage(obsProposal);
    }

    /**
     * Set all the parameters displayed in this document
     */
    protected void buildPage(@NonNull ObsProposal obsProposal) {
        setUserObject(obsProposal);
        ProposalSummaryParameters summaryDocument = new ProposalSummaryParameters(obsProposal);
        try {
            summaryDocument.collectInfo();
        } catch (Exception exc) {
            // A failure while collecting info is logged with its stack trace at WARNING, and the
            // document is still set, so the page shows whatever was gathered before the failure.
            Log.logger(this).log(Level.WARNING, exc.getMessage(), exc);
        }
        setSummaryDocument(summaryDocument);
    }

}
