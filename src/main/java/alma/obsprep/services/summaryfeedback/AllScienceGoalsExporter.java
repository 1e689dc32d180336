package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Model;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Exports the pages of all (cluster) science goals of a proposal, one PDF page each, through an
 * offline science goal view whose model is given each goal in turn.
 */
public class AllScienceGoalsExporter extends DefaultPdfExporter {

    private ObsProposal obsProposal;

    public AllScienceGoalsExporter(SummaryFeedbackView offlineScienceGoalView) {
        super(offlineScienceGoalView);
    }

    public void setObsProposal(ObsProposal obsProposal) {
        this.obsProposal = obsProposal;
    }

    protected ObsProposal getObsProposal() {
        return obsProposal;
    }

    /** Adds a page per goal; the view's model shows its former page again afterwards. */
    @Override
    protected void exportToPdfPage(Document pdfDocument, PdfWriter writer, Rectangle pageSize) {
        // A missing proposal or view exports nothing, not even an empty page.
        if (obsProposal == null || offlinePDFView == null) {
            return;
        }
        Model model = offlinePDFView.getModel();
        // Kept so the model can be given its own document back at the end.
        Object shown = model.getDocument();
        ObsProposalScienceGoalNavigator navigator = new ObsProposalScienceGoalNavigator(obsProposal, true);
        try {
            for (ScienceGoal goal : navigator.getScienceGoals()) {
                ScienceGoalSummaryParameters page = new ScienceGoalSummaryParameters(goal, navigator);
                page.collectInfo();
                model.setDocument(page);
                doLayout(offlinePDFView);
                addPanelToPDFDocument(writer, offlinePDFView);
                // Each goal closes its own page, so the next goal or exporter starts on a fresh
                // one.
                pdfDocument.newPage();
            }
        } finally {
            // Runs even when a page fails, so the view never stays on a goal's page.
            model.setDocument(shown);
        }
    }
}
