/*
 * Sets each JTable column's preferred width from the preferred sizes of renderer components.
 * initColumnSizes weighs the header against one sample value per column, while
 * adjustColumnPreferredWidths measures the header and every row.
 */
package alma.obsprep.guiutil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes table columns to their contents.
 */
public class ColumnResizer {

    /** Gives each column the preferred width of its header or of its sample value, whichever is wider. */
    public static void initColumnSizes(JTable table, Object[] longValues) {
        // Stops at the shorter of column count and sample array, so extra samples are ignored and
        // unsampled columns keep their width.
        for (int col = 0; col < table.getColumnCount() && col < longValues.length; col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int header = table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col).getPreferredSize().width;
            // Measures with the table's renderer for Object.class, not the column's own renderer.
            int cell = table.getDefaultRenderer(Object.class)
                    .getTableCellRendererComponent(table, longValues[col], false, false, 0, col).getPreferredSize().width;
            column.setPreferredWidth(Math.max(header, cell));
        }
    }

    /** Gives each column the preferred width of its widest cell or header. */
    public static void adjustColumnPreferredWidths(JTable table) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            // A column's own header renderer wins over the header's default one.
            TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader().getDefaultRenderer();
            int width = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
                    .getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                // prepareRenderer fills the component with the cell's real value, so its size
                // follows the content.
                Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            // Adds the intercell spacing plus 4 pixels: widest 70 with spacing 1 gives 75.
            column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
        }
    }
}
