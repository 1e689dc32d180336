/*
 * Writes the view's partner table, with the justifications hidden, as one PDF page. It then copies
 * each used justification into a new wrapping text area and fits it onto text pages built by
 * TextPanelHelper, carrying the remaining space from one text to the next. The view's
 * justification visibility is restored from the map read at the start. The text pages are written
 * only if at least one justification is used.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Exports the joint proposal pages: the partner table on one page, then the partners'
 * justifications, continued over as many pages as they need.
 */
public class JointProposalCoverSheetExporter extends DefaultPdfExporter {

    /** Width, in screen pixels, of the pages the justification texts are laid out on. */
    static final int TEXT_PAGE_WIDTH = 600;

    private final JointProposalSummaryView view;

    public JointProposalCoverSheetExporter(JointProposalSummaryView offlineView) {
        super(offlineView);
        this.view = offlineView;
    }

    @Override
    protected void exportToPdfPage(Document pdfDocument, PdfWriter writer, Rectangle pageSize) {
        // The map is read before hiding. It decides both which texts are copied and how visibility
        // is restored afterwards.
        Map<FieldID, Boolean> used = view.getTJUsedMap();
        view.setJointProposalJustificationVisibility(false);
        doLayout(view);
        addPanelToPDFDocument(writer, view);
        pdfDocument.newPage();

        int margin = getPdfPageMargin();
        // Gives the page height in the same pixels as the 600-pixel width, scaled by the printable
        // aspect ratio. For a 595x842 pt page with a 36 pt margin: 600*770/523 ≈ 883.
        int pageHeight = (int) (TEXT_PAGE_WIDTH * (pageSize.getHeight() - 2 * margin) / (pageSize.getWidth() - 2 * margin));
        // The usable height of each text page is two text rows less than that page height.
        TextPanelHelper pages = new TextPanelHelper(this, pageHeight - 2 * ONE_TEXT_ROW_HEIGHT, TEXT_PAGE_WIDTH);
        String title = "Joint proposal justifications";
        pages.createPage(title);
        int spaceLeft = pages.pageHeight;
        for (JointProposalSummaryView.PartnerFIDGrouping group : JointProposalSummaryView.getFidPartnerGrouping()) {
            JComponent justification = view.getComponent(group.getJustificationTextAreaFID());
            if (Boolean.TRUE.equals(used.get(group.getJustificationTextAreaFID()))) {
                // A fresh JTextArea takes a copy of the text, so wrapping and the titled border
                // never touch the view's own component.
                JTextArea text = new JTextArea(((JTextArea) justification).getText());
                text.setLineWrap(true);
                text.setWrapStyleWord(true);
                text.setBorder(BorderFactory.createTitledBorder(null, group.getJustificationBorderLabelText(),
                        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, TextPanelHelper.titleColor));
                // The returned value is the space left on the current text page and is passed on
                // to the next partner's text.
                spaceLeft = fitTextIntoAvailableSpaceInTextPanel(pages, text, spaceLeft, title);
            }
        }
        view.restoreTJComponentVisibility(used);
        // When no justification is used, the titled page created above is never written.
        if (used.containsValue(true)) {
            for (JComponent page : pages.textPages) {
                doLayout(page);
                addPanelToPDFDocument(writer, page);
                pdfDocument.newPage();
            }
        }
    }
}
