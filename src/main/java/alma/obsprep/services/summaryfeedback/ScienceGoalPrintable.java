/*
 * Prints a summary feedback view's offline layout, scaled to the page width, onto one or two
 * pages. getMaxPages lazily builds an off-screen frame around the offline container and records
 * its height and width scale. print calls getMaxPages first, so the frame, container and scale
 * exist before scaling and painting. When the content overflows, page 0 shows only the field info
 * panel and page 1 only the spectral info panel.
 */
package alma.obsprep.services.summaryfeedback;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import lombok.NonNull;

/**
 * Printable for the science goal summary view.
 */
public class ScienceGoalPrintable extends DefaultSummaryFeedbackPanelPrintable {

	private int imagingHeight;
	private double scale;

    public ScienceGoalPrintable(@NonNull SummaryFeedbackView offlineView) {
        super(offlineView);
    }

    private void createOfflinePDFView() {
        offlinePDFFrame = new JFrame("OffFrame");
        offlinePDFContainer = offlineView.createOfflinePDFView();
		offlinePDFFrame.getContentPane().add(new JScrollPane(offlinePDFContainer));
        offlinePDFFrame.pack();
        // The height is read after pack, so it is the laid-out size.
        imagingHeight = offlinePDFContainer.getHeight();
    }

    public int getMaxPages(@NonNull PageFormat pageFormat) {
		// The frame and scale are built only once, so later calls keep the first page format's
		// scale.
		if (offlinePDFFrame == null) {
			createOfflinePDFView();
			scale = getWidthScale(pageFormat, offlinePDFContainer);
		}
		double imageableHeight = pageFormat.getImageableHeight(), scaledHeight = imagingHeight*scale;
        // In fact this is a very crude approximation: anything taller than one page is split over two pages.
		return imageableHeight >= scaledHeight ? 1 : 2;
	}

    @Override
    public int print(@NonNull Graphics graphics, @NonNull PageFormat pageFormat, int pageNumber) throws PrinterException {

        Graphics2D g2 = (Graphics2D) graphics;

        int pages = getMaxPages(pageFormat);
        fitToWidth(g2, pageFormat, scale);

        if (pages > 1) { // field info on the first page, spectral info on the second
			ScienceGoalSummaryView scienceGoalSummaryView = (ScienceGoalSummaryView) offlinePDFContainer;
			scienceGoalSummaryView.fieldInfoPanel.setVisible(pageNumber == 0);
			scienceGoalSummaryView.spectralInfoPanel.setVisible(pageNumber == 1);
		}

        // Re-packing after toggling panel visibility lays the container out for just the visible
        // panel before it is painted.
        offlinePDFFrame.pack();

        offlinePDFContainer.printAll(g2);

        return pageNumber < pages ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}
