package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.guiutil.mvc.View;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons of which one is selected; the selected item is the button's text. A button
 * made for a value (an enumeration constant) also holds the value's business-object name.
 */
public class OTButtonGroup extends JPanel {
    private final ButtonGroup group = new ButtonGroup();
    private final List<JRadioButton> buttons = new ArrayList<>();

    public OTButtonGroup(String[] labels) {
        this(labels, 0);
    }

    /** Lays the buttons out in {@code columns} columns (0: all in one row). */
    public OTButtonGroup(String[] labels, int columns) {
        // The labels serve as the values. They are Strings, so these buttons get no
        // business-object mapping.
        this(labels, columns, labels);
    }

    /**
     * One button per value, with the given labels or, where none are given, the values' UI labels
     * ({@code getUILabel()}, else the text of the value).
     */
    public OTButtonGroup(Object[] values, int columns, String[] labels) {
        // With columns > 0, rows are added as needed; for example, 5 buttons in 2 columns make 3
        // rows. Otherwise all buttons sit in one row.
        super(columns > 0 ? new GridLayout(0, columns) : new GridLayout(1, 0));
        for (int i = 0; i < values.length; i++) {
            // labels, when not null, must have at least as many entries as values, or an
            // ArrayIndexOutOfBoundsException follows.
            JRadioButton b = new JRadioButton(labels != null ? labels[i] : name(values[i], "getUILabel"));
            // A String value is its own label, so it gets no mappings.
            if (!(values[i] instanceof String)) {
                b.putClientProperty(View.BO_MAPPING_CLIENT_PROPERTY, name(values[i], "getBOMapping"));
                // The UI mapping is the label as shown, which pairs it with the business-object
                // name.
                b.putClientProperty(View.UI_MAPPING_CLIENT_PROPERTY, b.getText());
            }
            buttons.add(b);
            group.add(b);
            add(b);
        }
    }

    /** @return what the value's method of that name returns, or its text if it has no such method */
    private static String name(Object value, String method) {
        try {
            // Only public methods are found. A missing method, or one that throws, falls back to
            // String.valueOf. A method that returns null gives "null".
            return String.valueOf(value.getClass().getMethod(method).invoke(value));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(value);
        }
    }

    /**
     * @return the text of the selected button
     * @throws IllegalStateException if no button is selected
     */
    public String getSelectedItem() {
        // This throws when nothing is selected, either before any selection or after
        // clearSelection.
        return getButtonStream().filter(JRadioButton::isSelected).findFirst()
                .orElseThrow(() -> new IllegalStateException("Nothing selected")).getText();
    }

    /**
     * Selects the button with the given text.
     *
     * @throws IllegalArgumentException if no button has that text
     */
    public void setSelectedItem(String text) {
        JRadioButton b = find(text);
        if (b == null) {
            throw new IllegalArgumentException("No button " + text);
        }
        // The ButtonGroup deselects the button that was selected before.
        b.setSelected(true);
    }

    public void clearSelection() {
        group.clearSelection();
    }

    /** @return the texts of the buttons, in order */
    public String[] getAllItems() {
        return getButtonStream().map(JRadioButton::getText).toArray(String[]::new);
    }

    /** @return the button with the given text, or null */
    public JRadioButton find(String text) {
        // The first match wins, so with duplicate labels the later buttons cannot be found by
        // text. A null text finds nothing.
        return getButtonStream().filter(b -> b.getText().equals(text)).findFirst().orElse(null);
    }

    public Stream<JRadioButton> getButtonStream() {
        return buttons.stream();
    }

    public ButtonGroup getButtonGroup() {
        return group;
    }

    /** Names the button of the given business-object value. */
    public void setButtonName(String boMapping, String name) {
        // This throws NullPointerException when no button has that mapping.
        findButtonWithBOMapping(boMapping).setName(name);
    }

    /** @return the button whose business-object value is {@code value}, or null */
    public JRadioButton findButtonWithBOMapping(String value) {
        for (JRadioButton b : buttons) {
            // A null value matches nothing, not even the String buttons that have no mapping.
            if (value != null && value.equals(b.getClientProperty(View.BO_MAPPING_CLIENT_PROPERTY))) {
                return b;
            }
        }
        return null;
    }

    public void addActionListener(ActionListener l) {
        // All buttons are made in the constructor, so the listener reaches every one of them.
        buttons.forEach(b -> b.addActionListener(l));
    }

    public void removeActionListener(ActionListener l) {
        buttons.forEach(b -> b.removeActionListener(l));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the panel does not disable its children, so each button is set as well.
        buttons.forEach(b -> b.setEnabled(enabled));
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        buttons.forEach(b -> b.setToolTipText(text));
    }

    @Override
    public void setForeground(Color c) {
        super.setForeground(c);
        // The JPanel constructor runs before buttons is assigned, so a call from there finds it
        // null.
        if (buttons != null) {
            buttons.forEach(b -> b.setForeground(c));
        }
    }
}
