/*
 * Shows a feedback summary in a window, one page at a time. The Previous and Next buttons move the
 * summary's current page, then showPage reloads the scroll pane's view, the title and the two
 * buttons' enabled states from the summary. Print sends every page through a printer job, and
 * Export to PDF works only for exportable summaries.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The window showing a feedback summary page by page, with buttons to page through it, print it
 * and export it to PDF.
 */
public class SummaryFrame extends JFrame {

    private final FeedbackSummary summary;
    private final JScrollPane pane = new JScrollPane();
    private final JButton previous = button("< Previous");
    private final JButton next = button("Next >");

    public SummaryFrame(FeedbackSummary summary) {
        this.summary = summary;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        previous.addActionListener(e -> {
            // The summary must change page before showPage, which only reads the summary's current
            // state.
            summary.showPrev();
            showPage();
        });
        next.addActionListener(e -> {
            summary.showNext();
            showPage();
        });
        JButton print = button("Print");
        print.addActionListener(e -> print());
        JButton export = button("Export to PDF");
        // A disabled button fires no action, so the PDF exporter is asked for only when the
        // summary is exportable.
        export.setEnabled(summary instanceof ExportableFeedback);
        export.addActionListener(e -> summary.getPdfExporter().exportToPdf());
        JButton close = button("Close");
        close.addActionListener(e -> dispose());
        for (JButton b : new JButton[] {previous, next, print, export, close}) {
            buttons.add(b);
        }
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Scrolls 16 pixels per wheel or arrow step.
        pane.getVerticalScrollBar().setUnitIncrement(16);
        // Fills the view, title and button states before the window is shown.
        showPage();
    }

    private static JButton button(String text) {
        JButton b = new JButton(text);
        b.setName(text);
        return b;
    }

    public void setShowNavigationButtons(boolean show) {
        previous.setVisible(show);
        next.setVisible(show);
    }

    /** Shows the window. */
    public void showPanel() {
        setSize(1000, 800);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /** Shows the summary's current page. */
    private void showPage() {
        pane.setViewportView(summary.getView());
        setTitle("Summary of " + summary.getTitleString());
        // At the first page hasPrev is false, so Previous is greyed out rather than moving past
        // the start.
        previous.setEnabled(summary.hasPrev());
        next.setEnabled(summary.hasNext());
    }

    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(summary.getAllPagePrintable());
        // If the user cancels the print dialog, nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                // A null dialog id means this error can never be suppressed.
                GUIUtilities.error(null, "Printing failed: " + e.getMessage());
            }
        }
    }
}
