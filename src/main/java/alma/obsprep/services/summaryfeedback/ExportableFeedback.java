package alma.obsprep.services.summaryfeedback;

/**
 * A feedback summary that can be exported to PDF.
 */
public interface ExportableFeedback {

    /**
     * Returns the exporter that writes this summary's pages to PDF.
     */
    PdfExporter getPdfExporter();
}
