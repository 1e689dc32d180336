package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.editors.misc.IsoDatePicker;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * An editor laid out row by row in a grid bag: {@link #build(String)} sets the layout up and calls
 * {@link #addComponents(String)}, which adds the rows with the helpers here. Groups are titled
 * panels, and the collapsing ones can be folded away.
 */
public abstract class EditorWithGridBagLayout extends Editor {

    /** Gap around the components of a row, in pixels. */
    private static final int GAP = 2;

    /**
     * Set by build; the helpers without a panel argument use it and constraints, so they only work
     * once build has run.
     */
    protected GridBagLayout layout;

    /**
     * Running cursor: gridy is the next free row, and every row helper leaves gridx 0 and
     * gridwidth 1 for the next one.
     */
    protected GridBagConstraints constraints;

    protected EditorWithGridBagLayout() {
        super();
    }

    protected EditorWithGridBagLayout(Model model) {
        super(model);
    }

    /** Adds the rows of the editor. */
    protected abstract void addComponents(String name);

    /** Lays the editor out: the rows {@link #addComponents} adds, at the top. */
    protected void build(String name) {
        // Both are set before addComponents, whose helpers read them.
        layout = new GridBagLayout();
        setLayout(layout);
        constraints = createNewConstraints();
        addComponents(name);
        // addComponents may give the editor another layout; the filler only belongs in this grid
        // bag.
        if (getLayout() == layout) {
            GridBagConstraints filler = createNewConstraints();
            // One row below the next free row; an empty grid-bag row takes no height. After rows 0
            // to 2, gridy is 3 and the filler goes to row 4.
            filler.gridy = constraints.gridy + 1;
            // Takes all spare height, which keeps the rows at the top.
            filler.weighty = 1;
            add(Box.createVerticalGlue(), filler);
        }
    }

    /* ------------------------------ containers ------------------------------ */

    protected JPanel createNewGroup() {
        return new JPanel();
    }

    /**
     * Sets the layout on the panel and returns it, to be passed with constraints to the row
     * helpers.
     */
    protected GridBagLayout createNewLayout(JPanel panel) {
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);
        return gbl;
    }

    /** @return constraints for the first row: left-aligned, filling the width */
    protected GridBagConstraints createNewConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Top-left anchor with horizontal fill and weight 1: components stretch across the width
        // but keep their height.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(GAP, GAP, GAP, GAP);
        return c;
    }

    /** @return a panel that lays its components out side by side */
    protected JPanel createLineContainer() {
        // No gaps between the components of the line.
        return new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    /* ------------------------------ rows ------------------------------ */

    /** Puts {@code comp} into {@code panel} at the cell {@code c} gives. */
    private static void place(Container panel, GridBagLayout layout, GridBagConstraints c, Component comp) {
        // A panel with its own grid bag uses it, otherwise the layout passed in. setConstraints
        // keeps a copy of c, so c may change after placing.
        GridBagLayout gbl = panel.getLayout() instanceof GridBagLayout own ? own : layout;
        gbl.setConstraints(comp, c);
        panel.add(comp);
    }

    /** Adds a row to this editor holding {@code comp}. */
    protected void addComponent(JComponent comp) {
        // Uses the editor's own layout and constraints.
        addComponent(this, layout, constraints, comp);
    }

    /** Adds a row to {@code panel} holding {@code comp} across the whole width. */
    protected void addComponent(Container panel, GridBagLayout layout, GridBagConstraints c, JComponent comp) {
        // From column 0 to the end of the row, whatever gridx was before.
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        place(panel, layout, c, comp);
        // Back to one column and on to the next row for the next helper.
        c.gridwidth = 1;
        c.gridy++;
    }

    /** Adds a row holding {@code comp} with {@code gap} pixels around it. */
    protected void addComponent(int gap, Container panel, GridBagLayout layout, GridBagConstraints c, JComponent comp) {
        // The insets are replaced for this row only and restored afterwards.
        Insets insets = c.insets;
        c.insets = new Insets(gap, gap, gap, gap);
        addComponent(panel, layout, c, comp);
        c.insets = insets;
    }

    protected void addComponentArray(ComponentCollection cc) {
        addComponentArray(this, layout, constraints, cc);
    }

    /** Adds a row holding the components side by side, the last one taking the rest of the row. */
    protected void addComponentArray(Container panel, GridBagLayout layout, GridBagConstraints c, ComponentCollection cc) {
        addComponentArray(panel, layout, c, cc, true);
    }

    /**
     * Adds a row holding the components side by side, each as many columns wide as remembered.
     *
     * @param fillRow whether the last component takes the rest of the row
     */
    protected void addComponentArray(Container panel, GridBagLayout layout, GridBagConstraints c, ComponentCollection cc, boolean fillRow) {
        List<JComponent> comps = cc.getComponents();
        c.gridx = 0;
        for (int i = 0; i < comps.size(); i++) {
            int width = cc.getWidths().get(i);
            // Example: widths 1, 2, 1 with fillRow put the components at column 0, columns 1 to 2,
            // and column 3 to the row's end.
            c.gridwidth = fillRow && i == comps.size() - 1 ? GridBagConstraints.REMAINDER : width;
            place(panel, layout, c, comps.get(i));
            // Moves on by the remembered width, even for the last component.
            c.gridx += width;
        }
        // An empty collection places nothing but still moves on one row.
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy++;
    }

    /** Adds a row with the label in the first column and {@code comp} in the rest; the label is shown while {@code comp} is. */
    protected JLabel addLabeledComponent(Container panel, GridBagLayout layout, GridBagConstraints c, JLabel label, JComponent comp) {
        // The listener only hears later changes, so the label takes comp's current visibility
        // here.
        label.setVisible(comp.isVisible());
        comp.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                label.setVisible(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                label.setVisible(false);
            }
        });
        double weight = c.weightx;
        c.gridx = 0;
        // Weight 0 keeps the label column at the label's width; the saved weight goes back into c
        // for comp.
        c.weightx = 0;
        place(panel, layout, c, label);
        c.gridx = 1;
        c.weightx = weight;
        c.gridwidth = GridBagConstraints.REMAINDER;
        place(panel, layout, c, comp);
        // Ties the label to comp, so the label's mnemonic moves focus to comp and assistive
        // technology reads it as comp's label.
        label.setLabelFor(comp);
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy++;
        return label;
    }

    protected JLabel addLabeledComponent(Container panel, GridBagLayout layout, GridBagConstraints c, String label, JComponent comp) {
        return addLabeledComponent(panel, layout, c, makeLabel(label), comp);
    }

    protected void addVerticalSpace(Container panel, GridBagLayout layout, GridBagConstraints c) {
        // A 4-pixel strut (2 × GAP) plus insets of 2 above and below leaves 8 pixels of space.
        addComponent(panel, layout, c, (JComponent) Box.createVerticalStrut(2 * GAP));
    }

    /** Adds a row holding a label that shows the field. */
    protected JLabel addLabel(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String text, String toolTip) {
        JLabel label = makeLabel(fieldId, text, toolTip);
        addComponent(panel, layout, c, label);
        return label;
    }

    protected JButton addButton(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String text, String toolTip) {
        JButton button = makeButton(fieldId, text, toolTip);
        addComponent(panel, layout, c, button);
        return button;
    }

    protected OTTextField addTextComponent(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String label, String toolTip) {
        OTTextField field = makeTextField(fieldId, true, toolTip);
        addLabeledComponent(panel, layout, c, label, field);
        return field;
    }

    protected JComboBox<String> addComboBox(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String label, String toolTip, String[] items) {
        JComboBox<String> combo = makeComboBox(fieldId, items, toolTip);
        addLabeledComponent(panel, layout, c, label, combo);
        return combo;
    }

    /** Adds a labelled group of radio buttons in {@code columns} columns, each button {@code width} pixels wide. */
    protected OTButtonGroup addOTButtonGroup(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String label, String toolTip,
            String[] names, int columns, int width) {
        OTButtonGroup group = new OTButtonGroup(names, columns);
        // Sets only the width; each button keeps its own preferred height.
        group.getButtonStream().forEach(b -> b.setPreferredSize(new Dimension(width, b.getPreferredSize().height)));
        group.setToolTipText(toolTip);
        initEvents(group, fieldId);
        addLabeledComponent(panel, layout, c, label, group);
        return group;
    }

    /** Adds a labelled list of the items, in which several can be selected. */
    protected JList<String> addJList(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, String label, String toolTip, String[] items) {
        JList<String> list = new JList<>(items);
        list.setToolTipText(toolTip);
        // Events are tied to the list; only the scroll pane around it is placed.
        initEvents(list, fieldId);
        addLabeledComponent(panel, layout, c, label, new JScrollPane(list));
        return list;
    }

    protected OTTextArea addOTTextArea(Container panel, GridBagLayout layout, GridBagConstraints c, FieldID fieldId, int width, int height, String label,
            String toolTip, boolean editable) {
        OTTextArea area = new OTTextArea();
        setUpTextArea(area, fieldId, toolTip, width, height, editable);
        addLabeledComponent(panel, layout, c, label, area);
        return area;
    }

    protected ValueUnitPairEditor addValueUnitPair(Container panel, GridBagLayout layout, GridBagConstraints c, ValueUnitPairModel model, String label, String toolTip) {
        ValueUnitPairEditor editor = makeValueUnitPairEditor(model, toolTip);
        addLabeledComponent(panel, layout, c, label, editor);
        return editor;
    }

    protected SkyCoordsEditor addSkyCoordinates(Container panel, GridBagLayout layout, GridBagConstraints c, SkyCoordsModel model, String label, String toolTip) {
        SkyCoordsEditor editor = new SkyCoordsEditor(model);
        editor.setToolTipText(toolTip);
        registerSubView(editor);
        addLabeledComponent(panel, layout, c, label, editor);
        return editor;
    }

    /* ------------------------------ groups ------------------------------ */

    /** Adds a titled group holding {@code content} to this editor. */
    protected JComponent addNonCollapsingGroup(JComponent content, String title) {
        // The standard GAP goes around the group.
        return addNonCollapsingGroup(GAP, this, layout, constraints, content, title);
    }

    protected JComponent addNonCollapsingGroup(int gap, Container panel, GridBagLayout layout, GridBagConstraints c, JComponent content, String title) {
        // Titled panel with the content in the centre; unlike addGroup it cannot be folded.
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        group.add(content, BorderLayout.CENTER);
        addComponent(gap, panel, layout, c, group);
        return group;
    }

    /** Adds an open titled group holding {@code content} to this editor, which the user can fold away. */
    protected JPanel addGroup(JComponent content, String title) {
        return addGroup(content, title, false);
    }

    protected JPanel addGroup(JComponent content, String title, boolean collapsed) {
        return addGroup(GAP, this, layout, constraints, content, title, collapsed);
    }

    protected JPanel addGroup(int gap, JComponent content, String title) {
        return addGroup(gap, content, title, false);
    }

    protected JPanel addGroup(int gap, JComponent content, String title, boolean collapsed) {
        return addGroup(gap, this, layout, constraints, content, title, collapsed);
    }

    /**
     * Adds a titled group holding {@code content}; its button folds the content away and opens it.
     *
     * @param collapsed whether the group starts folded
     */
    protected JPanel addGroup(int gap, Container panel, GridBagLayout layout, GridBagConstraints c, JComponent content, String title, boolean collapsed) {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        // Selected means open: the button shows "-" while open and "+" while folded.
        JToggleButton toggle = new JToggleButton(collapsed ? "+" : "-", !collapsed);
        toggle.setMargin(new Insets(0, 4, 0, 4));
        toggle.setToolTipText("Open or close " + title);
        toggle.addActionListener(e -> {
            content.setVisible(toggle.isSelected());
            toggle.setText(toggle.isSelected() ? "-" : "+");
            // Lays the group out again once the content is hidden or shown.
            group.revalidate();
        });
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        header.add(toggle);
        group.add(header, BorderLayout.NORTH);
        group.add(content, BorderLayout.CENTER);
        // The content starts in the same state as the toggle.
        content.setVisible(!collapsed);
        addComponent(gap, panel, layout, c, group);
        return group;
    }

    /* ------------------------------ widgets ------------------------------ */

    protected JLabel makeLabel(String text) {
        return new JLabel(text);
    }

    /** @return a label that shows the field */
    protected JLabel makeLabel(FieldID fieldId, String text, String toolTip) {
        JLabel label = new JLabel(text);
        label.setToolTipText(toolTip);
        initEvents(label, fieldId);
        return label;
    }

    protected JButton makeButton(FieldID fieldId, String text, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        initEvents(button, fieldId);
        return button;
    }

    protected OTTextField makeTextField(FieldID fieldId, boolean editable, String toolTip) {
        OTTextField field = new OTTextField();
        field.setEditable(editable);
        field.setToolTipText(toolTip);
        initEvents(field, fieldId);
        return field;
    }

    protected OTTextField makeTextField(FieldID fieldId, int columns, boolean editable, String toolTip) {
        OTTextField field = makeTextField(fieldId, editable, toolTip);
        field.setColumns(columns);
        return field;
    }

    protected JComboBox<String> makeComboBox(FieldID fieldId, String[] items, String toolTip) {
        JComboBox<String> combo = new JComboBox<>(items);
        combo.setToolTipText(toolTip);
        initEvents(combo, fieldId);
        return combo;
    }

    protected JCheckBox makeCheckBox(FieldID fieldId, String text) {
        return makeCheckBox(fieldId, text, false, null);
    }

    protected JCheckBox makeCheckBox(FieldID fieldId, String text, String toolTip) {
        return makeCheckBox(fieldId, text, false, toolTip);
    }

    protected JCheckBox makeCheckBox(FieldID fieldId, String text, boolean selected, String toolTip) {
        JCheckBox box = new JCheckBox(text, selected);
        box.setToolTipText(toolTip);
        initEvents(box, fieldId);
        return box;
    }

    protected OTButtonGroup makeOTButtonGroup(FieldID fieldId, String[] labels, String toolTip) {
        OTButtonGroup group = new OTButtonGroup(labels);
        group.setToolTipText(toolTip);
        initEvents(group, fieldId);
        return group;
    }

    /** @return radio buttons with a tool tip each */
    protected OTButtonGroup makeOTButtonGroup(FieldID fieldId, String[] labels, String[] toolTips) {
        // The cast picks the single-tooltip overload; a bare null would be ambiguous with the
        // array overload.
        OTButtonGroup group = makeOTButtonGroup(fieldId, labels, (String) null);
        // Each tooltip is looked up by the button's text in labels: every text must be among
        // labels, toolTips must be at least as long, and a repeated label gets the tooltip of its
        // first occurrence.
        group.getButtonStream().forEach(b -> b.setToolTipText(toolTips[List.of(labels).indexOf(b.getText())]));
        return group;
    }

    protected OTBasicTextArea makeOTBasicTextArea(FieldID fieldId, String toolTip, int width, int height, boolean editable) {
        OTBasicTextArea area = new OTBasicTextArea();
        setUpTextArea(area, fieldId, toolTip, width, height, editable);
        return area;
    }

    private void setUpTextArea(OTBasicTextArea area, FieldID fieldId, String toolTip, int width, int height, boolean editable) {
        // The size goes on the wrapper; editability and tooltip go on the inner text area.
        area.setPreferredSize(new Dimension(width, height));
        area.getJTextArea().setEditable(editable);
        area.getJTextArea().setToolTipText(toolTip);
        initEvents(area, fieldId);
    }

    /** @return an editor of the value and unit of the model, a part of this editor */
    protected ValueUnitPairEditor makeValueUnitPairEditor(ValueUnitPairModel model, String toolTip) {
        ValueUnitPairEditor editor = new ValueUnitPairEditor(model);
        editor.setToolTipText(toolTip);
        registerSubView(editor);
        return editor;
    }

    /** @return a date and time picker whose text field shows the field of {@code editor} */
    protected IsoDatePicker makeIsoDateTimePanel(Editor editor, FieldID fieldId, String toolTip) {
        IsoDatePicker picker = new IsoDatePicker(editor, fieldId);
        picker.setToolTipText(toolTip);
        return picker;
    }

    /** Gives the dialog its preferred size, within the screen. */
    protected void resizeDialog(Window dialog) {
        // Packing first gives the preferred size, which is then cut to the usable screen. Example:
        // 1400 × 1000 on bounds of 1280 × 1024 becomes 1280 × 1000.
        dialog.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        dialog.setSize(Math.min(dialog.getWidth(), screen.width), Math.min(dialog.getHeight(), screen.height));
        // Centred over this editor.
        dialog.setLocationRelativeTo(this);
    }

    /* ------------------------------ stand-alone runs ------------------------------ */

    /** Shows the editor in a window of its own. */
    public static void runTestApp(Component editor) {
        runTestApp(editor, 0, 0);
    }

    /** Shows the editor in a window of its own of the given size (0: its preferred size). */
    public static void runTestApp(Component editor, int width, int height) {
        // The window is built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(editor.getName());
            // Closing the window ends the program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JScrollPane(editor));
            frame.pack();
            // Both must be positive; otherwise the packed size stays.
            if (width > 0 && height > 0) {
                frame.setSize(width, height);
            }
            frame.setVisible(true);
        });
    }
}
