package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.FileUtilities;
import alma.obsprep.util.GUIUtilities;

import com.itextpdf.awt.FontMapper;
import com.itextpdf.awt.PdfGraphics2D;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import lombok.Data;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Default handling of exporting information to a PDF-file
 */
public class DefaultPdfExporter implements PdfExporter {

    /**
     * Identifier handed to GUIUtilities.offer for the overwrite question in exportToPdf().
     */
    private static DialogId DIALOG_OVERWRITE_FILE = new DialogId("SummaryPDF.OverwriteFile");

    /**
     * Used to map native fonts to PDF-fonts. A very simple approach is taken, just map to the Liberation Sans font,
     * mapping the bold and italic styles in a similar manner. Note the awt font sizes are retained.
     */
    protected static FontMapper SWING_FONTMAPPER = new FontMapper() {

        @Override
        public BaseFont awtToPdf(Font f) {
            try {
                // Only the bold and italic bits are kept, so the four cases below cover every
                // result and the default arm is never reached.
                int style = f.getStyle() & (Font.BOLD | Font.ITALIC);
                String attributes = switch (style) {
                    case Font.BOLD | Font.ITALIC -> "BoldItalic";
                    case Font.BOLD -> "Bold";
                    case Font.ITALIC -> "Italic";
                    case Font.PLAIN -> "Regular";
                    default -> "Regular";
                };


                // The path is built from this package, e.g.
                // "alma/obsprep/services/summaryfeedback/resources/LiberationSans-Bold.ttf".
                // IDENTITY_H with embedding on puts the glyphs in the PDF, so text does not depend
                // on fonts on the reader's machine.
                BaseFont bf = BaseFont.createFont(
                        DefaultPdfExporter.class.getPackage().getName().replaceAll("\\.", "/") + "/resources/LiberationSans-" + attributes + ".ttf",
                        BaseFont.IDENTITY_H, true
                );
                return bf;
            } catch (DocumentException | IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Font pdfToAwt(BaseFont bf, int size) {
            return null;
        }
    };

    /**
     * Minimum space, in the same units as spaceLeft, for one line of text. With this much or less
     * left, a new page is started before placing text.
     */
    static final int ONE_TEXT_ROW_HEIGHT = 40;


    // reference to summary, which will be paged into a pdf
    protected SummaryFeedbackView offlinePDFView;

    /**
     * Break points used when shortening text word by word. The ends are trimmed first, so a match
     * is never at the last position.
     */
    final String[] whiteSpace = new String[]{"\n", "\r", " "};

    protected DefaultPdfExporter() {
    }

    protected DefaultPdfExporter(@NonNull SummaryFeedbackView offlinePDFView) {
        setOfflinePDFView(offlinePDFView);
    }

    /**
     * Adds a header label to the view
     *
     * @param view        to which the header label should be added
     * @param headerLabel header label added to the view
     * @return view with header label
     */
    protected JPanel addHeaderLabelToView(@NonNull JComponent view, @NonNull JLabel headerLabel) {
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
        result.setBackground(Color.WHITE);

        headerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerLabel.setOpaque(true);
        headerLabel.setBackground(Color.WHITE);
        headerLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.BLACK));
        JLabel verticalMargin = new JLabel(" ");
        verticalMargin.setOpaque(true);
        verticalMargin.setBackground(Color.WHITE);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(headerLabel, BorderLayout.NORTH);
        panel.add(verticalMargin, BorderLayout.SOUTH);

        result.add(panel);
        result.add(view);

        JScrollPane scrollPane = new JScrollPane(result);

        return result;
    }

    /**
     * Adds a new page to the PDF document
     *
     * @param pdfDocument add new page to this document
     * @param pageNr      number of the current page
     * @return the new page number
     */
    protected int addNewPage(@NonNull Document pdfDocument, int pageNr) {
        // The document does not report this number back, so the caller must keep the returned
        // value.
        pdfDocument.newPage();
        pageNr++;
        return pageNr;
    }

    /**
     * Adds a JComponent to the PDF-document
     *
     * @param writer         write component to this file
     * @param componentSplit component written to the PDF
     */
    protected void addPanelToPDFDocument(PdfWriter writer, JComponent componentSplit) {
        Rectangle pageSize = writer.getPageSize();
        int pdfPageMargin = getPdfPageMargin();

        float width = pageSize.getWidth();
        float height = pageSize.getHeight();

        // Packing inside a frame gives the component a real size. Without it
        // getWidth()/getHeight() are 0 when the scale is computed.
        JFrame tempFrame = new JFrame();
        tempFrame.getContentPane().add(new JScrollPane(componentSplit));
        tempFrame.pack();

        double scale = getPageFitScale(width, height, pdfPageMargin, componentSplit);

        PdfContentByte over = writer.getDirectContent();
        PdfTemplate tp = over.createTemplate(width, height);
        PdfGraphics2D g2 = new PdfGraphics2D(tp, width, height, SWING_FONTMAPPER);
        g2.scale(scale, scale);

        componentSplit.print(g2);
        g2.dispose();

        // Moves the page-sized template right and down by the margin, so the drawing starts inside
        // the top-left margin.
        float x = pdfPageMargin;
        float y = -pdfPageMargin;
        over.addTemplate(tp, x, y);
    }

    /**
     * Create a new panel with a JTextArea
     *
     * @param text content of the text
     * @return new JPanel with a JTextArea set as a first component
     */
    private JPanel createAdditionalTextPanel(@NonNull String text) {
        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());

        JTextArea temp = new JTextArea();
        temp.setOpaque(false);
        temp.setLineWrap(true);
        temp.setWrapStyleWord(true);
        temp.setEditable(false);
        temp.setFocusable(false);
        temp.setText(text);
        temp.setBorder(BorderFactory.createTitledBorder("Continued ..."));
        result.add(temp, BorderLayout.PAGE_START);
        return result;
    }

    /**
     * Lays out a component that is never shown, so its preferred height is current before it is
     * measured.
     */
    protected void doLayout(Component component) {
        FutureTask<Void> doLayout = new FutureTask<Void>(() -> {
            innerDoLayout(component);
            return null;
        });
        // invokeAndWait may not be called from the event dispatch thread, so on that thread the
        // task runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            doLayout.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(doLayout);
            } catch (InterruptedException e) {
                try {
                    doLayout.get();
                } catch (InterruptedException e1) {
                    ;
                } catch (ExecutionException e1) {
                    throw new RuntimeException(e.getCause());
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Export feedback summary to PDF file with user selected file name
     */
    @Override
    public void exportToPdf() {
        JFileChooser filechooser = GuiFactory.getFactory().giveFileChooser("pdf");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("PDF file", "pdf");
        filechooser.addChoosableFileFilter(filter);

        File outFile;
        boolean accepted;
        // "No" shows the chooser again. "Cancel", closing the question, or leaving the chooser
        // returns without writing anything. A file that does not exist yet is accepted without
        // asking.
        do {
            int retval = filechooser.showSaveDialog(null);
            outFile = filechooser.getSelectedFile();
            if (retval == JFileChooser.APPROVE_OPTION && outFile != null) {
                String selectedExt = FileUtilities.getExtension(outFile.getAbsolutePath());
                if (!"pdf".equals(selectedExt)) {
                    outFile = new File(outFile.getAbsolutePath() + ("".equals(selectedExt) ? "pdf" : ".pdf"));
                }
                // 0 = "Yes", 1 = "No", anything else cancels
                int overwrite = 0;
                if (outFile.exists()) {
                    overwrite = GUIUtilities.offer(DIALOG_OVERWRITE_FILE, "File '" + outFile.getAbsolutePath() + "' already exists, do you want to overwrite it?", "Yes", "No",
                            "Cancel");
                }
                if (overwrite == 0) {
                    accepted = true;
                } else if (overwrite == 1) {
                    accepted = false;
                } else {
                    return;
                }
            } else {
                return;
            }
        } while (!accepted);

        String filename = outFile.getAbsolutePath();
        String ext = FileUtilities.getExtension(filename);

        // If the output file does not have an extension then add the '.pdf'
        // extension. If the name already ends with a '.' only 'pdf' is
        // appended. If the extension is already 'pdf' leave it as is, any
        // other extension gets '.pdf' appended.
        String auxExt = ".";
        if (ext == null) {
            auxExt += "pdf";
        } else if (ext.length() == 0) {
            auxExt = "pdf";
        } else if (ext.equals("pdf")) {
            auxExt = "";
        } else {
            auxExt += "pdf";
        }

        // Examples: "report" -> "report.pdf", "report." -> "report.pdf", "report.pdf" unchanged,
        // "report.txt" -> "report.txt.pdf".
        File file = new File(filename + auxExt);
        exportToPdf(file);

    }

    /**
     * Export feedback summary into PDF file
     *
     * @param fileOut print to this PDF file
     */
    @Override
    public void exportToPdf(@NonNull File fileOut) {
        // create new document with the default page size
        Rectangle pageSize = getPdfPageSize();

        Document pdfDocument = new Document(pageSize);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileOut);
            // The whole summary goes on one page: exportToPdfPage scales the view down until it
            // fits.
            PdfWriter writer = PdfWriter.getInstance(pdfDocument, fileOutputStream);

            // open document
            pdfDocument.open();
            // create  template
            exportToPdfPage(pdfDocument, writer, pageSize);

            writer.close();
            pdfDocument.close();
            fileOutputStream.close();
        } catch (IOException | DocumentException filenotfound) {
            Log.logger(this).warning(filenotfound.getMessage());
            GUIUtilities.warning(null, filenotfound.getMessage());
        } catch (ExceptionConverter ex) {
            // iText wraps checked failures in ExceptionConverter. The warning is shown and logged
            // only once a page has been started; earlier failures pass without a message.
            int npages = pdfDocument.getPageNumber();
            if (npages > 0) {
                // show only a warning dialog if we are processing the document
                GUIUtilities.warning(null, ex.getMessage());
                Log.logger(this).warning(ex.getMessage());
            }
        }
    }

    protected void exportToPdfPage(Document pdfDocument, PdfWriter writer, Rectangle pageSize) {
        // Without a view, nothing is drawn onto the opened document.
        if (offlinePDFView == null) return;

        int pdfPageMargin = getPdfPageMargin();

        JFrame tempFrame = new JFrame();
        tempFrame.getContentPane().add(new JScrollPane(offlinePDFView));
        tempFrame.pack();

        float width = pageSize.getWidth();
        float height = pageSize.getHeight();

        double scale = getPageFitScale(pageSize, pdfPageMargin);

        PdfContentByte over = writer.getDirectContent();
        PdfTemplate tp = over.createTemplate(width, height);
        PdfGraphics2D g2 = new PdfGraphics2D(tp, width, height, SWING_FONTMAPPER);

        g2.scale(scale, scale);

        offlinePDFView.print(g2);
        g2.dispose();

        float x = pdfPageMargin;
        float y = -pdfPageMargin;

        over.addTemplate(tp, x, y);
    }

    /**
     * helper method computing if a text component {@link JTextArea} fits inside the space which is still available on
     * a {@link TextPanelHelper} textPanel.
     * <p>
     * The text of the text component is shortened word by word until it fits into the space left. The remainder of the
     * text is continued on a new page in an additional text panel.
     *
     * @param parent           to the component, which is constructed
     * @param componentInSplit text component needed to determine, if the text fits in the available space or gets too long
     * @param spaceLeft        space left on the page
     * @param title            title of newly created pages
     * @return space left on the current page after the component was added
     */
    protected int fitTextIntoAvailableSpaceInTextPanel
    (TextPanelHelper parent, JComponent componentInSplit, int spaceLeft, String title) {

        // when the height of the component is higher than spaceLeft on the current page we will start with a new page
        int textToKeep = 0;
        // The returned value is compared with spaceLeft, so it is used as a height in the same
        // units.
        int idx = parent.addComponentToTextPanel(componentInSplit);
        if (spaceLeft <= ONE_TEXT_ROW_HEIGHT) {
            // we get here only when the text panel has not enough space for at least one line of text
            // open a new page and continue
            parent.createPage(title);
            spaceLeft = parent.pageHeight;
        }

        if (componentInSplit instanceof JTextArea && idx > spaceLeft) {

            // we truncate text until it fits the space left, the remainder is continued on a new page

            JTextArea tempTextArea = (JTextArea) componentInSplit;

            // The trailing space lets the last word be cut like the others. It also guarantees
            // that the search for a break below always finds one.
            StringBuilder sb = new StringBuilder(tempTextArea.getText().trim());
            sb.append(" ");
            int lastIndex = sb.length();

            // Text that is empty or only whitespace needs no splitting, and the space left is
            // unchanged.
            if( lastIndex <=1 ) {
                return spaceLeft;
            }

            // Each pass keeps the text up to the previous break and records the next break inside
            // it. Example with "a b c": it tries "a b c" (break at 3), then "a b" (break at 1).
            // The loop stops once the text fits, or when no break is left.
            do {
                String candidate = sb.substring(0, lastIndex).trim();
                lastIndex = StringUtils.lastIndexOfAny(candidate, whiteSpace);

                tempTextArea.setText(candidate);

                doLayout(tempTextArea);
                textToKeep = (int) componentInSplit.getPreferredSize().getHeight();
            } while ((textToKeep > spaceLeft) && (lastIndex > 0));

            doLayout(parent.currentPanel);



            parent.createPage(title);
            int pageHeight = parent.pageHeight;

            // lastIndex is the last break inside the kept text, not its end. Deleting through
            // lastIndex and then through the next break drops the whole kept part. Example: kept
            // "a b", lastIndex 1, "a b c " -> "b c " -> "c ".
            if (lastIndex + 1 < sb.length()) {

                sb.delete(0, lastIndex + 1);
                sb.delete(0, StringUtils.indexOfAny(sb, whiteSpace) + 1);


                if (sb.toString().trim().length() > 0) {
                    JPanel tempPanel = createAdditionalTextPanel(sb.toString().trim());

                    // The remainder goes into a "Continued ..." panel and is split again the same
                    // way, so very long text can span several pages.
                    return fitTextIntoAvailableSpaceInTextPanel(parent, (JTextComponent) tempPanel.getComponent(0), pageHeight, title);
                }
            }
            return pageHeight - textToKeep;
        } else if (idx > spaceLeft) {
            // if component is too large, start a new page.
            parent.createPage(title);
            spaceLeft = parent.pageHeight;
        }
        doLayout(parent.currentPanel);
        spaceLeft -= (int) componentInSplit.getPreferredSize().getHeight();
        return spaceLeft;
    }

    protected double getPageFitScale(float width, float height, float pdfPageMargin, JComponent parent) {
        // Example: page 600x800, margin 40, component 1040x500 gives 520/1040 = 0.5 and 720/500 =
        // 1.44, so the scale is 0.5. A zero component size divides to infinity, and the other axis
        // or the cap of 1 then decides.
        double widthScale = (width - pdfPageMargin * 2) / parent.getWidth();
        double heightScale = (height - pdfPageMargin * 2) / parent.getHeight();
        double scale = Math.min(widthScale, heightScale);

        // take only 100 % or less
        scale = scale < 1 ? scale : 1;
        return scale;
    }

    protected double getPageFitScale(Rectangle pageSize, int pdfPageMargin) {
        float width = pageSize.getWidth();
        float height = pageSize.getHeight();

        double widthScale = (width - pdfPageMargin * 2) / offlinePDFView.getWidth();
        double heightScale = (height - pdfPageMargin * 2) / offlinePDFView.getHeight();
        double scale = Math.min(widthScale, heightScale);

        // take only 100 % or less
        scale = scale < 1 ? scale : 1;
        return scale;
    }

    protected int getPdfPageMargin() {
        return 40;
    }

    protected Rectangle getPdfPageSize() {
        return defaultPdfPageSize;
    }

    private void innerDoLayout(Component component) {
        // addNotify makes the component displayable without showing it, so layout and preferred
        // sizes can be computed.
        component.addNotify();
        component.doLayout();
        if (component.getParent() != null) {
            // The parent is laid out again so that siblings move to the new size.
            component.getParent().doLayout();
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] components = container.getComponents();
            for (Component child : components) {
                innerDoLayout(child);
            }
        }
    }

    public void setOfflinePDFView(SummaryFeedbackView offlinePDFView) {
        this.offlinePDFView = offlinePDFView;
    }

    /**
     * Holds data about when to open a new page, where to break a text into new page
     */
    @Data
    public static class TextFillParams {
        private int heightNeeded;
        private int idx;

        public TextFillParams() {

        }

        public TextFillParams(int heightNeeded, int idx) {
            this.heightNeeded = heightNeeded;
            this.idx = idx;
        }
    }

    public enum TextFitEnum {
        TextDoesNotFitInComponent,
        TextFitsInComponent
        ;
    }
}
