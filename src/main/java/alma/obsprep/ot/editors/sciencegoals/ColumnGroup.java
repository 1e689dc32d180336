/*
 * Keeps a heading text and the table columns listed under it; GroupableTableColumnModel asks
 * contains to find a column's group, and the header prints getText above the column name.
 */
package alma.obsprep.ot.editors.sciencegoals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/** Columns of a table shown under one heading above their own. */
public class ColumnGroup {
    private final String text;
    private final List<TableColumn> columns = new ArrayList<>();

    public ColumnGroup(String text) {
        this.text = text;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    public boolean contains(TableColumn column) {
        return columns.contains(column);
    }

    public String getText() {
        return text;
    }
}
