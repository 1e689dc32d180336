/*
 * Builds the Swing window of the LO solution calculator on top of an LOToolModel. It holds a
 * settings group (receiver type and band combos, a "Request LO1" checkbox with its frequency
 * editor, SSB and DSB baseband tables, Add/Delete/Calculate buttons and a message area), a
 * hardware info label, the tuning-parameter results editor and a Close button. Each component is
 * registered under a FieldID, and the model drives it through update. That method switches which
 * baseband table is visible, enables the band combo and the LO1 editor, and keeps Add/Delete in
 * step with the baseband count.
 */
package alma.obsprep.services.losolutions;

import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ComboBoxCellEditor;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.editors.spectralvisual.ResourceColumnRenderer;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.losolutions.wrappers.SidebandPreferenceWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.valuetypes.Frequency;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * <ul>
 *   <li>
 *       This editor is the top level editor for the Losolution calculator.
 *   </li>
 *   <li>
 *       It is built from these components:
 *       <ul>
 *       <li> Settings panel: receiver type, receiver band, requested LO1 and the baseband tables.</li>
 *       <li> SSB table editor, each row of which defines an SSB baseband spec.</li>
 *       <li> DSB table editor, each row of which defines a DSB baseband spec.</li>
 *       <li> Result panel, which displays the tuning parameters returned by the losolution
 *          engine, together with a Hardware Info panel.</li>
 *       </ul>
 *   </li>
 * </ul>
 */

public class LOToolEditor extends EditorWithGridBagLayout {

    /**
     * Every FieldID is prefixed with the simple class name, so RECEIVERTYPE_FID carries
     * "LOToolEditor.receiverType" and cannot clash with IDs of other editors sharing the same
     * field scheme.
     */
    private static final String classBaseName  = LOToolEditor.class.getSimpleName()+".";
    public static final FieldID RECEIVERTYPE_FID = new FieldID(classBaseName+"receiverType");
    public static final FieldID SSBPANEL_FID = new FieldID(classBaseName+"SSBpanel");
    public static final FieldID DSBPANEL_FID = new FieldID(classBaseName+"DSBpanel");
    public static final FieldID ADDBUTTON_FID = new FieldID(classBaseName+"addButton");
    public static final FieldID DELETEBUTTON_FID = new FieldID(classBaseName+"deleteButton");
    public static final FieldID CALCBUTTON_FID = new FieldID(classBaseName+"calculateButton");
    public static final FieldID HARDWAREINFO_FID = new FieldID(classBaseName+"hardwareInfo");
    public static final FieldID REQUESTLO1_FID = new FieldID(classBaseName+"requestLO1");    
    public static final FieldID LO1_VUP_FID = new FieldID(classBaseName+"LO1Frequency");
    public static final FieldID FEEDBACK_FID = new FieldID(classBaseName+"feedback");
    public static final FieldID CLOSEBUTTON_FID = new FieldID(classBaseName+"close");
    public static final FieldID RECEIVERBAND_FID = new FieldID( classBaseName + "receiverBands");
             
    protected Table ssbBasebandTable;
    protected Table dsbBasebandTable;
    
    public static final String UNDEFINED_RXB = "Unspecified";
    /**
     * Choices for the receiver band combo; the first entry, UNDEFINED_RXB, stands for no band
     * chosen, and only two numbered bands are offered.
     */
    private static String[] selectableReceiverBands = {UNDEFINED_RXB, "4", "5"};
    
    /**
     * Pairs the label shown in the receiver type combo with whether the DSB baseband table
     * applies; update uses isDsb to pick the visible table panel and to enable or disable the band
     * combo.
     */
    public static enum ReceiverType {  
        SSB("Band1(USB),Band2(LSB),Band3-8(2SB)",false),
        DSB("Band9,10(DSB)",true);
        
        String label;
        boolean isDsb;
        /**
         * Linear search over the constants comparing labels exactly; returns null when no label
         * matches.
         */
        public static ReceiverType getItem(String label) {
            for(ReceiverType e:values()){
                if(e.label.equals(label)){
                    return e;
                }
            }
            return null;
        }
        /**
         * Lets the model report the type as a flag rather than a label: true gives DSB, false
         * gives SSB.
         */
        public static ReceiverType getItem(boolean isDsb) {
            return isDsb ? DSB:SSB;
        }
        /**
         * Labels come out in declaration order, SSB then DSB, and fill the receiver type combo in
         * that order.
         */
        public static String[] getLabels(){
            String[] ret = new String[values().length];
            for(int i=0;i<values().length ; i++){
                ret[i] = values()[i].label;
            }
            return ret;
        }        
        private ReceiverType(String label,boolean isDsb){
            this.label = label;
            this.isDsb = isDsb;
        }
    }  
    
    /**
     * The model must be set before build, because building reads the LO1, table and tuning
     * parameter models through getModel; publish comes last so the model can push its current
     * values into components that now exist.
     */
    public LOToolEditor(Model model) {
        setModel(model);
        build();
        model.publish();
    }

    /**
     * Narrows the type by cast, so a model that is not an LOToolModel fails with
     * ClassCastException on first use during build.
     */
    @Override
    public LOToolModel getModel() {
        return (LOToolModel)super.getModel();
    }
    
    /**
     * Turns off the base editor's shared buttons; this window supplies its own Close button in
     * addControlButtonBox.
     */
    protected boolean wantGlobalButtons() {
        return false;
    }
    
    /**
     * Groups are added top to bottom as hardware info, settings, results, then the button box, and
     * each of the first three gets a context-help ID.
     */
    protected void addComponents(String selectedFieldId) {
        constraints.weightx = 1.0;
        CSH.setHelpIDString(addHardwareInfoGroup(), "TOC-Tools and Simulators-LO Configuration Tool-Hardware Info");
        CSH.setHelpIDString(addSettingsGroup(), "TOC-Tools and Simulators-LO Configuration Tool-Settings");
        CSH.setHelpIDString(addResultsGroup(), "TOC-Tools and Simulators-LO Configuration Tool-TuningParameters");
        addControlButtonBox();
    }
    
    /**
     * The SSB and DSB sub-panels are built first and only afterwards nested into the settings
     * panel; the gbl and c variables are reused once the SSB panel is done.
     */
    private JPanel addSettingsGroup() {
        JPanel panel2,ssbPanel=createNewGroup();
        GridBagLayout gbl2,gbl=createNewLayout(ssbPanel);        
        GridBagConstraints c2,c=createNewConstraints();
        register(ssbPanel,SSBPANEL_FID);
        addComponent(ssbPanel,gbl,c,new JLabel("SSB Baseband Specs"));
        ssbBasebandTable=setupSSBBasebandTable();
        addComponent(ssbPanel,gbl,c,new ScrollWhenFocusedPane(ssbBasebandTable));

        // The DSB sub-panel mirrors the SSB one; both are registered so updateBasebandTablePanel
        // can look them up and show exactly one of them.
        panel2=createNewGroup();
        gbl2=createNewLayout(panel2);
        c2=createNewConstraints();
        register(panel2,DSBPANEL_FID);
        addComponent(panel2,gbl2,c2,new JLabel("DSB Baseband Specs"));
        dsbBasebandTable=setupDSBBasebandTable();
        addComponent(panel2,gbl2,c2,new ScrollWhenFocusedPane(dsbBasebandTable));     
        
        JPanel panel=createNewGroup();
        gbl=createNewLayout(panel);        
        c=createNewConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        addComboBox(panel, gbl, c,RECEIVERTYPE_FID,"Receiver Type","Receiver Type",ReceiverType.getLabels());
        
        JCheckBox reqLO1=makeCheckBox(REQUESTLO1_FID,"Request LO1","Check if you wish to specify LO1.");
        ValueUnitPairEditor vupe=makeValueUnitPairEditor(getModel().getLO1Model(),"This value is used to calculate IF frequencies to pass the configurator.");
        // The LO1 editor starts disabled; update enables it only while the Request LO1 box is
        // checked.
        vupe.setEnabled(false);
        register(vupe,LO1_VUP_FID);
        addComboBox(panel, gbl, c,RECEIVERBAND_FID,"Receiver Band","Receiver Band",selectableReceiverBands);
        
        // Grouping the checkbox and the LO1 editor in one collection lets addComponentArray place
        // them together.
        ComponentCollection cc=new ComponentCollection();
        cc.remember(reqLO1);
        cc.remember(vupe);
        addComponentArray(panel, gbl, c, cc);
        
        addComponent(panel, gbl, c, ssbPanel);
        addComponent(panel, gbl, c, panel2);        
        JPanel p=new JPanel();
        p.add(makeButton(ADDBUTTON_FID, "Add", "Add a new BasebandSpec"));
        p.add(makeButton(DELETEBUTTON_FID, "Delete", "Delete selected BasebandSpec"));       
        addComponent(panel, gbl, c , p);      
        addButton(panel,gbl,c,CALCBUTTON_FID,"Calculate LOs","Calculate LO setup");
               
        // Feedback area: three rows, fifty columns, read-only, wrapped, transparent, red text; its
        // text arrives through FEEDBACK_FID.
        JTextArea jta = new JTextArea(3,50);
        jta.setForeground(Color.red);
        jta.setOpaque(false);
        jta.setLineWrap(true);
        jta.setEditable(false);
        jta.setBorder(BorderFactory.createTitledBorder("Message"));
        initEvents(jta, FEEDBACK_FID);
        addComponent(panel, gbl, c, jta);
        
        return addGroup(panel,"Settings");
    }
    
    /**
     * The label starts empty; update wraps the hardware text in html and pre tags so the worker's
     * line breaks and spacing survive in a JLabel.
     */
    private JPanel addHardwareInfoGroup() {
        JLabel jl = new JLabel();
        initEvents(jl,HARDWAREINFO_FID);
        return addGroup(jl,"Hardware Info");
    }
    
    // NOTE: There is a general issue with JTable ColumnHeaderSizes. So don't expect every column
    // to be larger than the header.
    private Table setupSSBBasebandTable() {

        // The override remembers the selected row before the table reacts to a model change and
        // restores it only if that index still exists. With rows 0..3 and row 3 selected, deleting
        // a row leaves 3 rows, so 3 < 3 fails and the selection is dropped.
        final Table t = new Table(getModel().getSSBTableModel()) {
                // Keep the selected row selected across model changes
                public void tableChanged(TableModelEvent e) {
                    int row = getSelectedRow();
                    super.tableChanged(e);
                    if (row < getRowCount() && row>=0 ) setRowSelectionInterval(row, row);
                }
            };
        t.getTableHeader().setReorderingAllowed(false);
        t.setDefaultRenderer(Object.class, new ResourceColumnRenderer());
        t.setDefaultRenderer(Double.class, new ResourceColumnRenderer());
        // Single selection, so getSelectedRow names one baseband for the Delete button.
        t.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Default editor for Frequency cells; the sky frequency column is given its own editor,
        // built with true, further down.
        t.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
        Dimension d = new Dimension(400, 64);
        t.setMinimumSize(d);
        t.setPreferredSize(d);
        t.setPreferredScrollableViewportSize(d);

        // Sideband Preference
        int column = LOToolModel.SSBbasebandSpecTableColumnDescriptor.SIDEBAND_PREF.ordinal();
        // The column index is the ordinal of the descriptor enum, so the enum order must match the
        // table model's column order.
        TableColumn sidePrefColumn = t.getColumnModel().getColumn(column);
        JComboBox cb = new JComboBox(SidebandPreferenceWrapper.values());
        ComboBoxCellEditor cbxce = new ComboBoxCellEditor(cb);
        cbxce.setClickCountToStart(2); // Two mouse clicks required
        sidePrefColumn.setCellEditor(cbxce);

        // Weight
        column = LOToolModel.SSBbasebandSpecTableColumnDescriptor.WEIGHT.ordinal();
        TableColumn weightColumn = t.getColumnModel().getColumn(column);
        // Weight choices offered in the combo are 100, 50 and 0.
        Double[] widthValues = new Double[]{Double.valueOf(100), Double.valueOf(50), Double.valueOf(0)};
        JComboBox cb2 = new JComboBox(widthValues );
        ComboBoxCellEditor cbxce2 = new ComboBoxCellEditor(cb2);
        cbxce2.setClickCountToStart(2); // Two mouse clicks required
        weightColumn.setCellEditor(cbxce2);

        column = LOToolModel.SSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY.ordinal();
        TableColumn skyFreqColumn = t.getColumnModel().getColumn(column);
        skyFreqColumn.setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(true));

        // Column widths are set from the model's long sample values rather than from the headers.
        ColumnResizer.initColumnSizes(t, getModel().getSSBTableModel().getLongValues());
        return t;
    }

    // NOTE: There is a general issue with JTable ColumnHeaderSizes. So don't expect every column
    // to be larger than the header.
    private Table setupDSBBasebandTable() {

        // Same selection-keeping override as the SSB table; this table is set to 600 pixels wide
        // instead of 400 because it has two sky frequency and two weight columns.
        final Table t = new Table(getModel().getDSBTableModel()) {
                // Keep the selected row selected across model changes
                public void tableChanged(TableModelEvent e) {
                    int row = getSelectedRow();
                    super.tableChanged(e);
                    if (row < getRowCount() && row>=0 ) setRowSelectionInterval(row, row);
                }
            };

        t.getTableHeader().setReorderingAllowed(false);
        t.setDefaultRenderer(Object.class, new ResourceColumnRenderer());
        t.setDefaultRenderer(Double.class, new ResourceColumnRenderer());
        t.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        t.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
        Dimension d = new Dimension(600, 64);
        t.setMinimumSize(d);
        t.setPreferredSize(d);
        t.setPreferredScrollableViewportSize(d);

        // Sideband Type
        int column = LOToolModel.DSBbasebandSpecTableColumnDescriptor.SIDEBANDSELECT.ordinal();
        TableColumn sidebandSelectColumn = t.getColumnModel().getColumn(column);
        JComboBox cb = new JComboBox(SidebandSelectWrapper.values());
        ComboBoxCellEditor cbxce = new ComboBoxCellEditor(cb);
        cbxce.setClickCountToStart(2); // Two mouse clicks required
        sidebandSelectColumn.setCellEditor(cbxce);

        // Weights 
        Double[] widthValues = new Double[]{Double.valueOf(100), Double.valueOf(50), Double.valueOf(0)};
        // One combo editor instance is built here and set on both WEIGHT_1 and WEIGHT_2.
        JComboBox cb2 = new JComboBox(widthValues );
        ComboBoxCellEditor cbxce2 = new ComboBoxCellEditor(cb2);
        cbxce2.setClickCountToStart(2); // Two mouse clicks required

        column = LOToolModel.DSBbasebandSpecTableColumnDescriptor.WEIGHT_1.ordinal();
        TableColumn weightColumn = t.getColumnModel().getColumn(column);
        weightColumn.setCellEditor(cbxce2);

        column = LOToolModel.DSBbasebandSpecTableColumnDescriptor.WEIGHT_2.ordinal();
        weightColumn = t.getColumnModel().getColumn(column);
        weightColumn.setCellEditor(cbxce2);

        // Each sky frequency column gets its own FrequencyEditor(true) instance.
        column = LOToolModel.DSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY_1.ordinal();
        TableColumn skyFreqColumn = t.getColumnModel().getColumn(column);
        skyFreqColumn.setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(true));

        column = LOToolModel.DSBbasebandSpecTableColumnDescriptor.SKY_FREQUENCY_2.ordinal();
        TableColumn skyFreq2Column = t.getColumnModel().getColumn(column);
        skyFreq2Column.setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(true));

        ColumnResizer.initColumnSizes(t, getModel().getDSBTableModel().getLongValues());
        return t;

    }

    private JPanel addResultsGroup() {
        // The results editor gets the model's tuning-parameters sub-model and is added to this
        // editor as a component of its own, apart from the settings panel.
        LOToolTuningParametersEditor toolTuningParameters = new LOToolTuningParametersEditor(getModel().getTuningParametersModel());
        addComponent(toolTuningParameters);        
        return toolTuningParameters;
    }
    
    private void addControlButtonBox() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BorderLayout());
        // BorderLayout.EAST keeps the Close button at the right edge of the full-width button row.
        buttonsPanel.add(makeButton(CLOSEBUTTON_FID,"Close","Close this window"), BorderLayout.EAST);
        addComponent(buttonsPanel);
    }


    @Override
    protected void build() {
        // The string passed on is the title for the base editor's build.
        super.build("OT Losolution Parameters");
    }

    @Override
    public void update(FieldID fid, Object value) {

        // Add and Delete carry no value to show; only the button states are refreshed from the
        // model's baseband count.
        if (fid == ADDBUTTON_FID || fid == DELETEBUTTON_FID) {
            setButtons();
        } else if (fid == CALCBUTTON_FID) {
            // Do nothing
        } else if (fid == HARDWAREINFO_FID) {
            // Wrapping in html and pre keeps line breaks of the hardware text; a non-String value
            // makes this cast throw.
            super.update(fid,"<html><pre>"+(String)value+"</pre></html>");
        } else if (fid == RECEIVERTYPE_FID) {
            // The type can arrive as a combo label String or as a Boolean isDsb flag; any other
            // type throws IllegalArgumentException.
            ReceiverType rxType;
            if(value instanceof String){
             rxType = ReceiverType.getItem((String) value);
            }else if (value instanceof Boolean){
             rxType = ReceiverType.getItem((Boolean) value);
            }else{
                throw new IllegalArgumentException(value.getClass() + " is not expected.");
            }            
            
            // DSB disables the band combo and shows the DSB table. Passing rxType.label on means a
            // Boolean value still shows up as the matching label in the combo.
            getComponent(RECEIVERBAND_FID).setEnabled(!rxType.isDsb);
            updateBasebandTablePanel(rxType.isDsb);
            super.update(fid,rxType.label);
            setButtons();
        } else if (fid == REQUESTLO1_FID) {
            // The LO1 editor follows the checkbox state before the value is passed on to the base
            // handling.
            boolean isSelected=((Boolean)value).booleanValue();
            getComponent(LO1_VUP_FID).setEnabled(isSelected);
            super.update(fid, value);
        } else if (fid == CLOSEBUTTON_FID) {         
            // Close only hides the parent of the root pane; the window is not disposed, so it can
            // be shown again with its state.
            Component c=getRootPane().getParent();
            c.setVisible(false);

        } else {
            super.update(fid,value);
        }

    }

    /**
     * Both selections are cleared before the switch, so no row stays selected in either table
     * after the receiver type changes.
     */
    private void updateBasebandTablePanel(boolean isDsb) {
        ssbBasebandTable.clearSelection();
        dsbBasebandTable.clearSelection();
        JPanel panelSSB = (JPanel)getComponent(SSBPANEL_FID);
        JPanel panelDSB = (JPanel)getComponent(DSBPANEL_FID);
        panelSSB.setVisible(!isDsb);
        panelDSB.setVisible(isDsb);
    }

    /**
     * The table asked is chosen by whether the SSB panel is visible; JTable reports -1 when no row
     * is selected.
     */
    public int getSelectedRow() {
        if (((JPanel)getComponent(SSBPANEL_FID)).isVisible()){
            return ssbBasebandTable.getSelectedRow();
        } else {
            return dsbBasebandTable.getSelectedRow();
        }
    }
    
    /**
     * Both buttons are enabled first, then at most one is disabled: with 0 basebands Delete goes
     * off, with 4 Add goes off, and counts 1 to 3 leave both on.
     */
    public void setButtons() {
        JButton b,addButton = (JButton)getComponent(ADDBUTTON_FID),
                delButton = (JButton)getComponent(DELETEBUTTON_FID);        

        setEnabled(addButton, true);
        setEnabled(delButton, true);
        
        int numberOfBaseband = getModel().getLOToolParameters().getBasebandParametersCount();
        if (numberOfBaseband == 0) b=delButton;
        else if (numberOfBaseband == 4) b=addButton;
        else return;
        setEnabled(b, false);
    }

    /**
     * Standalone run: a model built with null, the editor, then a fresh LOToolParameters as the
     * document, shown through runTestApp.
     */
    public static void main(String args[]) {
        InitServices.initModelSupportClasses();
        LOToolModel model = new LOToolModel(null);
        LOToolEditor editor = new LOToolEditor(model);
        // Create the object
        LOToolParameters parms = new LOToolParameters();
        model.setDocument(parms);
        runTestApp(editor);
    }
}
