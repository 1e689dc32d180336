/*
 * Renders String cells left-aligned, and turns a title carrying the incompatible-setup marker into
 * bold red HTML with the marker removed.
 */
package alma.obsprep.services.experts.spectralline.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import jsky.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

class LineTitleRenderer extends OTTableRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col) {
		JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, col);
		lbl.setHorizontalAlignment(SwingConstants.LEFT);
		if (val != null && val instanceof String) {
			String value = (String) val;
			// For example, "[Incompatible with spectral setup] - CO" becomes bold red " CO". Every
			// occurrence of the marker is stripped, and strings without it render unchanged.
			if (StringUtils.contains(value, "[Incompatible with spectral setup] - ")) {
				this.setValue("<html><b><font color=red> " + StringUtil.replace(value,  "[Incompatible with spectral setup] - ", "") + "</font></b></html>");
			}
		}

		return lbl;
	}
}
