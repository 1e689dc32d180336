package alma.obsprep.services.experts.spectralline.gui;

import java.awt.Component;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Gives table renderers that show numbers in the unit of their magnitude.
 */
public class TableCellRendererFactory {

    /** The kinds of value, with the unit the numbers are given in. */
    public enum Units {
        /** An angle in degrees. */
        SEPARATION,
        /** A frequency in Hz. */
        FREQUENCY,
        /** A flux density in Jy. */
        FLUX_DENSITY,
        /** A date. */
        DATE
    }

    public static TableCellRenderer getTableCellRenderer(Units units) {
        // DATE, and any unit not listed above, gets a DateRenderer.
        switch (units) {
            case SEPARATION:
                return new FormatRenderer(UnitFormat.sexagesimalArc());
            case FREQUENCY:
                // Values must be in Hz; the line table converts GHz to Hz before handing them
                // over.
                return new FormatRenderer(UnitFormat.frequency());
            case FLUX_DENSITY:
                return new FormatRenderer(UnitFormat.fluxDensity());
            default:
                return new DateRenderer();
        }
    }

    /** Shows numbers through a format, other values as they are. */
    private static class FormatRenderer extends OTTableRenderer {
        private final Format format;

        FormatRenderer(Format format) {
            this.format = format;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col) {
            // The superclass sets the text from the value and returns this renderer itself, so the
            // label is the renderer.
            JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, col);
            lbl.setHorizontalAlignment(SwingConstants.RIGHT);
            // Other values, null included, keep the text the superclass set; a number is shown
            // through the format instead.
            if (val instanceof Number) {
                setValue(format.format(val));
            }
            return lbl;
        }
    }
}
