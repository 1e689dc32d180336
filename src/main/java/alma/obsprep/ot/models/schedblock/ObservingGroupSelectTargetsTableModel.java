/*
 * Shows the ordered targets of an ObservingGroup as a two-column Swing table of order index and
 * target name, and edits that order. Each change goes to the group first and then fires a full
 * data-changed event so the table re-reads its rows. Row numbers passed in are used directly as
 * the group's ordered-target positions.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.Target;

import javax.swing.table.AbstractTableModel;

/**
 * The targets of an observing group in their order of observation; targets are added, removed
 * and moved up or down through it.
 */
public class ObservingGroupSelectTargetsTableModel extends AbstractTableModel {

    /**
     * May be null, which gives zero rows; setObservingGroup replaces it without firing any event.
     */
    private ObservingGroup observingGroup;

    public ObservingGroupSelectTargetsTableModel(ObservingGroup observingGroup) {
        this.observingGroup = observingGroup;
    }

    @Override
    public int getRowCount() {
        return observingGroup == null ? 0 : observingGroup.getOrderedTargetCount();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Order" : "Target";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Integer.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column 0 shows the ordered target's stored index, not the row number.
        return column == 0 ? observingGroup.getOrderedTarget(row).getIndex() : observingGroup.getOrderedTarget(row).getTarget().getName();
    }

    /** Appends the target to the group, unless it is in it already. */
    public void addTarget(Target target) {
        // Adding a target already in the group changes nothing and fires no event.
        if (!observingGroup.isTargetInGroup(target)) {
            observingGroup.createOrderedTarget().setTarget(target);
            fireTableDataChanged();
        }
    }

    public void removeTarget(int row) {
        observingGroup.deleteOrderedTarget(row);
        fireTableDataChanged();
    }

    public void moveUp(int row) {
        observingGroup.moveOrderedTargetUpOneRow(row);
        fireTableDataChanged();
    }

    public void moveDown(int row) {
        observingGroup.moveOrderedTargetDownOneRow(row);
        fireTableDataChanged();
    }

    public ObservingGroup getObservingGroup() {
        return observingGroup;
    }

    public void setObservingGroup(ObservingGroup observingGroup) {
        this.observingGroup = observingGroup;
    }
}
