/*
 * Builds the form for a SwitchingCycleModel. It has a combo that chooses no switching or frequency
 * switching, a row for the number of positions and the dwell time, and a table of switching states
 * with Add and Remove buttons. The states table starts on an empty DefaultTableModel. The model
 * later sends a table model under STATES_FID, and update swaps it into the table and sizes the
 * columns. The buttons report ADDSTATE_FID or REMOVESTATE_FID to widgetUpdated instead of changing
 * the table themselves.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.schedblock.AbstractSwitchingStateTableModel;
import alma.obsprep.ot.models.schedblock.SwitchingCycleModel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the switching of a spectral spec: its type, and the number of positions, dwell time and
 * states of its cycle.
 */
public class SwitchingCycleEditor extends EditorWithGridBagLayout {

    public static final FieldID SWITCHINGTYPE_FID = new FieldID("SwitchingCycleEditor.switchingType");
    public static final FieldID NUMBEROFPOSITIONS_FID = new FieldID("SwitchingCycleEditor.numberOfPositions");
    public static final FieldID STATES_FID = new FieldID("SwitchingCycleEditor.states");
    public static final FieldID ADDSTATE_FID = new FieldID("SwitchingCycleEditor.addState");
    public static final FieldID REMOVESTATE_FID = new FieldID("SwitchingCycleEditor.removeState");

    private final SwitchingCycleModel model;
    /**
     * Not final, because it is assigned in addComponents during build. A STATES_FID update
     * therefore works only after build, which is why publish follows build in the constructor.
     */
    private Table states;

    public SwitchingCycleEditor(SwitchingCycleModel model) {
        this.model = model;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Switching");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection type = new ComponentCollection();
        type.remember(makeLabel("Switching Type"));
        type.remember(makeComboBox(SWITCHINGTYPE_FID, new String[] {SpectralSpec.SWITCHINGTYPE_NO_SWITCHING,
            SpectralSpec.SWITCHINGTYPE_FREQUENCY_SWITCHING}, "How the spectral spec switches during its observation"));
        addComponentArray(type);

        ComponentCollection cycle = new ComponentCollection();
        cycle.remember(makeLabel("Number of Positions"));
        cycle.remember(makeTextField(NUMBEROFPOSITIONS_FID, true, "Number of positions of the switching cycle"));
        cycle.remember(makeLabel("Dwell Time"));
        cycle.remember(makeValueUnitPairEditor(model.getDwellTimeModel(), "Time spent at each position"));
        // The placeholder empty model gives the table something to show until the first STATES_FID
        // update arrives.
        states = new Table(new DefaultTableModel());
        JScrollPane scroll = new JScrollPane(states);
        scroll.setPreferredSize(new Dimension(400, 90));
        JButton add = new JButton("Add State");
        // Add always sends -1 and ignores any selection in the table.
        add.addActionListener(e -> widgetUpdated(ADDSTATE_FID, -1));
        JButton remove = new JButton("Remove State");
        // Remove sends the selected row, which is -1 when nothing is selected.
        remove.addActionListener(e -> widgetUpdated(REMOVESTATE_FID, states.getSelectedRow()));
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(remove);
        ComponentCollection table = new ComponentCollection();
        // The table and the buttons each span four cells in rows of their own, added after the
        // cycle row in the order cycle, table, buttons.
        table.remember(scroll, 4);
        ComponentCollection tableButtons = new ComponentCollection();
        tableButtons.remember(buttons, 4);
        addComponentArray(cycle);
        addComponentArray(table);
        addComponentArray(tableButtons);
    }

    @Override
    public void update(FieldID fid, Object value) {
        if (fid == STATES_FID) {
            AbstractSwitchingStateTableModel tableModel = (AbstractSwitchingStateTableModel) value;
            // A null value returns the table to an empty model, and column sizing runs only for a
            // real switching-state model. A value of any other type fails the cast.
            states.setModel(tableModel == null ? new DefaultTableModel() : tableModel);
            if (tableModel != null) {
                ColumnResizer.initColumnSizes(states, tableModel.getLongValues());
            }
        } else {
            super.update(fid, value);
        }
    }
}
