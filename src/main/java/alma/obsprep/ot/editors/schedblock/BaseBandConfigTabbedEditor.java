/*
 * Extends the tabbed editor, which has one tab per baseband, with a south area. That area holds a
 * status line of the LO1 frequency and the total data rate, the LO setup preference editor, and a
 * panel for setting the hardware by hand that stays hidden until setAdvancedHardwareSetupVisible
 * shows it. Sub-editors are registered as sub-views as they are made. The update method rebuilds
 * the tabs on a document change and passes the hardware-setup flag to the baseband table model
 * before showing it.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.editors.misc.TabbedEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the basebands of a spectral spec: a summary table and a tab per baseband, the LO1
 * frequency and total data rate, the LO setup preferences and, for engineering, a hardware setup
 * (LO1, FLOOG and tuning) given by hand.
 */
public class BaseBandConfigTabbedEditor extends TabbedEditor {

    private static final String NAME = "BaseBandConfigTabbedEditor.";
    public static final FieldID documentFID = new FieldID(NAME + "document");
    public static final FieldID LO1FREQUENCY_FID = new FieldID(NAME + "LO1Frequency");
    public static final FieldID TOTALDATARATE_FID = new FieldID(NAME + "totalDataRate");
    public static final FieldID HAS_HWSETUP_FID = new FieldID(NAME + "hasHardwareSetup");
    public static final FieldID TUNEHIGH_FID = new FieldID(NAME + "tuneHigh");
    public static final FieldID FLOOG_VALUE_FID = new FieldID(NAME + "floog");
    public static final FieldID FLOOG_UNIT_FID = new FieldID(NAME + "floog_Units");
    public static final FieldID LO1FREQUENCY_VALUE_FID = new FieldID(NAME + "LO1FrequencyValue");
    public static final FieldID LO1FREQUENCY_UNIT_FID = new FieldID(NAME + "LO1FrequencyValue_Units");

    /**
     * The per-tab baseband editor handed to the base class, kept so callers can reach it through
     * the getter.
     */
    private final BaseBandConfigEditor baseBandConfigEditor;
    /**
     * Created in build, so setAdvancedHardwareSetupVisible must not be called before build has
     * run.
     */
    private JPanel hardwareSetup;

    public BaseBandConfigTabbedEditor(BaseBandConfigTabbedModel model, BaseBandConfigEditor baseBandConfigEditor) {
        super(model, baseBandConfigEditor, "baseband");
        this.baseBandConfigEditor = baseBandConfigEditor;
        model.publish();
    }

    @Override
    public BaseBandConfigTabbedModel getModel() {
        return (BaseBandConfigTabbedModel) super.getModel();
    }

    @Override
    protected void build() {
        // The base build runs first to lay out the tabs; this method then adds its own panels to
        // the south region.
        super.build();
        BaseBandConfigTabbedModel model = getModel();
        JLabel lo1 = new JLabel();
        // The two labels are bound by field ID, so their text comes from the model through update.
        register(lo1, LO1FREQUENCY_FID);
        JLabel rate = new JLabel();
        register(rate, TOTALDATARATE_FID);
        JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
        status.add(new JLabel("LO1 Frequency:"));
        status.add(lo1);
        status.add(new JLabel("   Total Data Rate:"));
        status.add(rate);

        hardwareSetup = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hardwareSetup.add(checkBox(HAS_HWSETUP_FID, "Hardware setup given by hand"));
        hardwareSetup.add(checkBox(TUNEHIGH_FID, "Tune high"));
        hardwareSetup.add(new JLabel("LO1"));
        hardwareSetup.add(subView(new ValueUnitPairEditor(model.getLO1FrequencyModel())));
        hardwareSetup.add(new JLabel("FLOOG"));
        hardwareSetup.add(subView(new ValueUnitPairEditor(model.getFloogModel())));
        // Hidden on creation. Only setAdvancedHardwareSetupVisible changes its visibility.
        hardwareSetup.setVisible(false);

        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.NORTH);
        south.add(subView(new LOSetupPreferenceEditor(model.getLOSetupPreferenceModel())), BorderLayout.CENTER);
        south.add(hardwareSetup, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
    }

    /**
     * Registers the view and returns it, so it can be added to a panel in the same expression.
     */
    private <V extends View> V subView(V view) {
        registerSubView(view);
        return view;
    }

    private JCheckBox checkBox(FieldID fid, String text) {
        JCheckBox box = new JCheckBox(text);
        register(box, fid);
        // Each click sends the box's new selection as a Boolean to widgetUpdated under its own
        // field ID.
        box.addActionListener(e -> widgetUpdated(fid, box.isSelected()));
        return box;
    }

    /** Shows or hides the hardware setup given by hand. */
    public void setAdvancedHardwareSetupVisible(boolean visible) {
        hardwareSetup.setVisible(visible);
    }

    public BaseBandConfigEditor getBaseBandConfigEditor() {
        return baseBandConfigEditor;
    }

    @Override
    public void update(FieldID fid, Object value) {
        if (fid == documentFID) {
            // The document ID has no widget. A new document only rebuilds the tabs.
            refreshTabs();
        } else if (fid == HAS_HWSETUP_FID) {
            // The value is unboxed, so it must be a non-null Boolean. The table model's
            // hardware-setup mode is set before the check box is updated.
            getModel().getBaseBandConfigTableModel().setHardwareSetupMode((Boolean) value);
            super.update(fid, value);
        } else {
            super.update(fid, value);
        }
    }
}
