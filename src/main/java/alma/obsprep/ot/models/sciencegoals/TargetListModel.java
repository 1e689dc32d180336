/*
 * Shows the stars of an optical pointing goal in a Swing table and lets the user edit, add, delete
 * and reorder them. Cell edits go straight into the goal's target parameters through the table
 * model's setValueAt, not through update, which hands values back unchanged. Each add, delete or
 * move first ends any cell edit under way on the table given to setOpTable, then changes the
 * goal's list, then fires a full table refresh.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.sciencegoals.TargetListEditor;
import alma.obsprep.util.Convert;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Model of the stars of an optical pointing goal: a table of their names, positions (RA and Dec in
 * sexagesimal), proper motions, parallaxes and visible magnitudes, in which stars are added,
 * deleted and moved.
 */
public class TargetListModel extends Model {
    /**
     * The column order here, in CLASSES and in the switches of getValueAt and setValueAt must
     * match; the last column, Magnitude, is reached through the default branch.
     */
    private static final String[] COLUMNS = {"Name", "RA", "Dec", "PM RA", "PM Dec", "Parallax", "Magnitude"};
    private static final Class<?>[] CLASSES = {String.class, String.class, String.class, AngularVelocity.class,
            AngularVelocity.class, Angle.class, Double.class};

    /**
     * May stay null, in which case no edit is ended before a change.
     */
    private JTable opTable;

    private final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return getOpticalPointingTargetParametersCount();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return CLASSES[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        @Override
        public Object getValueAt(int row, int column) {
            OpticalPointingTargetParameters t = getOpticalPointingScienceGoal().getOpticalPointingTargetParameters(row);
            SkyCoordinates c = t.getSourceCoordinates();
            try {
                return switch (column) {
                    case 0 -> t.getSourceName();
                    case 1 -> c.getLongitude().toHHMMSS();
                    case 2 -> c.getLatitude().toDDMMSS();
                    case 3 -> t.getPmRA();
                    case 4 -> t.getPmDec();
                    case 5 -> t.getParallax();
                    default -> t.getVisibleMagnitude();
                };
            } catch (OutOfRangeException | InvalidCoordException e) {
                // A position that cannot be shown in sexagesimal appears as an empty cell instead
                // of breaking the table's painting.
                return "";
            }
        }

        /** A position that is no sexagesimal one leaves the star where it is. */
        @Override
        public void setValueAt(Object value, int row, int column) {
            OpticalPointingTargetParameters t = getOpticalPointingScienceGoal().getOpticalPointingTargetParameters(row);
            SkyCoordinates c = t.getSourceCoordinates();
            try {
                switch (column) {
                    case 0 -> t.setSourceName((String) value);
                    // RA is typed as hours, minutes and seconds and Dec as degrees, minutes and
                    // seconds; both are stored in degrees.
                    case 1 -> c.getLongitude().setContentInDeg(Convert.HHMMSSToDeg((String) value));
                    case 2 -> c.getLatitude().setContentInDeg(Convert.DDMMSSToDeg((String) value));
                    case 3 -> t.getPmRA().setContentAndUnit((AngularVelocity) value);
                    case 4 -> t.getPmDec().setContentAndUnit((AngularVelocity) value);
                    case 5 -> t.getParallax().setContentAndUnit((Angle) value);
                    default -> t.setVisibleMagnitude((Double) value);
                }
            } catch (NumberFormatException | InvalidCoordException e) {
                // No row update is fired, so the table keeps showing the stored value.
                return;
            }
            fireTableRowsUpdated(row, row);
        }
    };

    public TargetListModel(Object document) {
        super(document);
    }

    public OpticalPointingScienceGoal getOpticalPointingScienceGoal() {
        return (OpticalPointingScienceGoal) getDocument();
    }

    public TableModel getTableWidgetTableModel() {
        return tableModel;
    }

    /** The table of the stars, whose edit under way is finished before stars are added, deleted or moved. */
    public void setOpTable(JTable opTable) {
        this.opTable = opTable;
    }

    public int getOpticalPointingTargetParametersCount() {
        OpticalPointingScienceGoal goal = getOpticalPointingScienceGoal();
        // Zero when there is no goal, so the table is empty until a document is set.
        return goal == null ? 0 : goal.getOpticalPointingTargetParametersCount();
    }

    @Override
    public void publish() {
        tableModel.fireTableDataChanged();
        // Publishes the star count for the editor's count label.
        publish(TargetListEditor.opCountLabelFID, getOpticalPointingTargetParametersCount());
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Table edits reach the goal through setValueAt, so nothing is done here.
        return value;
    }

    /** Adds a new star at {@code index}. */
    public void addOpticalPointingTargetParameters(int index) {
        // The edit under way is ended first, so it is written to the star it started on and not to
        // the one the insertion moves into that row.
        stopEditing();
        getOpticalPointingScienceGoal().addOpticalPointingTargetParameters(index,
                OpticalPointingTargetParameters.createOpticalPointingTargetParameters());
        tableModel.fireTableDataChanged();
    }

    public void deleteOpticalPointingTargetParameters(int index) {
        // An index outside the list, such as -1, is ignored.
        if (index >= 0 && index < getOpticalPointingTargetParametersCount()) {
            stopEditing();
            OpticalPointingScienceGoal goal = getOpticalPointingScienceGoal();
            goal.removeOpticalPointingTargetParameters(goal.getOpticalPointingTargetParameters(index));
            tableModel.fireTableDataChanged();
        }
    }

    public void upOpticalPointingTargetParameters(int index) {
        // Example: with stars A, B, C, moving index 2 up removes C and reinserts it at 1, giving
        // A, C, B.
        move(index, index - 1);
    }

    public void downOpticalPointingTargetParameters(int index) {
        // Example: with stars A, B, C, moving index 0 down removes A and reinserts it at 1, giving
        // B, A, C.
        move(index, index + 1);
    }

    private void move(int from, int to) {
        stopEditing();
        OpticalPointingScienceGoal goal = getOpticalPointingScienceGoal();
        OpticalPointingTargetParameters t = goal.getOpticalPointingTargetParameters(from);
        goal.removeOpticalPointingTargetParameters(t);
        // The target index applies to the list as shortened by the removal.
        goal.addOpticalPointingTargetParameters(to, t);
        tableModel.fireTableDataChanged();
    }

    private void stopEditing() {
        // Tries to commit the cell edit; if the editor refuses the value, the edit is cancelled so
        // it cannot land in a row that now holds another star.
        if (opTable != null && opTable.isEditing() && !opTable.getCellEditor().stopCellEditing()) {
            opTable.getCellEditor().cancelCellEditing();
        }
    }
}
