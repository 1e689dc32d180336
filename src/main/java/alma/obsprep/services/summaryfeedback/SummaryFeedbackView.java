package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.valuetypes.Time;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * A read-only page of a feedback summary, filled from its model: a header and a main panel stacked
 * in a grid bag. It prints and exports from an offline copy of itself with a white background.
 */
public abstract class SummaryFeedbackView extends View {

    private static final Color CAPTION_BACKGROUND = new Color(225, 230, 235);
    private static final Color DARK_BACKGROUND = new Color(70, 80, 90);

    // set in build(), which View's constructor runs before the fields of subclasses are initialised
    protected GridBagLayout layout;
    protected GridBagConstraints constraints;
    protected JPanel headerPanel;
    protected JPanel mainPanel;
    protected Color defaultBackgroundColor;

    /** A cell-like label of a summary page. */
    protected static class SummaryLabel extends JLabel {
        SummaryLabel(String text) {
            super(text);
            setOpaque(true);
            setBackground(Color.WHITE);
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                    BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        }

        /** Centres the text. @return this label */
        public SummaryLabel setCenter() {
            setHorizontalAlignment(CENTER);
            return this;
        }
    }

    protected SummaryFeedbackView(Model model) {
        super(model, false);
    }

    /** Lays the page out in a grid bag, naming it {@code name}. */
    protected void build(String name) {
        setName(name);
        // Recorded before any child is added; whiten turns only components of exactly this colour
        // white.
        defaultBackgroundColor = getBackground();
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        // These constraints serve the page itself; panels inside it use their own.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        setLayout(layout);
        addComponents(name);
    }

    /** Adds the header and main panel of the page. */
    protected abstract void addComponents(String headerTitle);

    /** @return a new copy of this page on the same model, white, to print or export */
    protected abstract SummaryFeedbackView createOfflinePDFView();

    public Printable getPrintable() {
        return new DefaultSummaryFeedbackPanelPrintable(this);
    }

    /**
     * Each call builds a new offline copy of the page for the exporter.
     */
    public PdfExporter getPageExporter() {
        return new DefaultPdfExporter(createOfflinePDFView());
    }

    /** Adds the component on a new row of the page, across all columns. */
    protected void addComponent(JComponent component) {
        addComponent(this, layout, constraints, component);
    }

    /** Adds the component on a new row of the container, across all columns. */
    protected void addComponent(JComponent container, GridBagLayout layout, GridBagConstraints constraints, JComponent component) {
        constraints.gridx = 0;
        // gridy starts at RELATIVE, which is -1, so the first row added is row 0.
        constraints.gridy++;
        // REMAINDER makes the component the last in its row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(component, constraints);
        container.add(component);
    }

    /** @return the table under its header, in a panel to add to a page */
    protected JPanel tablePanel(JTable table) {
        JPanel panel = new JPanel(new BorderLayout());
        // A table outside a scroll pane shows no header by itself, so the header is added above
        // it.
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table);
        return panel;
    }

    protected void addVerticalSpace(JComponent container, GridBagLayout layout, GridBagConstraints constraints) {
        addComponent(container, layout, constraints, new JLabel(" "));
    }

    /** Adds the components side by side on a new row, each over as many columns as its width. */
    protected void addComponentArray(JComponent container, GridBagLayout layout, GridBagConstraints constraints,
            ComponentCollection componentCollection) {
        constraints.gridy++;
        constraints.gridx = 0;
        // Widths pair with components in order; fewer widths than components makes next() throw.
        Iterator<Integer> widths = componentCollection.getWidths().iterator();
        for (JComponent component : componentCollection.getComponents()) {
            constraints.gridwidth = widths.next();
            layout.setConstraints(component, constraints);
            container.add(component);
            constraints.gridx += constraints.gridwidth;
        }
        // Reset so later additions start from a width of one.
        constraints.gridwidth = 1;
    }

    /** @return a bold caption */
    protected SummaryLabel makeFixedLabel(String text) {
        SummaryLabel label = new SummaryLabel(text);
        // This colour differs from the page default, so whiten leaves captions as they are.
        label.setBackground(CAPTION_BACKGROUND);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    /** @return a column heading */
    protected SummaryLabel makeDarkItemLabel(String text) {
        SummaryLabel label = makeFixedLabel(text);
        label.setBackground(DARK_BACKGROUND);
        label.setForeground(Color.WHITE);
        return label;
    }

    /** @return a label showing the value published for the field */
    protected SummaryLabel makeItemLabel(FieldID fid) {
        // One space keeps the label a line high until a value arrives.
        SummaryLabel label = new SummaryLabel(" ");
        register(label, fid);
        return label;
    }

    protected JTextArea makeTextArea(FieldID fid, int rows, int cols) {
        JTextArea textArea = makeTextArea(rows, cols);
        register(textArea, fid);
        return textArea;
    }

    protected JTextArea makeTextArea(int rows, int cols) {
        JTextArea textArea = new JTextArea(rows, cols);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // Not opaque, so the wrapping panel's background shows through, and that background is
        // what whiten changes.
        textArea.setOpaque(false);
        return textArea;
    }

    protected JPanel makeWrappedTextArea(FieldID fid, int rows, int cols) {
        return wrapTextArea(makeTextArea(fid, rows, cols));
    }

    protected JPanel wrapTextArea(JTextArea textArea) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(createBorder());
        panel.add(textArea);
        return panel;
    }

    protected Border createBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    protected void updateTextArea(FieldID fid, String text) {
        JComponent component = getComponent(fid);
        // Components other than labels and text components ignore the text.
        if (component instanceof JLabel) {
            ((JLabel) component).setText(text);
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(text);
        }
    }

    /**
     * Shows a published value: a flag shows or hides a component that is not a label, anything else
     * becomes the text of the field's label or text area.
     */
    @Override
    public void update(FieldID fid, Object value) {
        JComponent component = getComponent(fid);
        if (component == null) {
            return;
        }
        // A flag for a label falls through to Yes or No text. Fields without a registered
        // component ignore the value.
        if (value instanceof Boolean && !(component instanceof JLabel)) {
            component.setVisible((Boolean) value);
        } else {
            updateTextArea(fid, text(value));
        }
    }

    /** @return the text a value is shown as: times in hours, flags as Yes or No */
    protected static String text(Object value) {
        if (value instanceof Time) {
            // Example: a time of 90 minutes shows as "1.50 h".
            return String.format("%.2f h", ((Time) value).getContentInUnits(Time.UNIT_H));
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "Yes" : "No";
        }
        // Null shows as no text.
        return value == null ? "" : value.toString();
    }

    /** Turns the default background of this page and of all its parts white. */
    public void setBackgroundToWhite() {
        whiten(this);
    }

    private void whiten(Component component) {
        // Colours set on purpose, such as captions and headings, differ from the recorded default
        // and stay. The walk reaches every nested container.
        if (defaultBackgroundColor.equals(component.getBackground())) {
            component.setBackground(Color.WHITE);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                whiten(child);
            }
        }
    }
}
