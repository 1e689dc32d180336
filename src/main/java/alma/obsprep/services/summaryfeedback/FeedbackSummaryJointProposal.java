/*
 * Builds the feedback summary for an ObsProposal: the constructor wires a
 * JointProposalSummaryModel into a JointProposalSummaryView, then gathers the proposal's summary
 * parameters and installs them as the model's document.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.logging.Level;

import lombok.NonNull;

/**
 * Feedback summary page for a full JointProposal
 */
public class FeedbackSummaryJointProposal extends FeedbackSummary implements ExportableFeedback {

    public FeedbackSummaryJointProposal(@NonNull ObsProposal obsProposal) {
        JointProposalSummaryModel model = new JointProposalSummaryModel();
        setView(new JointProposalSummaryView(model));

        // Must follow setView, because setSummaryDocument reaches the model through the view.
        buildPage(obsProposal);
    }

    protected void buildPage(@NonNull ObsProposal obsProposal) {
        setUserObject(obsProposal);
        JointProposalSummaryParameters sd = new JointProposalSummaryParameters(obsProposal);
        try {
            sd.collectInfo();
        } catch (Exception e) {
            // A collection failure is only logged; the parameters are still set as the document.
            Log.logger(this).log(Level.WARNING, e.getMessage(), e);
        }
        setSummaryDocument(sd);
    }

    @Override
    public PdfExporter getPdfExporter() {
        // Each call builds a new offline view and a cover-sheet exporter for it, instead of asking
        // the view for its exporter.
        return new JointProposalCoverSheetExporter((JointProposalSummaryView) getView().createOfflinePDFView());
    }
}
