package alma.obsprep.guiutil.mvc;

import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.gui.toplevel.EditorSelectedInterface;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * A view whose widgets the user edits. A widget bound with {@code initEvents} hands each change the
 * user makes to the controller, which passes it through {@link #widgetUpdated} to the model; the
 * value the model keeps comes back to this editor as a model change.
 */
public abstract class Editor extends View implements ContextSwitchInterface, EditorSelectedInterface {

    /** Key of the verifier run when a text field loses the focus; invalid text is not passed on. */
    public static final String FOCUSLOST_VERIFIER = "FOCUSLOST_VERIFIER";

    /** Client property of a text component that hands its text on when left: its field. */
    private static final String COMMITS = "Editor.commitsOnFocusLost";

    /** Fields whose change is being handed on: a change they cause meanwhile is not handed on again. */
    private final Set<FieldID> busy = new HashSet<>();

    protected Editor() {
        super();
    }

    /** Builds the editor and shows the model in it, its widgets enabled. */
    protected Editor(Model model) {
        super(model, false);
    }

    /**
     * Called by the controller with a value a widget changed, before the model takes it.
     *
     * @return the value the model is to take
     */
    public Object widgetUpdated(FieldID fieldId, Object value) {
        // Runs inside the controller's call, after widgetModified; the default passes the value on
        // unchanged.
        return value;
    }

    /**
     * Called with each value the user changed in a widget, before it goes to the controller.
     *
     * @return the value to hand on
     */
    public Object widgetModified(FieldID fieldId, Object value) {
        // Runs before widgetUpdated; a different return value changes what the model receives.
        return value;
    }

    /** Hands a value the user changed to the model, unless that field's own change caused it. */
    protected void fire(JComponent widget, FieldID fieldId, Object value) {
        // Skips a widget flagged ProgrammaticChange, an editor without a controller, and a field
        // already being handed on; the last stops a loop when the model's echo sets the widget and
        // its listener fires again.
        if (widget.getClientProperty("ProgrammaticChange") != null || getController() == null || !busy.add(fieldId)) {
            return;
        }
        // The field is freed even if the controller throws, or its later changes would never be
        // handed on.
        try {
            getController().widgetUpdated(this, fieldId, widgetModified(fieldId, value));
        } finally {
            busy.remove(fieldId);
        }
    }

    public void initEvents(JButton widget, FieldID fieldId) {
        register(widget, fieldId);
        // A button hands on its action command, not a state.
        widget.addActionListener(e -> fire(widget, fieldId, widget.getActionCommand()));
    }

    public void initEvents(JRadioButton widget, FieldID fieldId) {
        register(widget, fieldId);
        // Fires on every click, even on a button already selected; the value is the state after
        // the click.
        widget.addActionListener(e -> fire(widget, fieldId, widget.isSelected()));
    }

    public void initEvents(JCheckBox widget, FieldID fieldId) {
        register(widget, fieldId);
        // Item events come for both selection and deselection, each handing on the new state.
        ItemListener l = e -> fire(widget, fieldId, e.getStateChange() == ItemEvent.SELECTED);
        listeners.put(widget, l);
        widget.addItemListener(l);
    }

    public void initEvents(JComboBox widget, FieldID fieldId) {
        register(widget, fieldId);
        ActionListener l = e -> {
            // With nothing chosen nothing is handed on; the chosen item's label goes through
            // getUILabelToBOMapping.
            if (widget.getSelectedItem() != null) {
                fire(widget, fieldId, getUILabelToBOMapping(widget, widget.getSelectedItem().toString()));
            }
        };
        listeners.put(widget, l);
        widget.addActionListener(l);
    }

    public void initEvents(JList widget, FieldID fieldId) {
        register(widget, fieldId);
        ListSelectionListener l = e -> {
            // Only the settled selection is handed on, not each step of a drag; the value is a
            // String array, empty if nothing is selected.
            if (!e.getValueIsAdjusting()) {
                fire(widget, fieldId, ((List<?>) widget.getSelectedValuesList()).stream().map(String::valueOf).toArray(String[]::new));
            }
        };
        listeners.put(widget, l);
        widget.addListSelectionListener(l);
    }

    public void initEvents(JTabbedPane widget, FieldID fieldId) {
        register(widget, fieldId);
        // The index of the chosen tab, -1 if there is none.
        ChangeListener l = e -> fire(widget, fieldId, widget.getSelectedIndex());
        listeners.put(widget, l);
        widget.addChangeListener(l);
    }

    /** The table's edits: the value handed on is the first row changed. */
    public void initEvents(JTable widget, FieldID fieldId) {
        register(widget, fieldId);
        // Listens on the table model set now; a model set on the table later is not heard.
        widget.getModel().addTableModelListener(e -> fire(widget, fieldId, e.getFirstRow()));
    }

    /** The value handed on is the business-object value of the button chosen, else its text. */
    public void initEvents(OTButtonGroup widget, FieldID fieldId) {
        register(widget, fieldId);
        ActionListener l = e -> {
            // Every action source of the group must be a radio button, or this cast throws.
            JRadioButton b = (JRadioButton) e.getSource();
            Object bo = b.getClientProperty(BO_MAPPING_CLIENT_PROPERTY);
            fire(widget, fieldId, bo != null ? bo : b.getText());
        };
        listeners.put(widget, l);
        widget.addActionListener(l);
    }

    /** The text is handed on when the user presses Enter or leaves the field. */
    public void initEvents(JTextField widget, FieldID fieldId) {
        register(widget, fieldId);
        // Enter hands the text on at once, without leaving the field.
        widget.addActionListener(e -> commit(widget, fieldId));
        commitOnFocusLost(widget, fieldId);
    }

    /** The text is handed on when the user leaves the area. */
    public void initEvents(JTextArea widget, FieldID fieldId) {
        register(widget, fieldId);
        // A text area has no action event, so leaving it is the only trigger.
        commitOnFocusLost(widget, fieldId);
    }

    public void initEvents(OTBasicTextArea widget, FieldID fieldId) {
        register(widget, fieldId);
        // The inner text area is bound, so the focus listener and the COMMITS property sit on it,
        // not on the wrapper.
        commitOnFocusLost(widget.getJTextArea(), fieldId);
    }

    /** A label only shows the field's value. */
    public void initEvents(JLabel widget, FieldID fieldId) {
        // No listener: a label never hands a value on.
        register(widget, fieldId);
    }

    private void commitOnFocusLost(JTextComponent text, FieldID fieldId) {
        // Marks the component so finalizeUserEdits can find its field, and so setVerifier adds no
        // second focus listener.
        text.putClientProperty(COMMITS, fieldId);
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit(text, fieldId);
            }
        });
    }

    /** Hands on the text of the field if its verifier, if any, accepts it. */
    private void commit(JTextComponent text, FieldID fieldId) {
        Verifier verifier = (Verifier) text.getClientProperty(FOCUSLOST_VERIFIER);
        // A read-only field hands nothing on; a failing verifier keeps its text from the model.
        if (text.isEditable() && (verifier == null || verifier.verify())) {
            fire(text, fieldId, text.getText());
        }
    }

    /**
     * Gives a field a verifier. A field bound with {@code initEvents} runs its
     * {@link #FOCUSLOST_VERIFIER} when the user leaves it, and hands its text on only if valid.
     */
    public void setVerifier(JComponent widget, String key, Verifier verifier) {
        // Fields not bound with initEvents get a listener that runs the verifier on leaving, added
        // only with the first verifier; it looks the verifier up each time, so a replacement is
        // used.
        if (FOCUSLOST_VERIFIER.equals(key) && widget.getClientProperty(key) == null && widget.getClientProperty(COMMITS) == null) {
            widget.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    ((Verifier) widget.getClientProperty(key)).verify();
                }
            });
        }
        // Stored after the check above, which needs the old value to tell the first call from
        // later ones.
        widget.putClientProperty(key, verifier);
    }

    /** Lays the editor out for the kind of science goal shown; the base editor looks the same for all. */
    protected void configureEditorForView(ScienceGoalEditorViewEnum view) {
    }

    /** @return the components a user whose edits are restricted may not change; none by default */
    public List<JComponent> getUserRestrictedEditableComponents() {
        // A new list on each call, so callers may change it.
        return new ArrayList<>();
    }

    /** Hands on the text of the field of this editor that has the focus. */
    @Override
    public void finalizeUserEdits() {
        // The focus owner may be outside this editor; only a text component of this editor bound
        // with initEvents is committed.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner instanceof JTextComponent text && text.getClientProperty(COMMITS) instanceof FieldID fid
                && isAncestorOf(text)) {
            commit(text, fid);
        }
    }

    /**
     * @return a group of radio buttons, one per value, labelled by the value's UI label, laid out in
     *         {@code columns} columns; bind it with {@code initEvents}
     */
    public OTButtonGroup makeOTButtonGroup(FieldID fieldId, Object[] values, String toolTip, int columns) {
        OTButtonGroup group = new OTButtonGroup(values, columns, null);
        group.setName(fieldId.toString());
        group.setToolTipText(toolTip);
        return group;
    }
}
