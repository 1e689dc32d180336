/*
 * Table model for a list of calibration target properties: one row per list element and one column
 * per ColumnDescriptor constant. A column index is turned into a descriptor through the enum's
 * values(), so declaration order fixes column order, and each descriptor's class tells the table
 * which type of value the column holds. Cell edits copy content and unit into the row's existing
 * Frequency or Sensitivity object, so the stored CalibrationTargetProperties instances change
 * directly. Every mutator fires a table event except clearAll.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The Table Model for the Goal Panel
 */
public class GoalTargetPropertiesTableModel extends AbstractTableModel {

    /**
     * Declaration order is the column order: FREQUENCY is column 0 and FLUX is column 1.
     */
    public static enum ColumnDescriptor {

        FREQUENCY("Frequency", Frequency.class),
        FLUX("Flux", Sensitivity.class);

        private final String columnName;
        private final Class<?> columnClass;

        protected static int getColumnCount() {
            return values().length;
        }

        protected static ColumnDescriptor getColumnDescriptor(int index) {
            // An index outside 0..1 throws ArrayIndexOutOfBoundsException here, before any switch
            // on the result runs.
            return values()[index];
        }

        ColumnDescriptor(String columnName, Class<?> columnClass) {
            this.columnName = columnName;
            this.columnClass = columnClass;
        }

        public String getColumnName() {
            return columnName;
        }
        
        public Class<?> getColumnClass() {
            return columnClass;
        }
        
    }

    /**
     * Backing rows; list position is the row index.
     */
    List<CalibrationTargetProperties> properties = new ArrayList<CalibrationTargetProperties>();

    @Override
    public int getColumnCount() {
        return ColumnDescriptor.getColumnCount();
    } // getColumnCount

    @Override
    public String getColumnName(int column) {
        return getColumnDescriptor(column).getColumnName();
    }
    
    @Override
    public int getRowCount() {
        return properties.size();
    } // getRowCount()

    public CalibrationTargetProperties getCalibrationTargetPropertiesAt(final int row) {
        return properties.get(row);
    }

    @Override
    public Object getValueAt(final int row, final int column) {

        Object result = null;

        CalibrationTargetProperties ctp = getCalibrationTargetPropertiesAt(row);
        switch (getColumnDescriptor(column)) {
        case FREQUENCY:
            result = ctp.getFrequency();
            break;
        case FLUX:
            result = ctp.getFlux();
            break;
        default:
            throw new IllegalArgumentException("Invalid column: " + column);
        }

        return result;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getColumnDescriptor(columnIndex).getColumnClass();
    }

    // all cells are editable
    public boolean isCellEditable(final int row, final int column) {
        return true;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {

        CalibrationTargetProperties ctp = getCalibrationTargetPropertiesAt(row);
        switch (getColumnDescriptor(column)) {
        case FREQUENCY:
            // The value must be a Frequency, or the cast throws ClassCastException; content and
            // unit are copied into the row's existing Frequency instead of replacing it.
            Frequency frequency = (Frequency)value;
            ctp.getFrequency().setContent(frequency.getContent());
            ctp.getFrequency().setUnit(frequency.getUnit());
            break;
        case FLUX:
            Sensitivity sensitivity = (Sensitivity)value;
            ctp.getFlux().setContent(sensitivity.getContent());
            ctp.getFlux().setUnit(sensitivity.getUnit());
            break;
        default:
            throw new IllegalArgumentException("Unexpected column: " + column);
        }
        
        // Only the edited cell is reported, so the table repaints just that cell.
        fireTableCellUpdated(row, column);
    }

    /**
     * Fires no event, so a caller using it alone must refresh the table itself;
     * setCalibrationTargetProperties fires after refilling.
     */
    public void clearAll() {
        properties.clear();
    }

    public void addCalibrationTargetProperties(CalibrationTargetProperties property) {
        // A null argument adds nothing, but the data-changed event still fires.
        if(property!=null ) properties.add(property);
        this.fireTableDataChanged();
    }

    public void setCalibrationTargetProperties(CalibrationTargetProperties[] property) {
        this.clearAll();
        // Elements are added as given, without the null check used in
        // addCalibrationTargetProperties; a null array throws NullPointerException.
        for (CalibrationTargetProperties p : property) {
            properties.add(p);
        }
        this.fireTableDataChanged();
    }

    public void removeCalibrationTargetProperties(CalibrationTargetProperties property) {
        // Removes the first element equal to the argument; if none matches, the list is unchanged
        // and the event still fires.
        properties.remove(property);
        this.fireTableDataChanged();
    }

    private ColumnDescriptor getColumnDescriptor(int index) {
        return ColumnDescriptor.getColumnDescriptor(index);
    }

}
