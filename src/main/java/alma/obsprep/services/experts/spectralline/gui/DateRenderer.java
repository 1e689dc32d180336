/*
 * Renders java.util.Date cells as left-aligned month, day and year text, computed in UTC.
 */
package alma.obsprep.services.experts.spectralline.gui;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A table renderer for dates.
 */
class DateRenderer extends OTTableRenderer {
	/**
	 * The pattern gives a three-letter month, a two-digit day and a four-digit year, with no space
	 * after the comma.
	 */
	final String ISO_FORMAT = "MMM dd,yyyy";
    final SimpleDateFormat simpleDateFormat;
    
    public DateRenderer() {
        simpleDateFormat = new SimpleDateFormat(ISO_FORMAT);
        // UTC keeps the shown day independent of the local time zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col) {
        JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, col);
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        // Non-Date values keep whatever text the superclass set.
        if (val != null) {
            if (val instanceof Date) {
                Date date = (Date) val;
                this.setValue(simpleDateFormat.format(date));
            }
        }
        return lbl;
    }
}
