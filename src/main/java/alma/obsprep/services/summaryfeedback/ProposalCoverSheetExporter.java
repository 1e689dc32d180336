/*
 * Draws a SummaryFeedbackView into a PDF through iText. The header panel is widened to match the
 * main panel, a header label is attached, and the combined panel is laid out, scaled to fit the
 * page and printed onto a template that is then stamped on the page. With the no-argument
 * constructor no view is set, so export draws nothing.
 */
package alma.obsprep.services.summaryfeedback;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.NonNull;

/**
 * Provide capability to export SummaryFeedbackView to a PDF.
 */
@SuppressWarnings("squid:S1948")
public class ProposalCoverSheetExporter extends DefaultPdfExporter {

	private SummaryFeedbackView summaryFeedbackView;
	
	public ProposalCoverSheetExporter() {}
	
	public ProposalCoverSheetExporter(@NonNull SummaryFeedbackView offView) {
		super(offView);
		summaryFeedbackView = offView;
	}
	
	@Override
	protected void exportToPdfPage(final Document document, PdfWriter writer, Rectangle rect) {
		// Only the view-taking constructor sets this field, so an exporter built without a view
		// writes no content.
		if(summaryFeedbackView == null) {
			return;
		}
		
		final int margin = getPdfPageMargin();
		final JPanel ourReallyBigProposal = summaryFeedbackView.mainPanel;
		final JPanel headerPanel = summaryFeedbackView.headerPanel;
		ourReallyBigProposal.setVisible(true);
		
		int headerHeight = headerPanel.getPreferredSize().height;
		int mainPanelWidth = ourReallyBigProposal.getPreferredSize().width;
		// Gives the header the main panel's preferred width so both line up when printed.
		headerPanel.setPreferredSize(new Dimension(mainPanelWidth, headerHeight));
		
		JLabel ordinalLabel= new JLabel();
		JPanel bigPanel = addHeaderLabelToView(summaryFeedbackView, ordinalLabel);
		
		doLayout(bigPanel);
		final float pageWidth = rect.getWidth();
		final float pageHeight = rect.getHeight();
		
		final double pageFitScale = getPageFitScale(rect, margin);
				
		// The loop makes a single pass with i at 0: the main panel stays visible, the label reads
		// "C-1", and a new page follows the template.
		for(int i = 0; i < 1; ++i) {
			PdfContentByte contentByte = writer.getDirectContent();
			PdfTemplate template = contentByte.createTemplate(pageWidth, pageHeight);
			ourReallyBigProposal.setVisible(i==0);
			ordinalLabel.setText("C-"+(i+1));
			doLayout(bigPanel);
			Graphics2D g2 = template.createGraphics(pageWidth, pageHeight, SWING_FONTMAPPER);
			// Shrinks or enlarges the Swing drawing by the page-fit factor computed from the page
			// rectangle and margin.
			g2.scale(pageFitScale, pageFitScale);
			bigPanel.print(g2);
			

			g2.dispose();
			// Offsets the template by the margin, right along x and negative along y.
			contentByte.addTemplate(template, margin, -margin);
			if(i==0) {
				document.newPage();
			}
		}

	}

}
