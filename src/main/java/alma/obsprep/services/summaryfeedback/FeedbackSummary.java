package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.awt.print.Printable;

public abstract class FeedbackSummary {

    // user object
    protected BusinessObject userObject;

    // view to be created
    protected SummaryFeedbackView view;

    /**
     * Sets the document to be used to build the page
     *
     * @param sd document, which holds information to build the page
     */
    public void setSummaryDocument(SummaryDocument sd) {
        // The view must be set before this call.
        alma.obsprep.guiutil.mvc.Model model = view.getModel();
        model.setDocument(sd);
    }

    /**
     * Return the string to be used to names tabs for feedback summary
     *
     * @return string used to name tabs
     */
    public String getTitleString() {
        // Requires the user object to be set.
        String result = userObject.getNameOrDefault();
        return result;
    }

    /**
     * Whether a next page is available.
     */
    public boolean hasNext() {
        // By default a summary is a single page, so paging is off and showNext/showPrev do
        // nothing.
        return false;
    }

    /**
     * Whether a previous page is available.
     */
    public boolean hasPrev() {
        return false;
    }

    /**
     * Scroll to next page (if available)
     */
    public void showNext() {
        return;
    }

    /**
     * Scroll to previous page (if available)
     */
    public void showPrev() {
        return;
    }

    /**
     * Print the current feedback summary view
     *
     * @return Printable used to print the current view
     * @see Printable#print
     */
    public Printable getAllPagePrintable() {
        return view.getPrintable();
    }

    /**
     * Pdf exporter which should be used and its parameters
     *
     * @return PdfExporter to be used for this view
     * @see {@link DefaultPdfExporter}
     */
    public PdfExporter getPdfExporter() {
        return view.getPageExporter();
    }

    // data on the most detailed level
    public BusinessObject getUserObject() {
        return userObject;
    }

    public SummaryFeedbackView getView() {
        return view;
    }

    public void setUserObject(BusinessObject userObject) {
        this.userObject = userObject;
    }


    public void setView(SummaryFeedbackView view) {
        this.view = view;
    }
}
