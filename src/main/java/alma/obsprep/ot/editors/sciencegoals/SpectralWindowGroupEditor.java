/*
 * Shows one baseband's spectral windows as a JTable over the model's table model, with a cell
 * editor set per column, and turns button clicks into controller updates keyed by the field IDs
 * below. Updates flow back through update: whether another window may be added, clearing the
 * WALSHSWITCH column of every row, and whether that column may be edited. Adding lines goes
 * through the shared spectral line chooser, which is given a publisher for FID_SELECT_LINES;
 * nothing happens when the model has no spectral setup parameters.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.SpectralAverage;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel.ColumnDescriptor;
import alma.obsprep.ot.models.sciencegoals.SpectralWindowGroupModel;
import alma.obsprep.services.experts.spectralline.DialogSpectralLineChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * The spectral windows of one baseband: their table, and buttons to add a window, to add one per
 * line chosen in the line picker, and to remove the windows selected.
 */
public class SpectralWindowGroupEditor extends EditorWithGridBagLayout {

    /** Adds a window; published with whether another window fits. */
    public static final FieldID FID_ADD_WINDOW = new FieldID("SpectralWindowGroupEditor.addWindow");
    /** Removes the windows of the rows given. */
    public static final FieldID FID_REMOVE_WINDOW = new FieldID("SpectralWindowGroupEditor.removeWindow");
    /** Adds a window per line of the list given. */
    public static final FieldID FID_SELECT_LINES = new FieldID("SpectralWindowGroupEditor.selectLines");
    /** Set to false, the windows stop storing their image sideband. */
    public static final FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX = new FieldID("SpectralWindowGroupEditor.displayImage");
    /** Whether the user may choose to store a window's image sideband. */
    public static final FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE = new FieldID("SpectralWindowGroupEditor.imageControllable");

    /**
     * Index of the WALSHSWITCH column. isCellEditable locks this column, and a false
     * FID_DISPLAY_IMAGE_TABLE_CHECKBOX clears it.
     */
    private static final int IMAGE_COLUMN = ColumnDescriptor.WALSHSWITCH.getColumnIndex();

    /**
     * Zero-based, so index 0 titles the group "Baseband 1".
     */
    private final int groupIndex;
    /**
     * Starts false, so the WALSHSWITCH column is read-only until a true
     * FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE arrives in update.
     */
    private boolean imageControllable;
    /**
     * Null until addComponents runs.
     */
    private JTable table;

    public SpectralWindowGroupEditor(SpectralWindowGroupModel model, int groupIndex) {
        this.groupIndex = groupIndex;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public SpectralWindowGroupModel getModel() {
        return (SpectralWindowGroupModel) super.getModel();
    }

    @Override
    protected void build() {
        build("Baseband " + (groupIndex + 1));
    }

    @Override
    protected void addComponents(String name) {
        MultiResolutionElementTableModel tableModel = getModel().getTableModel();
        table = new JTable(tableModel) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // The table model decides first. The WALSHSWITCH column also needs
                // imageControllable, so while it is false a cell in that column is refused even if
                // the model calls it editable; other columns are unaffected.
                return super.isCellEditable(row, column) && (column != IMAGE_COLUMN || imageControllable);
            }
        };
        table.setName(name);
        TableColumnModel columns = table.getColumnModel();
        columns.getColumn(ColumnDescriptor.CENTERFREQREST.getColumnIndex()).setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(true));
        columns.getColumn(ColumnDescriptor.CENTERFREQSKY.getColumnIndex()).setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(true));
        columns.getColumn(ColumnDescriptor.FRACTION.getColumnIndex()).setCellEditor(new DefaultCellEditor(new JComboBox<>(CorrFraction.values())));
        columns.getColumn(ColumnDescriptor.SPECTRALAVG.getColumnIndex()).setCellEditor(new DefaultCellEditor(new JComboBox<>(SpectralAverage.values())));
        // The mode combo is refilled each time an edit starts, because the modes on offer depend
        // on the table model's current polarization. The row's present mode is then selected, so
        // the editor opens on the value already stored.
        columns.getColumn(ColumnDescriptor.MODEDESCRIPTION.getColumnIndex()).setCellEditor(new DefaultCellEditor(new JComboBox<CorrConfigMode>()) {
            @Override
            public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
                JComboBox<CorrConfigMode> modes = (JComboBox<CorrConfigMode>) getComponent();
                modes.removeAllItems();
                OTConfigModeDecoder.getInstance().findMode(tableModel.getPolarization()).forEach(modes::addItem);
                modes.setSelectedItem(tableModel.getSpectralWindow(row).getCorrConfigMode());
                return modes;
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(700, 80));
        addComponent(scroll);

        JPanel buttons = createLineContainer();
        buttons.add(makeButton(FID_ADD_WINDOW, "Add Spectral Window", "Add a spectral window to this baseband"));
        // Unlike the add button, this button and the remove button are plain JButtons with their
        // own listeners rather than widgets made for a field ID. The lines button passes itself to
        // chooseLines.
        JButton lines = new JButton("Add Lines from Catalogue");
        lines.setToolTipText("Add a spectral window for each line chosen in the spectral line picker");
        lines.addActionListener(e -> chooseLines(lines));
        buttons.add(lines);
        JButton remove = new JButton("Remove");
        remove.setToolTipText("Remove the spectral windows selected");
        // Sends the view indices of the selected rows, which is an empty array when nothing is
        // selected; the controller does the removal.
        remove.addActionListener(e -> getController().widgetUpdated(this, FID_REMOVE_WINDOW, table.getSelectedRows()));
        buttons.add(remove);
        addComponent(buttons);
    }

    private void chooseLines(JButton button) {
        SpectralSetupParameters ssp = getModel().getSpectralSetupParameters();
        // Without spectral setup parameters there is no source velocity to pass, so the click does
        // nothing and the button stays enabled.
        if (ssp == null) {
            return;
        }
        // Disabled before the chooser opens. The button itself then goes to createPublisher
        // together with this editor and FID_SELECT_LINES.
        button.setEnabled(false);
        DialogSpectralLineChooser chooser = DialogSpectralLineChooser.getInstance();
        chooser.chooseMultipleLinesForOverlay(chooser.createPublisher(this, FID_SELECT_LINES, button), ssp.getSourceVelocity(),
                List.of(), null, Optional.of(ssp));
    }

    /** @return the table of the windows */
    public JTable getTable() {
        // Null if called before the editor is built.
        return table;
    }

    @Override
    public void update(FieldID fieldId, Object value) {
        // Only a Boolean value toggles the add button; any other value for this field falls
        // through to super.update.
        if (fieldId == FID_ADD_WINDOW && value instanceof Boolean canAdd) {
            getComponent(FID_ADD_WINDOW).setEnabled(canAdd);
        } else if (fieldId == FID_DISPLAY_IMAGE_TABLE_CHECKBOX && Boolean.FALSE.equals(value)) {
            // Only false is acted on. Each row's WALSHSWITCH value is set to false through the
            // table model directly, which bypasses isCellEditable; a true value goes to
            // super.update.
            for (int row = 0; row < table.getRowCount(); row++) {
                table.getModel().setValueAt(false, row, IMAGE_COLUMN);
            }
        } else if (fieldId == FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE && value instanceof Boolean controllable) {
            // Takes effect on the next edit attempt, since isCellEditable reads the field each
            // time.
            imageControllable = controllable;
        } else {
            super.update(fieldId, value);
        }
    }
}
