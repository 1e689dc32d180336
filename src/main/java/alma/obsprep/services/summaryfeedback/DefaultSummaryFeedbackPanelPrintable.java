package alma.obsprep.services.summaryfeedback;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JFrame;

import lombok.NonNull;

/**
 * Used to print an exporter view
 */
public class DefaultSummaryFeedbackPanelPrintable implements Printable {

    // frame buffering the view which is printed
    protected JFrame offlinePDFFrame;

    // print this component
    protected Container offlinePDFContainer;

    // exporter view
    protected SummaryFeedbackView offlineView;

    /**
     * @param offlineView the view, which should be printed
     */
    public DefaultSummaryFeedbackPanelPrintable(@NonNull SummaryFeedbackView offlineView) {
        this.offlineView = offlineView;
    }

    protected void fitToWidth(@NonNull Graphics2D g2d, @NonNull PageFormat pageFormat, double widthScale) {
        AffineTransform t = new AffineTransform();
        t.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // Translating before scaling keeps the page offset unscaled.
        t.scale(widthScale, widthScale);
        g2d.transform(t);
    }

    protected double getWidthScale(@NonNull PageFormat pageFormat, @NonNull Container panel) {
        // If the image is too wide for the page then scale it down
        return Math.min(1.0, pageFormat.getImageableWidth() / panel.getWidth());
    }

    /**
     * Builds a container (JFrame) with the Panel we want to print as first time, following prints will be done from this
     * buffered JFrame
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int print(@NonNull Graphics graphics, @NonNull PageFormat pageFormat, int page) throws PrinterException {
        if (offlinePDFFrame == null) {
            // A print job may call print() several times for the same page, so the view is built
            // and packed only once and then reused.
            offlinePDFFrame = new JFrame();
            offlinePDFContainer = offlineView.createOfflinePDFView();
            offlinePDFFrame.getContentPane().add(offlinePDFContainer);
            offlinePDFFrame.pack();
        }
        Graphics2D g2d = (Graphics2D) graphics;
        double widthScale = getWidthScale(pageFormat, offlinePDFContainer);
        fitToWidth(g2d, pageFormat, widthScale);
        offlinePDFContainer.printAll(g2d);
        // Everything is printed on page 0 and is fitted to the width only, so height is not
        // scaled.
        return page < 1 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
    }
}
