/*
 * Abstract Swing panel that binds a Model's fields, keyed by FieldID, to registered widgets and
 * keeps them in step with model notifications. Subclasses create and register their widgets in
 * build(), which the constructor runs before it optionally binds a model and asks it to publish,
 * and then optionally disables every registered widget. Notifications arrive through modelChanged,
 * fieldInvalid and fieldValid and are routed by FieldID to the matching widget, where
 * set(JComponent, Object) picks a typed setter from the widget's runtime class. Listeners stored
 * per widget in listeners are detached and reattached around programmatic selection changes,
 * invalid fields get an HTML error tooltip and error colour, and a GuiApi is passed down to
 * registered sub-views.
 */
package alma.obsprep.guiutil.mvc;

import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTComboBox;
import alma.obsprep.guiutil.mvc.widgets.OTFileArea;
import alma.obsprep.guiutil.mvc.widgets.OTJTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import lombok.NonNull;

abstract public class View extends JPanel implements ModelStatusSubscriber {
    public static String BO_MAPPING_CLIENT_PROPERTY="BoMapping";
    /**
     * Client property key read from a radio button in set(OTButtonGroup, String); its value
     * replaces the text that is selected in the group.
     */
    public static String UI_MAPPING_CLIENT_PROPERTY="UIMapping";
    
    private Controller controller;
    private Model model;
    /**
     * These two values only feed the Insets built in layoutLabeledWidgets, at the time it is
     * called, so change them before laying out.
     */
    private Integer insetAboveComponent = 0;
    private Integer insetBelowComponent = 0;
    /**
     * Text written into an editable combo box's editor when set(JComboBox, String) cannot find the
     * requested item.
     */
    private static final String INVALID = "Invalid!"; 
    
    /**
     * Client property key under which saveToolTipText keeps a widget's original tooltip, so that
     * revalidate can restore it after an error tooltip.
     */
    protected final static String TOOLTIP_TEXT = "TOOLTIP_TEXT";
    /**
     * Per widget, a map filled by createUILabelMapping with its first string argument as key and
     * its second as value. set(...) and getBOMappingToUILabel translate key to value;
     * getUILabelToBOMapping translates value back to key.
     */
    protected final Map<Component, Map<String,String>> uiLabelToBOMapping = new HashMap<> ();
    /**
     * Counts only the pairs added through addLabeledWidget(JLabel, JComponent);
     * layoutLabeledWidgets() uses it as the number of rows.
     */
    protected int labeledWidgetsCount = 0;
    /**
     * Widget to listener, filled by subclasses; each suspendEvents/resumeEvents overload casts the
     * stored value to the listener type that matches its widget, so a wrongly typed value fails
     * with ClassCastException.
     */
    protected final Map<Object, Object> listeners = new HashMap<>();
    protected String title = null;
    
    /**
     * One widget per FieldID; registering a second widget under the same FieldID replaces the
     * first.
     */
    private final Map<FieldID, JComponent> widgets = new HashMap<>();
    
    /**
     * These colours are static, so each View constructor overwrites them for every view in the
     * process with the look-and-feel values current at that moment.
     */
    private static Color enabledBackgroundColour;
    private static Color enabledForegroundColour;
    private static Color disabledBackgroundColour;
    private static Color disabledForegroundColour;
    private GuiApi guiApi;
    private final Set<View> subViews;

    /**
     * A throwaway JTextField supplies the look-and-feel text colours for enabled widgets; the
     * disabled colours come from the UIManager label defaults.
     */
    protected View() {
       JTextField colorGetter=new JTextField();
       enabledForegroundColour = colorGetter.getForeground();
       enabledBackgroundColour = colorGetter.getBackground();
       disabledForegroundColour = UIManager.getColor("Label.disabledForeground");
       disabledBackgroundColour = UIManager.getColor("Label.disabledBackground");
       guiApi=new GuiApi.Default();
       subViews = new HashSet<>();
    }
    
    /**
     * @param model the {@code Model} for this {@code View}.  If {@code null}, the {@code View} remains
     *  model-independent until it is set using {@link #setModel(Model, boolean)}.
     */
    protected View(Model model) {
       // Delegates with deactivate set to true, so every widget registered in build() starts
       // disabled.
       this(model, true);
    }

    /**
     * Constructor that allows to deactivate the view on creation.
     * If {@code deactivate} is true, all registered widgets are disabled.
     */
    public View(Model model, boolean deactivate) {
        // this() must run first so the colours, GuiApi and sub-view set exist before build() uses
        // them.
        this();
        // build() runs inside this constructor, before the subclass's own field initializers and
        // constructor body, so it must not depend on them.
        build();
        
        // The model is bound only after build(), so the widgets its publish call fills are already
        // registered.
        if(model != null) {
            /*
             * With this call, an edit field (i.e. JTextField) will get the 
             * data model value into it.
             */  
            setModel(model, true);
        }  
        // Disabling runs after publishing, so widgets show the model's values but start greyed
        // out.
        if(deactivate) {
            for(JComponent comp : widgets.values()) {
                setEnabled(comp, false);
            }
        }
    }
    
    /**
     * Use this method to enable/disable UI widgets
     * @param widget
     * @param activate
     */
    protected void setEnabled(JComponent widget, boolean activate) {
        // The colours come from the static fields captured at construction, so enabled and
        // disabled widgets look alike across all views.
        widget.setEnabled(activate);
        if(activate) {
            widget.setBackground(enabledBackgroundColour);
            widget.setForeground(enabledForegroundColour);
        }
        else {
            /*
             * Another UI hack is hereby applied. 
             * When editing fields are disabled, all the properties return to the default, unless we do this!
             */
            widget.setBackground(disabledBackgroundColour);
            widget.setForeground(disabledForegroundColour);    
        }
    }
    
    /**
     * Use this method to show/hide UI widgets
     * @param widget
     * @param setVisible
     */
    protected void setVisible(JComponent widget, boolean setVisible) {
        widget.setVisible(setVisible);
    }

    /**
     * Label then widget: layoutLabeledWidgets relies on children alternating exactly in this
     * order.
     */
    protected void addLabeledWidget(Container container, JLabel label, JComponent widget) {
        container.add(label);
        container.add(widget);
    }

    /**
     * Only this overload, which adds to the view itself, increments labeledWidgetsCount; pairs
     * added to another container must be laid out with an explicit row count.
     */
    protected void addLabeledWidget(JLabel label, JComponent widget) {
        addLabeledWidget(this, label, widget);
        labeledWidgetsCount++;
    }

    protected abstract void build();

    protected void layoutLabeledWidgets() {
        layoutLabeledWidgets(this, labeledWidgetsCount);
    }

    /**
     * Assumes the container's first 2*rows children alternate label, widget. For rows=2, children
     * 0 and 2 become labels in column 0 of rows 0 and 1, and children 1 and 3 become widgets in
     * column 1. A non-JLabel at an even index throws ClassCastException, and fewer than 2*rows
     * children throw ArrayIndexOutOfBoundsException. Children beyond the pairs get no constraints
     * here.
     */
    protected void layoutLabeledWidgets(Container container, int rows) {
        GridBagLayout layout = new GridBagLayout();
        container.setLayout(layout);

        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;

        // Starts at -1 because the index is incremented before each read.
        int componentIndex = -1;
        final Component[] components = container.getComponents();
        final Insets insets = new Insets(insetAboveComponent, insetBelowComponent, 0, 0);
        // Same as the widget insets but with a 6-pixel right gap that separates the label from its
        // widget.
        final Insets labelInsets = new Insets(insetAboveComponent, insetBelowComponent, 0, 6);

        for (int row = 0; row < rows; row++) {
            gc.gridy = row;

            componentIndex++;
            final JLabel label = (JLabel) components[componentIndex];
            gc.gridx = 0;
            gc.insets = labelInsets;
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            // Children were added before this layout existed, so their constraints are handed to
            // the layout directly instead of through add(component, constraints).
            layout.addLayoutComponent(label, gc);

            componentIndex++;
            final Component component = components[componentIndex];
            gc.gridx = 1;
            gc.insets = insets;
            layout.addLayoutComponent(component, gc);
        }
    }

    /**
     * Every model change goes through update, so an unregistered FieldID is silently ignored
     * there.
     */
    @Override
    public void modelChanged(final Model model, final FieldID fieldChanged, final Object newValue) {
        update(fieldChanged, newValue);
    }

    public void refresh() {
        // Throws NullPointerException if no model has been set; otherwise the model pushes its
        // values back through modelChanged.
        model.publish();
    }
    
    /**
     * Some combo boxes contain items with different text visible to the user (came from UI) 
     * and what is associated with the item and what flows into the model (came from 
     * data repository aka BusinessObject). This process maps concrete to visible...
     */
    public String getUILabelToBOMapping(JComponent combo, String uiLabel) {
        
        // Reverse lookup: it scans the inner map for an entry whose value equals uiLabel and
        // returns that entry's key. After createUILabelMapping(combo, "A", "B"), passing "B"
        // returns "A"; text with no match is returned unchanged. If several keys share a value,
        // the one returned depends on HashMap iteration order.
        if (combo == null || uiLabel == null){
            return uiLabel;
        }
        
        // uiLabelToBOMapping contains items of this combo.
        if (uiLabelToBOMapping.containsKey(combo)){
            Map<String,String> uiLabelToBoMap = uiLabelToBOMapping.get(combo);
            for (String key : uiLabelToBoMap.keySet()){
                if (uiLabelToBoMap.get(key).equals(uiLabel)){
                    return key;
                }
            }
        }
        return uiLabel;
    }
    
    /**
     * Maps item text from one set to an alternative used for some combo boxes whose items have 
     * different visible-to-user text and values associated with items viz model and data repository.
     *
     * @param combo the combo box whose mapping is used
     * @param path the text to map
     * @return the mapped text, or {@code path} if there is no mapping
     */
    protected String getBOMappingToUILabel(JComponent combo, String path){
        // Forward lookup by scanning keys; the result equals a direct get on the inner map. After
        // createUILabelMapping(combo, "A", "B"), passing "A" returns "B".
        if (combo == null || path == null){
            return path;
        }
        //uiLabelToBOMapping contains items of this combo.
        if (uiLabelToBOMapping.containsKey(combo)){
            Map<String,String> boToUiLabelMap = uiLabelToBOMapping.get(combo);
            for (String key : boToUiLabelMap.keySet()){
                if (key.equals(path)){
                    return boToUiLabelMap.get(key);
                }
            }
        }
        return path;
    }
    
    /**
     * A name the widget already has is kept; only unnamed widgets take the FieldID's string form.
     */
    private void register0(JComponent widget, FieldID fieldId){
        widgets.put(fieldId, widget);
        if(widget.getName() == null) {
            widget.setName(fieldId.toString());
        }
    }

    /**
     * The typed overloads limit registration at compile time to widget kinds that set(JComponent,
     * Object) can handle; most of them only record the widget.
     */
    public void register(JButton widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JRadioButton widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JCheckBox widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JComboBox widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(OTComboBox widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JLabel widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JList widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JSlider widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JSpinner widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JTabbedPane widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JTable widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(OTBasicTextArea widget, FieldID fieldId) {
        register0(widget,fieldId);
        // For the OT text areas the back-references go on the inner JTextArea, the component that
        // actually receives edits, rather than on the wrapper.
        widget.getJTextArea().putClientProperty("fieldId",fieldId);
        widget.getJTextArea().putClientProperty("editor",this);

    }

    public void register(OTTextArea widget, FieldID fieldId) {
        register0(widget,fieldId);
        widget.getJTextArea().putClientProperty("fieldId",fieldId);
        widget.getJTextArea().putClientProperty("editor",this);
    }
    
    public void register(OTFileArea widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JTextArea widget, FieldID fieldId) {
        register0(widget,fieldId);
        // Text widgets carry their FieldID and this View as client properties so that code holding
        // only the widget can find its field and view.
        widget.putClientProperty("fieldId", fieldId );
        widget.putClientProperty("editor", this);
    }

    public void register(JTextField widget, FieldID fieldId) {
        register0(widget,fieldId);
        widget.putClientProperty("fieldId", fieldId );
        widget.putClientProperty("editor", this);
    }

    public void register(OTButtonGroup widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    public void register(JPanel widget, FieldID fieldId) {
        register0(widget,fieldId);
    }

    protected void restoreToolTipText(JComponent widget) {
        // If nothing was saved yet, the current tooltip is saved first, which makes the restore a
        // no-op; a missing tooltip was saved as "", so "" is restored.
        if (widget.getClientProperty(TOOLTIP_TEXT) == null) {
            saveToolTipText(widget);
        }
        widget.setToolTipText((String) widget.getClientProperty(TOOLTIP_TEXT));
    }

    /**
     * Only keys of the listed widget types are handled; any other key in listeners is skipped.
     */
    public void resumeAllEvents() {
        Iterator<Object> it = listeners.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (key instanceof JCheckBox) {
                resumeEvents((JCheckBox) key);
            } else if (key instanceof JComboBox) {
                resumeEvents((JComboBox) key);
            } else if (key instanceof JList) {
                resumeEvents((JList) key);
            } else if (key instanceof JSpinner) {
                resumeEvents((JSpinner) key);
            } else if (key instanceof JTabbedPane) {
                resumeEvents((JTabbedPane) key);
            } else if (key instanceof OTButtonGroup) {
                resumeEvents((OTButtonGroup) key);
            } else if (key instanceof OTComboBox) {
                resumeEvents((OTComboBox) key);
            }
        }
    }

    public void resumeEvents(JCheckBox widget) {
        // Each call adds the stored listener again, so resuming twice without suspending in
        // between registers it twice.
        widget.addItemListener((ItemListener) listeners.get(widget));
    }

    public void resumeEvents(JComboBox widget) {
        widget.addActionListener((ActionListener) listeners.get(widget));
    }

    public void resumeEvents(OTComboBox widget) {
        widget.addActionListener((ActionListener) listeners.get(widget));
    }

    public void resumeEvents(JList widget) {
        widget.addListSelectionListener((ListSelectionListener) listeners.get(widget));
    }

    public void resumeEvents(JSpinner widget) {
        widget.addChangeListener((ChangeListener) listeners.get(widget));
    }

    public void resumeEvents(JTabbedPane widget) {
        widget.addChangeListener((ChangeListener) listeners.get(widget));
    }

    public void resumeEvents(OTButtonGroup widget) {
        widget.addActionListener((ActionListener) listeners.get(widget));
    }

    /**
     * Returns null for a FieldID that was never registered.
     */
    public JComponent getComponent( FieldID fieldId ) {
        return widgets.get(fieldId);
    }

    protected void saveToolTipText(JComponent widget) {
        // Overwrites any previously saved text with the current tooltip, storing "" when there is
        // none.
        String text = widget.getToolTipText();
        if (text == null) {
            text = "";
        }
        widget.putClientProperty(TOOLTIP_TEXT, text);
    }

    /**
     * set2 variants change the selection with the stored listener detached, so the change is not
     * reported as a user action; no mapping or validity check is applied.
     */
    public void set2(JComboBox widget, Object choice) {
        suspendEvents(widget);
        widget.setSelectedItem(choice);
        resumeEvents(widget);
    }

    public void set2(OTComboBox widget, Object choice) {
        suspendEvents(widget);
        widget.setSelectedItem(choice);
        resumeEvents(widget);
    }

    public void set(JCheckBox widget, Boolean selected) {
        // Unlike set2, this leaves listeners attached, so they fire; a null Boolean fails when it
        // is unboxed.
        widget.setSelected(selected);
    }

    public void set2(JCheckBox widget, Boolean selected) {
        suspendEvents(widget);
        widget.setSelected(selected);
        resumeEvents(widget);
    }

    /**
     * With createUILabelMapping(widget, "A", "B"), selecting "A" actually selects "B". A value
     * that is absent from the items leaves the current selection in place, turns the text red and,
     * for editable boxes, shows INVALID in the editor. Listeners are detached for the whole
     * operation.
     */
    public void set(JComboBox widget, String selected) {
        
        suspendEvents(widget);
        //Maps selection to UI label. Do nothing if not found.
        if (selected != null && uiLabelToBOMapping.containsKey(widget)){
            if (uiLabelToBOMapping.get(widget).containsKey(selected)){
                selected = uiLabelToBOMapping.get(widget).get(selected);
            }
        }
       
        if (includes(widget, selected)){
            widget.setSelectedItem(selected);
            widget.setForeground(Color.BLACK);
        }
        else {
            if (widget.isEditable()){
                 widget.getEditor().setItem(INVALID);
            }
            widget.setForeground(Colors.OT_RED);
        }
        resumeEvents(widget);
    }

    /**
     * No label mapping is applied in this overload; validity is reported through the widget's own
     * setValid flag.
     */
    public void set(OTComboBox widget, String selected) {
        suspendEvents(widget);
        if (includes(widget, selected)){
            widget.setSelectedItem(selected);
            widget.setValid(true);
        }
        else {
            widget.setValid(false);
        }
        resumeEvents(widget);
    }

    private boolean includes(JComboBox widget, String selected) {
       // Null never matches; otherwise membership is a linear equals scan over the items.
       if (selected == null){
           return false;
       }
       for (int i=0,k=widget.getItemCount();i<k;i++){
           if (selected.equals(widget.getItemAt(i))){
               return true;
           }
       }
       return false;
    }
    
    private boolean includes(OTComboBox widget, String selected) {
        if (selected == null){
            return false;
        }
        for (int i=0,k=widget.getItemCount();i<k;i++){
            if (selected.equals(widget.getItemAt(i))){
                return true;
            }
        }
        return false;
    }    


    public void set(JComponent widget, Object value) {
        if(widget == null) return;
        
        // The flag is present only while this call runs and is cleared in finally, even when a
        // setter throws, so code reacting to widget events can tell programmatic changes from user
        // ones.
        widget.putClientProperty("ProgrammaticChange", "true");      
        try {
            String clsName;
            // Dispatch below uses the runtime class; most branches require the exact class, so a
            // subclass of, say, JTextField is not matched by that branch and can reach the final
            // RuntimeException.
            Class cls = widget.getClass();
            /*
             * will be automatically overwritten where needed and does not harm when not needed.
             */
            String sValue = value == null ? null : value.toString();        
            //Maps selection to UI label. Do nothing if not found.
            if (sValue != null && uiLabelToBOMapping.containsKey(widget)){
                if (uiLabelToBOMapping.get(widget).containsKey(sValue)){
                    sValue = uiLabelToBOMapping.get(widget).get(sValue);
                }
            }
            
            // Boolean.valueOf yields true only for "true" in any case; any other text gives false,
            // and a null value throws NullPointerException.
            if (cls.equals( JCheckBox.class )) {
                set((JCheckBox)widget, Boolean.valueOf(value.toString()));
            }
            else if (JComboBox.class.isAssignableFrom(cls)) {
                set((JComboBox) widget, sValue);
            } 
            else if (cls.isAssignableFrom( OTComboBox.class )) {
                set( (OTComboBox) widget, sValue );
            }
            else if (cls.equals( JSlider.class )) {
                set((JSlider)widget, Integer.valueOf(value.toString()));
            }
            else if (cls.equals( JSpinner.class )) {
                // Number models take numbers directly; a String is parsed as a double and, for an
                // Integer-valued model, truncated, so "3.7" sets 3. Other value types raise
                // AssertionError.
                JSpinner spinner = (JSpinner)widget;
                SpinnerModel model = spinner.getModel();
                if (model instanceof SpinnerNumberModel) {
                    SpinnerNumberModel numberModel = (SpinnerNumberModel) model;
                    Number n = numberModel.getNumber();
                    if (value instanceof Number) {
                        set(spinner, (Number) value);
                    } else if (value instanceof String && n instanceof Integer) {
                        set(spinner, Integer.valueOf(Double.valueOf(Double.parseDouble(value.toString())).intValue()));
                    } else if (value instanceof String && n instanceof Double) {
                        set(spinner, Double.valueOf(Double.parseDouble(value.toString())));
                    } else {
                        throw new AssertionError("Unhandled spinner data type: " + value.getClass().getSimpleName());
                    }
                } else if (model instanceof SpinnerDateModel) {
                    // For a date model the spinner is set from its own model's current date.
                    SpinnerDateModel dateModel = (SpinnerDateModel) model;
                    set(spinner, dateModel.getDate());
                }
            }
            else if (cls.equals( JTextField.class )) {
                set((JTextField)widget, sValue);
            }
            else if (cls.equals( OTTextField.class )) {
                set((OTTextField)widget, sValue);
            }
            else if (cls.equals( JTextArea.class )) {
              set((JTextArea) widget, sValue);
            }
            else if (cls.equals( OTJTextArea.class )) {
              set((OTJTextArea) widget, sValue);
            }
            else if (OTTextArea.class.isAssignableFrom(cls)) {
                set((OTTextArea) widget, sValue);
            }
            else if (OTBasicTextArea.class.isAssignableFrom(cls)) {
                set((OTBasicTextArea) widget, sValue);
            }
            else if (OTFileArea.class.isAssignableFrom(cls)) {
                set((OTFileArea) widget, sValue);
            }
            else if (cls.equals( JLabel.class )) {
                set((JLabel) widget, sValue);
            }
            else if (cls.equals( OTButtonGroup.class )) {
                set((OTButtonGroup)widget, sValue);
            }
            else if (cls.equals( JButton.class ) || cls.equals( JRadioButton.class ) ) {
                // We don't want to call set for these types.
            	return;
            }
            else if (cls.equals(Table.class)) {
                set((Table)widget, (Object[][])value);
            } 
            else if (cls.equals(JList.class)) {
                set( (JList) widget, (String[])value );
            }
            else {
                // Any widget class not matched above is rejected; registering a widget whose class
                // no branch accepts makes every update of its field fail here.
                clsName = widget.getClass().getName();
                String msg = "Unknown widget class: " + clsName;
                throw new RuntimeException(msg);
            }
        }finally {
            widget.putClientProperty("ProgrammaticChange", null);        
        }
    }

    public void set(JLabel widget, String value) {
       // A null value leaves the label's text unchanged, as in the other single-value setters
       // below, so a model clearing a field does not blank the widget.
       if ( value == null){
           return;
       }
       widget.setText(value.toString());
    }


    /**
     * Unboxes each index, so a null element throws NullPointerException; listeners are detached
     * while the selection changes.
     */
    public void set(JList widget, Integer[] indices) {
        if ( indices == null){
            return;
        }
        suspendEvents(widget);
        int[] ints = new int[indices.length];
        for (int i=0;i<ints.length;i++){
            ints[i] = indices[i];
        }
        widget.setSelectedIndices(ints);
        resumeEvents(widget);
    }
    
    /**
     * Only tables backed by DefaultTableModel are filled; with any other model the call does
     * nothing. A null value throws NullPointerException at value.length.
     */
    public void set(Table widget, Object[][] value) {
        TableModel tm = widget.getModel();
        if (tm instanceof DefaultTableModel) {
            DefaultTableModel dtm = (DefaultTableModel) tm;

            // We don't want to change our headers. But the length
            // of the column name array needs to be at least the
            // length of the first row of the incoming data.
            List<String> columnNames = new ArrayList<>();

            int colCount = dtm.getColumnCount();
            for (int i=0;i<colCount;i++){
                columnNames.add(dtm.getColumnName(i));
            }
            // Pads header names from the first row's length: with headers "A","B" and rows of 4
            // cells, the names become A, B, "3", "4". An empty array keeps the headers and clears
            // the rows.
            if (value.length > 0) {
                while (columnNames.size() < value[0].length) {
                    columnNames.add(Integer.toString(columnNames.size() + 1));
                }
            }
            dtm.setDataVector(value, columnNames.toArray(new String[columnNames.size()]));
            // Column widths are recomputed after each data replacement, to fit the new contents.
            ColumnResizer.adjustColumnPreferredWidths(widget);
        }
    }
    
    /**
     * An empty array returns with the selection unchanged rather than clearing it. List elements
     * are cast to String, so non-String elements throw ClassCastException.
     */
    public void set(JList widget, String[] values) {
        if ( values == null){
            return;
        }
        suspendEvents(widget);
        if (values.length != 0) {
            ListModel model = widget.getModel();
            int idx;
            String v;
            // Sized to the number of requested values and prefilled with -1; for list [x, y, z]
            // and values {z, q} the array becomes {2, -1}, since q matches nothing.
            int[] indices = new int[values.length];
            for (int i=0;i<indices.length;i++){
                indices[i] = -1;
            }

            int selectedIndicesIdx=0;
            
            for (int i=0,k=model.getSize();i<k;i++) {
                idx = i;
                v = (String) model.getElementAt( idx );
                //Assumes each value matches at most one list element
                for (String value : values){
                    if (v.equals( value )) {
                        indices[selectedIndicesIdx++] = idx;
                    }
                }
            }
            widget.setSelectedIndices(indices);
        }
        resumeEvents(widget);
    }

    public void set(JSlider widget, Integer value ) {
        if ( value == null){
            return;
        }
        widget.setValue(value);
    }

    /**
     * Values must fit the spinner model's type and bounds; the model decides whether an
     * out-of-range value is accepted.
     */
    public void set(JSpinner widget, Number value) {
        if ( value == null){
            return;
        }
        widget.setValue(value);
    }
    public void set(JSpinner widget, Date value) {
        if ( value == null){
            return;
        }
        widget.setValue(value);
    }

    public void set(JTextArea widget, String value) {
        if ( value == null){
            return;
        }
        widget.setText(value);
    }

    public void set(OTTextArea widget, String value) {
        if ( value == null){
            return;
        }
        widget.setText(value);
    }

    public void set(OTBasicTextArea widget, String value) {
        if ( value == null){
            return;
        }
        widget.setText(value);
    }

   public void set(OTFileArea widget, String value) {
      if ( value == null){
         return;
      }
      widget.setText(value);
   }
    public void set(JTextField widget, String value ) {
       if ( value == null){
           return;
       }
       widget.setText(value.toString());
    }



    /**
     * If the group has a button whose BO mapping matches text, that button's
     * UI_MAPPING_CLIENT_PROPERTY label is selected instead. Any RuntimeException from lookup or
     * selection is caught and shown by turning the group red.
     */
    public void set(OTButtonGroup widget, String text) {
        try {
            JRadioButton button = widget.findButtonWithBOMapping(text);
            if (button != null) {
                String uiLabel = (String) button.getClientProperty(UI_MAPPING_CLIENT_PROPERTY);
                if (uiLabel != null) {
                    text = uiLabel;
                }
            }
            widget.setSelectedItem(text);
            widget.setForeground(Color.BLACK);
        } catch(RuntimeException ex) {
            widget.setForeground(Colors.OT_RED);
        }
    }
    
    /**
     * Binds without publishing, so widgets keep their current contents until the model next
     * publishes.
     */
    public void setModel(Model m) {
        setModel(m, false);
    }

    /**
     * The controller is taken from the model, so getController returns null until a model is set.
     * A null model throws NullPointerException. Subscribing comes before publishing so that the
     * published values reach this view.
     */
    public void setModel(Model m, boolean initialize) {
        this.model = m;
        controller = m.getController();  
        this.model.subscribe(this);
        if(initialize) {
            m.publish();
        }
    }

    public void setTitle(String text) {
        // Kept in title as well as shown as a titled border, which replaces any existing border.
        title = text;
        setBorder(BorderFactory.createTitledBorder(text));
    }

    /**
     * Mirrors resumeAllEvents; the two are meant to be called as a pair.
     */
    public void suspendAllEvents() {
        Iterator<Object> it = listeners.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (key instanceof JCheckBox) {
                suspendEvents((JCheckBox) key);
            } else if (key instanceof JComboBox) {
                suspendEvents((JComboBox) key);
            } else if (key instanceof JList) {
                suspendEvents((JList) key);
            } else if (key instanceof JSpinner) {
                suspendEvents((JSpinner) key);
            } else if (key instanceof JTabbedPane) {
                suspendEvents((JTabbedPane) key);
            } else if (key instanceof OTButtonGroup) {
                suspendEvents((OTButtonGroup) key);
            } else if (key instanceof OTComboBox) {
                suspendEvents((OTComboBox) key);
            }
        }
    }

    public void suspendEvents(JCheckBox widget) {
        widget.removeItemListener((ItemListener) listeners.get(widget));
    }

    public void suspendEvents(JComboBox widget) {
        ActionListener listener = (ActionListener) listeners.get(widget);
        // Removes every registered copy of the listener, since repeated resumeEvents calls can add
        // it more than once.
        while (Arrays.asList(widget.getActionListeners()).contains(listener)) {
            widget.removeActionListener(listener);
        }
    }
    public void suspendEvents(OTComboBox widget) {
        ActionListener listener = (ActionListener) listeners.get(widget);
        // Removes one registration only; a listener that was added twice stays attached once.
        widget.removeActionListener(listener);
    }

    public void suspendEvents(JList widget) {
        widget.removeListSelectionListener((ListSelectionListener) listeners.get(widget));
    }

    public void suspendEvents(JSpinner widget) {
        widget.removeChangeListener((ChangeListener) listeners.get(widget));
    }

    public void suspendEvents(JTabbedPane widget) {
        widget.removeChangeListener((ChangeListener) listeners.get(widget));
    }

    public void suspendEvents(OTButtonGroup widget) {
        widget.removeActionListener((ActionListener) listeners.get(widget));
    }

    /**
     * An unregistered FieldID gives a null widget, which set ignores.
     */
    public void update(FieldID fieldId, Object value ) {
        set(getComponent(fieldId), value);
    }
    
    protected final GuiApi getGuiApi() {
    	return guiApi;
    }
    
    /**
     * Pushes the new GuiApi down recursively through all registered sub-views, so palette lookups
     * in invalidate and revalidate use it everywhere.
     */
    public void setGuiApi(GuiApi g) {
    	this.guiApi = g;
    	for (View view : subViews) {
    		view.setGuiApi(g);
    	}
    }
    
    protected boolean registerSubView(View subView) {
    	// Set semantics: returns false if the sub-view is already registered.
    	return subViews.add(subView);
    }
    
    protected boolean forgetSubView(View subView) {
    	return subViews.remove(subView);
    }

    public boolean isSubViewsEmpty() {
        return subViews.isEmpty();
    }

    /**
     * Returns the live set, so changes made by the caller affect setGuiApi propagation.
     */
    public Set<View> getSubViews() {
        return subViews;
    }
    
    private void setComponentColor(JComponent widget, Color color) {
        widget.setForeground(color);
        // Tables also recolour their header, so an error colour is visible on the column titles as
        // well as the cells.
        if (widget instanceof JTable) {
            JTable table = (JTable)widget;
            table.getTableHeader().setForeground(color);
        }
    }
    
    public void invalidate(FieldID fieldId, String errorMessage) {
        JComponent widget = widgets.get(fieldId);
        // Unregistered fields raise IllegalArgumentException instead of being ignored, unlike
        // update.
        if (widget == null) {
            throw new IllegalArgumentException("Unknown FieldID: " + fieldId);
        }
        invalidate(widget, errorMessage);
    }
    
    /**
     * Matching ignores case but the substring comes from the original text, and only the html tags
     * themselves are dropped. For example "<HTML>Range 0-5</HTML>" gives "Range 0-5"; a missing
     * closing tag keeps everything up to the end.
     */
    private String trimHtmlHeadAndTailTags(String inp) {
        if (inp == null) {
            return null;
        }
        
        String text = inp.toLowerCase();
        
        if (!text.contains("<html>")) {
            return inp;
        }

        int start = text.indexOf("<html>");
        start += "<html>".length();

        int end = text.indexOf("</html>");
        if (end == -1) {
            end = inp.length();
        }
        
        return inp.substring(start, end);
    }

    /**
     * The original tooltip is stripped of its html wrapper, the error is appended on a new line,
     * and a period is added to the old text if it lacks one, so "Must be positive" plus "Too
     * large" becomes "Must be positive.<br>Too large" inside a 400-pixel-wide html body.
     */
    public void invalidate(JComponent widget, String errorMessage) {
        //1. get current tool tip 
        //2. save it if needed
        //3. add error message to the tool tip text
        saveToolTipText(widget);
        StringBuilder sb = new StringBuilder();
        String oldToolTip = trimHtmlHeadAndTailTags((String) widget.getClientProperty(TOOLTIP_TEXT));      
        sb.append("<html><body width=\"400\">");
        if (oldToolTip != null) {
            if (oldToolTip.endsWith(".")) {
                sb.append(oldToolTip).append("<br>").append(errorMessage);
            }
            else {
                sb.append(oldToolTip).append(".<br>").append(errorMessage);                
            }
        } else {
            sb.append(errorMessage);
        }
        sb.append("</body></html>");
        widget.setToolTipText(sb.toString());
        // Uses the GuiApi palette's error colour when one is available and falls back to OT_RED
        // otherwise.
        ColorPalette palette = getGuiApi().getColorPalette(); 
        if (palette == null) {
            setComponentColor(widget, Colors.OT_RED);
        } else {
            setComponentColor(widget, palette.getErrorColor());
        }
    }
    
    /**
     * A FieldID-based overload with the same name as Swing's layout revalidate(); it clears an
     * error state and does not trigger a layout pass.
     */
    public void revalidate(FieldID fieldId) {
        JComponent widget = widgets.get(fieldId);
        if (widget == null) {
            throw new IllegalArgumentException("Unknown FieldID: " + fieldId);
        }
        revalidate(widget);
    }
    
    
    /**
     * Restores the saved tooltip and resets the foreground to the palette's normal colour, or
     * black when there is no palette.
     */
    public void revalidate(JComponent widget) {
        restoreToolTipText(widget);
        ColorPalette palette = getGuiApi().getColorPalette();
        if (palette == null) {
            setComponentColor(widget, Color.BLACK);
        } else {
            setComponentColor(widget, palette.getForegroundColor());
        }       
    }
    
    /**
     * Model-side validation results come in here and are turned into tooltip and colour changes on
     * the registered widget.
     */
    @Override
    public void fieldInvalid(Model source, FieldID fieldId, String errorMessage) {
        invalidate(fieldId, errorMessage);
    }    

    @Override
    public void fieldValid(Model source, FieldID fieldId) {
        revalidate(fieldId);
    }

    /**
     * A view can override this method to return true if this is the case, so that the frame it contains can 
     * set some specific parts of the top-level GUI.
     * 
     * @return whether this view is multipage
     */
    public boolean isMultipage() {
        // Defaults to a single page; subclasses override it to return true.
        return false;
    }

    public Integer getInsetAboveComponent() {
        return insetAboveComponent;
    }

    public void setInsetAboveComponent(Integer insetAboveComponent) {
        this.insetAboveComponent = insetAboveComponent;
    }

    public Integer getInsetBelowComponent() {
        return insetBelowComponent;
    }

    public void setInsetBelowComponent(Integer insetBelowComponent) {
        this.insetBelowComponent = insetBelowComponent;
    }
    
    public void createUILabelMapping(JComboBox widget, String uiLabel, String boMapping) {
        // computeIfAbsent already stores the new inner map; adding an existing first argument
        // again overwrites its earlier value.
        Map<String, String> map = uiLabelToBOMapping.computeIfAbsent(widget, k -> new HashMap<>());
        map.put(uiLabel, boMapping);
        uiLabelToBOMapping.put(widget, map);
    }

    /**
     * Convenience method to set the visibility of one or more widgets in a single call.  The widgets must be
     * registered in this view prior to calling this method.
     *
     * @param visible The visibility.
     * @param fieldIds One or more {@code FieldID}s for the widgets.
     */
    public void setVisible(boolean visible, @NonNull FieldID... fieldIds) {
        if (fieldIds == null) {
            throw new NullPointerException("fieldIds is marked non-null but is null");
        }

        // An unregistered FieldID yields a null component and throws NullPointerException partway
        // through, after earlier widgets were already changed.
        Stream.of(fieldIds).forEach(fieldId -> getComponent(fieldId).setVisible(visible));
    }

    /**
     * Convenience method to set the enabled status of one or more widgets in a single call.  The widgets must be
     * registered in this view prior to calling this method.
     *
     * @param enabled The enabled status.
     * @param fieldIds One or more {@code FieldID}s for the widgets.
     */
    public void setEnabled(boolean enabled, @NonNull FieldID... fieldIds) {
        if (fieldIds == null) {
            throw new NullPointerException("fieldIds is marked non-null but is null");
        }

        // Calls the widget's own setEnabled directly, so the enabled and disabled colours applied
        // by setEnabled(JComponent, boolean) are not applied here.
        Stream.of(fieldIds).forEach(fieldId -> getComponent(fieldId).setEnabled(enabled));
    }

    public Controller getController() {
        // Null until setModel has run, since the controller is obtained from the model.
        return controller;
    }

    /**
     * @return the model.
     */
    public Model getModel() {
        return model;
    }
}
