/*
 * Builds the read-only summary page of one science goal from grid-bag panels: two header rows of
 * captions and values, then a main panel holding the description, the control table, the field
 * set-up section, the spectral set-up section and the technical justification. addComponents, run
 * through build, creates twelve empty border-layout slots and places them on the page. Some slots
 * are registered under field IDs. setModel later puts one table into each slot, in the same index
 * order, before handing the model to the superclass. update turns published spectral set-up
 * parameters and flags into visibility, and passes every other value to the superclass to show as
 * text. Printing uses its own printable, and PDF export works from a fresh white copy on the same
 * model.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.editors.sciencegoals.TJEditorEnum;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The page of one (cluster of a) science goal: identification, control and performance, the field
 * set-up with targets, source properties and times per array, the spectral set-up and tunings, and
 * the technical justification.
 */
public class ScienceGoalSummaryView extends SummaryFeedbackView {

    /**
     * Keys under which the model publishes values; each component registered under one of them
     * shows or hides according to what is published for it.
     */
    public static final FieldID PROPOSALID = new FieldID("ScienceGoalSummary.proposalId");
    public static final FieldID TOOID = new FieldID("ScienceGoalSummary.isToO");
    public static final FieldID TIMECONSTRAIND = new FieldID("ScienceGoalSummary.timeConstraints");
    public static final FieldID SGINDEX = new FieldID("ScienceGoalSummary.sgIndex");
    public static final FieldID SBINDEX = new FieldID("ScienceGoalSummary.sbIndex");
    public static final FieldID NSGS = new FieldID("ScienceGoalSummary.numberOfSgs");
    public static final FieldID SGNAME = new FieldID("ScienceGoalSummary.sgName");
    public static final FieldID RECEIVERBAND = new FieldID("ScienceGoalSummary.receiverBand");
    public static final FieldID DESCRIPTION = new FieldID("ScienceGoalSummary.description");
    public static final FieldID NTARGETS = new FieldID("ScienceGoalSummary.numberOfTargets");
    public static final FieldID SOURCE_COORD_TYPE = new FieldID("ScienceGoalSummary.sourceCoordType");
    public static final FieldID SHOWTARGETLISTTABLE = new FieldID("ScienceGoalSummary.showTargetListTable");
    public static final FieldID SHOWTARGETLISTTABLE_2 = new FieldID("ScienceGoalSummary.showTargetListTable2");
    public static final FieldID SHOWTARGETLISTTABLE_3 = new FieldID("ScienceGoalSummary.showTargetListTable3");
    public static final FieldID SOURCEPROPERITESDYNR = new FieldID("ScienceGoalSummary.sourcePropertiesDynamicRange");
    public static final FieldID CONFIG_NAME_FOR_12M_EXTENDED = new FieldID("ScienceGoalSummary.configNameFor12mExtended");
    public static final FieldID CONFIG_NAME_FOR_12M_COMPACT = new FieldID("ScienceGoalSummary.configNameFor12mCompact");
    public static final FieldID NTUNINGS = new FieldID("ScienceGoalSummary.numberOfTunings");
    public static final FieldID SPECTRALLINESETUPPANEL = new FieldID("ScienceGoalSummary.spectralLineSetupPanel");
    public static final FieldID SINGLECONTINUUMSETUPPANEL = new FieldID("ScienceGoalSummary.singleContinuumSetupPanel");
    public static final FieldID SPECTRALSCANSETUPPANEL = new FieldID("ScienceGoalSummary.spectralScanSetupPanel");
    public static final FieldID TUNINGSPANEL = new FieldID("ScienceGoalSummary.tuningsPanel");
    public static final FieldID SCANTUNINGSPANEL = new FieldID("ScienceGoalSummary.scanTuningsPanel");

    /**
     * Each entry pairs a flag's field ID with the message to show; addComponents reads index 0 as
     * the FieldID and index 1 as the text, so both must keep that order.
     */
    private static final Object[][] WARNINGS = {
            {TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING, "The bandwidth of the sensitivity is wider than the expected line."},
            {TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING, "The angular resolution may not resolve the source."},
            {TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING, "The expected signal to noise ratio is low."},
            {TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, "The dynamic range needed exceeds what the array usually reaches."},
            {TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, "The expected line is wider than a spectral window."}};

    // set in build() and setModel()
    JPanel fieldInfoPanel;
    JPanel spectralInfoPanel;
    /**
     * Has no initializer, so the slots built during the superclass constructor survive the
     * subclass field initialisation that follows it.
     */
    private JPanel[] tablePanels;

    /**
     * The superclass constructor runs build, so the panels and slots exist once this returns.
     */
    public ScienceGoalSummaryView(Model model) {
        super(model);
    }

    @Override
    protected void build() {
        // The name becomes the component name, and the superclass build calls addComponents with
        // it after setting up the page grid bag.
        build("ScienceGoalSummaryView");
    }

    @Override
    protected void addComponents(String headerTitle) {
        // Each caption and value gets one grid column, so the first header row spans eight
        // columns, gridx 0 to 7.
        headerPanel = new JPanel();
        GridBagLayout hl = new GridBagLayout();
        GridBagConstraints hc = constraints();
        headerPanel.setLayout(hl);
        row(headerPanel, hl, hc, makeFixedLabel("Proposal"), makeItemLabel(PROPOSALID), makeFixedLabel("Science goal"),
                makeItemLabel(SGINDEX), makeFixedLabel("of"), makeItemLabel(NSGS), makeFixedLabel("SB"), makeItemLabel(SBINDEX));
        row(headerPanel, hl, hc, makeFixedLabel("Name"), makeItemLabel(SGNAME), makeFixedLabel("Band"), makeItemLabel(RECEIVERBAND),
                makeFixedLabel("ToO"), makeItemLabel(TOOID), makeFixedLabel("Time constraints"), makeItemLabel(TIMECONSTRAIND));
        addComponent(headerPanel);

            // Slot indices must match the order of the tables array in setModel: 0 control, 1
            // source properties, 2–4 target lists, 5 the 12m field info, 6 the 7m field info, 7
            // line set-up, 8 continuum set-up, 9 scan set-up, 10 tunings, 11 scan tunings.
            tablePanels = new JPanel[12];
        for (int i = 0; i < tablePanels.length; i++) {
            tablePanels[i] = new JPanel(new BorderLayout());
        }
        // Only registered slots can be found by getComponent and hidden by update; slots 0, 1, 5
        // and 6 are never registered and so stay visible.
        register(tablePanels[2], SHOWTARGETLISTTABLE);
        register(tablePanels[3], SHOWTARGETLISTTABLE_2);
        register(tablePanels[4], SHOWTARGETLISTTABLE_3);
        register(tablePanels[7], SPECTRALLINESETUPPANEL);
        register(tablePanels[8], SINGLECONTINUUMSETUPPANEL);
        register(tablePanels[9], SPECTRALSCANSETUPPANEL);
        register(tablePanels[10], TUNINGSPANEL);
        register(tablePanels[11], SCANTUNINGSPANEL);

        mainPanel = new JPanel();
        GridBagLayout ml = new GridBagLayout();
        GridBagConstraints mc = constraints();
        mainPanel.setLayout(ml);
        // Zero rows lets the wrapped text area grow with the description, at 80 columns wide.
        addComponent(mainPanel, ml, mc, makeWrappedTextArea(DESCRIPTION, 0, 80));
        addComponent(mainPanel, ml, mc, makeDarkItemLabel("CONTROL AND PERFORMANCE").setCenter());
        addComponent(mainPanel, ml, mc, tablePanels[0]);
        row(mainPanel, ml, mc, makeFixedLabel("12m extended configurations"), makeItemLabel(CONFIG_NAME_FOR_12M_EXTENDED),
                makeFixedLabel("12m compact configurations"), makeItemLabel(CONFIG_NAME_FOR_12M_COMPACT));

        fieldInfoPanel = new JPanel();
        GridBagLayout fl = new GridBagLayout();
        GridBagConstraints fc = constraints();
        fieldInfoPanel.setLayout(fl);
        addComponent(fieldInfoPanel, fl, fc, makeDarkItemLabel("FIELD SETUP").setCenter());
        row(fieldInfoPanel, fl, fc, makeFixedLabel("Targets"), makeItemLabel(NTARGETS), makeFixedLabel("Coordinates"),
                makeItemLabel(SOURCE_COORD_TYPE));
        // Places the three target lists first, then the source properties table, then the 12m and
        // 7m field info tables, independent of slot numbering.
        for (int i : new int[] {2, 3, 4, 1, 5, 6}) {
            addComponent(fieldInfoPanel, fl, fc, tablePanels[i]);
        }
        row(fieldInfoPanel, fl, fc, makeFixedLabel("Dynamic range"), makeItemLabel(SOURCEPROPERITESDYNR));
        addComponent(mainPanel, ml, mc, fieldInfoPanel);

        spectralInfoPanel = new JPanel();
        GridBagLayout sl = new GridBagLayout();
        GridBagConstraints sc = constraints();
        spectralInfoPanel.setLayout(sl);
        addComponent(spectralInfoPanel, sl, sc, makeDarkItemLabel("SPECTRAL SETUP").setCenter());
        row(spectralInfoPanel, sl, sc, makeFixedLabel("Tunings"), makeItemLabel(NTUNINGS));
        // Slots 7 to 11 are the spectral tables, so this loop depends on those being the last five
        // slots.
        for (int i = 7; i < tablePanels.length; i++) {
            addComponent(spectralInfoPanel, sl, sc, tablePanels[i]);
        }
        addComponent(mainPanel, ml, mc, spectralInfoPanel);

        addComponent(mainPanel, ml, mc, makeDarkItemLabel("TECHNICAL JUSTIFICATION").setCenter());
        // Each warning label starts hidden and appears only when true is published for its flag.
        for (Object[] warning : WARNINGS) {
            SummaryLabel label = makeFixedLabel((String) warning[1]);
            label.setForeground(Color.RED);
            label.setVisible(false);
            register(label, (FieldID) warning[0]);
            addComponent(mainPanel, ml, mc, label);
        }
        // One caption and one wrapped text area per justification section, in enum declaration
        // order, each bound to that section's field ID.
        for (TJEditorEnum section : TJEditorEnum.values()) {
            addComponent(mainPanel, ml, mc, makeFixedLabel(section.getTitle()));
            addComponent(mainPanel, ml, mc, makeWrappedTextArea(section.getFieldID(), 0, 80));
        }
        // Added to the page after the header panel, so it lands on the next grid row below it.
        addComponent(mainPanel);
    }

    /**
     * Each panel gets its own constraints, because addComponent and addComponentArray advance
     * gridy on the object passed in. gridy starts at RELATIVE (-1), so the first row added becomes
     * row 0. Horizontal fill with weightx 1 stretches components across the panel width.
     */
    private static GridBagConstraints constraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        return c;
    }

    /** Adds the components side by side on a new row. */
    private void row(JComponent container, GridBagLayout l, GridBagConstraints c, JComponent... components) {
        // Width 1 for each component gives one grid column per component, with gridx advancing by
        // one.
        ComponentCollection cc = new ComponentCollection();
        for (JComponent component : components) {
            cc.remember(component, 1);
        }
        addComponentArray(container, l, c, cc);
    }

    /** Puts the tables of the model's table models on the page before the model first publishes. */
    @Override
    public void setModel(Model m, boolean initialize) {
        // Throws ClassCastException for any model other than ScienceGoalSummaryModel.
        ScienceGoalSummaryModel model = (ScienceGoalSummaryModel) m;
        ScienceGoalSummaryTableFactory f = new ScienceGoalSummaryTableFactory();
        // Array order is the slot order used in addComponents; inserting or moving a table here
        // without doing the same there puts tables in the wrong sections and under the wrong
        // visibility flags.
        JTable[] tables = {f.createScienceGoalControlTable(model.sgctm), f.createSourcePropertiesTable(model.sptm),
                f.createTargetListTable(model.targetListTableModel1), f.createTargetListTable(model.targetListTableModel2),
                f.createTargetListTable(model.targetListTableModel3),
                f.createFieldInfoTable(model.getFieldInfoTableModel(Array.ARRAY_12M)),
                f.createFieldInfoTable(model.getFieldInfoTableModel(Array.ARRAY_7M)),
                f.createSpectralLineSetupTable(model.spectralLineSetupModel),
                f.createSingleContinuumSetupTable(model.singleContinuumSetupModel),
                f.createSpectralScanSetupTable(model.spectralScanSetupModel), f.createTuningsTable(model.spectralTuningsModel),
                f.createScanTuningsTable(model.spectralScanTuningsModel)};
        for (int i = 0; i < tables.length; i++) {
            // Each table is wrapped with its header above it.
            tablePanels[i].add(tablePanel(tables[i]));
        }
        // Called only after the tables are in their slots.
        super.setModel(m, initialize);
    }

    /** Shows the set-up tables of the kind of spectral set-up published; flags show or hide their parts. */
    @Override
    public void update(FieldID fid, Object value) {
        // The same set-up value can be published under each panel ID, and the ID chooses the test:
        // the line panel shows for a spectral line, the continuum panel for a single continuum,
        // the tunings panel when it is not a scan, and any other ID (scan set-up, scan tunings)
        // when it is a scan. For example, a scan hides TUNINGSPANEL and shows SCANTUNINGSPANEL.
        if (value instanceof SpectralSetupParameters ssp) {
            boolean scan = ssp.isSpectralScan();
            getComponent(fid).setVisible(fid == SPECTRALLINESETUPPANEL ? ssp.isSpectralLine()
                    : fid == SINGLECONTINUUMSETUPPANEL ? ssp.isSingleContinuum()
                    : fid == TUNINGSPANEL ? !scan : scan);
        } else if (value instanceof Boolean && getComponent(fid) != null) {
            // Unlike the superclass, a flag here sets the visibility of any registered component,
            // labels included, so the warning labels show rather than reading Yes or No.
            getComponent(fid).setVisible((Boolean) value);
        } else {
            // Unregistered flags and all other values go to the superclass, which writes them as
            // text.
            super.update(fid, value);
        }
    }

    @Override
    public Printable getPrintable() {
        return new ScienceGoalPrintable(this);
    }

    @Override
    protected ScienceGoalSummaryView createOfflinePDFView() {
        // A fresh view on the same model builds its own components, leaving this page untouched.
        // Whitening replaces only those backgrounds still at the default colour.
        ScienceGoalSummaryView view = new ScienceGoalSummaryView(getModel());
        view.setBackgroundToWhite();
        return view;
    }
}
