package alma.obsprep.services.experts.spectralline.gui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The base of the table renderers of the line and catalogue tables.
 */
class OTTableRenderer extends DefaultTableCellRenderer {
}
