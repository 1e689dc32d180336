/*
 * Extends the all-goals export. It writes the cover sheet pages, and the joint proposal pages when
 * the proposal is joint, into the same PDF. Then it delegates to the parent for the goal pages, so
 * the order is cover, joint, goals.
 */
package alma.obsprep.services.summaryfeedback;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Exports a whole proposal: its cover sheet, the joint proposal pages of a joint proposal, and a page
 * per (cluster) science goal.
 */
public class CompleteProposalExporter extends AllScienceGoalsExporter {

    private final ProposalSummaryView proposalView;
    private final JointProposalSummaryView jointProposalView;

    public CompleteProposalExporter(ProposalSummaryView proposalView, JointProposalSummaryView jointProposalView,
            ScienceGoalSummaryView scienceGoalView) {
        super(scienceGoalView);
        this.proposalView = proposalView;
        this.jointProposalView = jointProposalView;
    }

    @Override
    protected void exportToPdfPage(Document pdfDocument, PdfWriter writer, Rectangle pageSize) {
        // Without a proposal nothing is written, not even the cover sheet.
        if (getObsProposal() == null) {
            return;
        }
        // A new exporter is made per call around the stored view, and each writes through the same
        // document and writer.
        new ProposalCoverSheetExporter(proposalView).exportToPdfPage(pdfDocument, writer, pageSize);
        if (getObsProposal().getJointProposal().getIsJointProposal()) {
            new JointProposalCoverSheetExporter(jointProposalView).exportToPdfPage(pdfDocument, writer, pageSize);
        }
        super.exportToPdfPage(pdfDocument, writer, pageSize);
    }
}
