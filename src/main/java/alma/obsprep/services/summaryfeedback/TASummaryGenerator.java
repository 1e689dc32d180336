package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Makes the summary of a whole proposal that the time allocation review reads, and attaches it to
 * the proposal's documents as a PDF.
 */
public class TASummaryGenerator {

    /** Document class of the attached summary. */
    static final String DOCUMENTCLASS_TA_SUMMARY = "TA Summary";

    /** Attaches the summary of the proposal, replacing one attached before; a failure is logged. */
    public static void attachTASummary(ObsProposal obsProposal) {
        try {
            File pdf = File.createTempFile("TASummary", ".pdf");
            // The file is removed only at JVM exit, so it is still there after this method returns
            // for the link set below.
            pdf.deleteOnExit();
            new FeedbackSummaryObsProject(obsProposal.getObsProject()).getPdfExporter().exportToPdf(pdf);
            ObsAttachment documents = obsProposal.getDocuments();
            // Reusing an existing link of this class means repeated calls replace the summary
            // instead of adding another.
            DocumentLink link = documents.gettrueDocumentLink(DOCUMENTCLASS_TA_SUMMARY);
            if (link == null) {
                link = DocumentLink.createDocumentLink();
                link.setDocumentClass(DOCUMENTCLASS_TA_SUMMARY);
                documents.addDocumentLink(link);
            }
            link.setFile(pdf, DocumentLink.FILETYPE_APPLICATION_PDF);
        } catch (IOException | UnknownEntityException e) {
            Log.logger(TASummaryGenerator.class).log(Level.WARNING, "No summary attached to the proposal: " + e.getMessage(), e);
        }
    }
}
