/*
 * Wraps the header's default renderer so that each column heading is drawn as two centred HTML
 * lines, with the group text above the column's own text.
 */
package alma.obsprep.ot.editors.sciencegoals;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/** A table header that shows the heading of a column's group above the column's own. */
@SuppressWarnings("serial")
public class GroupableTableHeader extends JTableHeader {

    public GroupableTableHeader(GroupableTableColumnModel model) {
        super(model);
        TableCellRenderer columnRenderer = getDefaultRenderer();
        setDefaultRenderer((table, value, isSelected, hasFocus, row, column) -> {
            // For a column without a group, a non-breaking space fills the top line, which keeps
            // every heading two lines tall.
            ColumnGroup group = model.getColumnGroup(model.getColumn(column));
            return columnRenderer.getTableCellRendererComponent(table,
                    "<html><center>" + (group == null ? "&nbsp;" : group.getText()) + "<br>" + value + "</center></html>",
                    isSelected, hasFocus, row, column);
        });
    }
}
