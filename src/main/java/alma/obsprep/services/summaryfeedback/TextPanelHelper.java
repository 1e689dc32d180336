package alma.obsprep.services.summaryfeedback;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.NonNull;

// Keeps track of the text pages and of the page currently being filled.
class TextPanelHelper {
    public static final Color titleColor = new Color(0, 128, 0); // green

    private final DefaultPdfExporter defaultPDFExporter;
    JComponent currentPanel;
    List<JComponent> textPages;
    final int pageHeight;
    private final int pageWidth;
    
    public TextPanelHelper(final DefaultPdfExporter defaultPDFExporter, int pageHeight, int pageWidth) {
        this.defaultPDFExporter = defaultPDFExporter;
        this.textPages = new ArrayList<JComponent>();
        this.currentPanel = null;
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
    }
   
    /**
     * Adds the component to the current JPanel page, and returns the 
     * height of the added component.
     * @param component the component to add
     * @return the preferred height of the added component
     */
    int addComponentToTextPanel(JComponent component) {
        this.currentPanel.add(component);

        // Lay out the page so the component's preferred size is up to date
        defaultPDFExporter.doLayout(this.currentPanel);
        return (int) component.getPreferredSize().getHeight();     
    }
    
    /**
     * Create a new page for text and keep a reference so it can be properly added to document.
     * 
     * @param pageLabel A title for a text panel, shown in the page header.
     */
    JComponent createPage(@NonNull String pageLabel) {
        
        // Create a new page panel
        JPanel page = new JPanel();

        // Stack the components vertically
        page.setLayout(new BoxLayout(page, BoxLayout.Y_AXIS));
        // Width is fixed to the page width; height 0 leaves the vertical extent to layout of the
        // added components.
        page.setPreferredSize(new Dimension(this.pageWidth, 0));

        // Add the label to our panel and keep a reference to our page so we don't have to search for it
        JComponent panelWithLabel = defaultPDFExporter.addHeaderLabelToView(page, new JLabel(pageLabel));
        // The page returned by the exporter (with header) becomes the current page, not the bare
        // JPanel, so later components go under the header.
        this.currentPanel = panelWithLabel;
        this.currentPanel.setVisible(true);
        this.currentPanel.setSize(new Dimension(this.pageWidth, 0));
        // Every created page is recorded in creation order, so textPages lists pages as they will
        // appear.
        this.textPages.add(this.currentPanel);
        
        // Make sure the text starts getting added below the header
        defaultPDFExporter.doLayout(this.currentPanel);

        return this.currentPanel;
    }

}
