package alma.obsprep.services.summaryfeedback;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only summary table of a document, with a column per constant of its column enum (whose
 * text is the header) and no rows while it has no document.
 */
abstract class SummaryTableModel<D> extends AbstractTableModel {

    protected D document;
    private final Enum<?>[] columns;
    /**
     * One entry per column, in column order.
     */
    private final String[] longValues;

    SummaryTableModel(Enum<?>[] columns, String... longValues) {
        this.columns = columns;
        this.longValues = longValues;
    }

    public void setDocument(D document) {
        this.document = document;
    }

    /** @return the longest expected value of each column, to size the columns */
    public String[] getLongValues() {
        return longValues;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        // A column's header is the toString of its enum constant.
        return columns[column].toString();
    }

    @Override
    public int getRowCount() {
        // With no document the table is empty, so subclasses can assume a document in rows().
        return document == null ? 0 : rows();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Only asked for rows below getRowCount, so value() also sees a document.
        return value(row, column);
    }

    /** @return the number of rows of the document */
    protected abstract int rows();

    protected abstract Object value(int row, int column);
}
