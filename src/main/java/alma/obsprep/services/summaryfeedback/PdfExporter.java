package alma.obsprep.services.summaryfeedback;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

import java.io.File;

/**
 * Exports a feedback summary to a PDF file.
 */
public interface PdfExporter {

    /** Page size of the exported documents. */
    Rectangle defaultPdfPageSize = PageSize.A4;

    /** Asks the user for a file and exports the summary to it. */
    void exportToPdf();

    /**
     * Exports the summary to the given file without asking the user.
     */
    void exportToPdf(File fileOut);
}
