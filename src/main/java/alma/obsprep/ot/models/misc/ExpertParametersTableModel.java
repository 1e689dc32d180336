/*
 * Presents the pairs of an ExpertParametersModel as a two-column Swing table, keyword then value.
 * It asks the model for the current pairs on every call, so its rows follow additions and
 * deletions.
 */
package alma.obsprep.ot.models.misc;

import alma.valuetypes.KeywordValue;

import javax.swing.table.AbstractTableModel;

/**
 * The table of the keyword-value pairs of an {@link ExpertParametersModel}; both columns are editable.
 */
public class ExpertParametersTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Keyword", "Value"};

    private final ExpertParametersModel model;

    ExpertParametersTableModel(ExpertParametersModel model) {
        this.model = model;
    }

    @Override
    public int getRowCount() {
        return model.getKeywordValuePairCount();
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
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        KeywordValue kv = model.getKeywordValuePairs()[row];
        // Column 0 is the keyword; any other index gives the value.
        return column == 0 ? kv.getKeyword() : kv.getValue();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Edits go straight into the document's KeywordValue; value must be a String, and the
        // cell-updated event lets table listeners redraw.
        KeywordValue kv = model.getKeywordValuePairs()[row];
        if (column == 0) {
            kv.setKeyword((String) value);
        } else {
            kv.setValue((String) value);
        }
        fireTableCellUpdated(row, column);
    }
}
