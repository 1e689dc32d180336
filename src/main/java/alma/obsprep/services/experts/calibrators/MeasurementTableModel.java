/*
 * Backs a Swing table listing calibrator measurements, one row per measurement and nine fixed
 * columns. setCalibrators replaces the row list and notifies listeners. The table then asks
 * getValueAt for each cell, which hands the measurement to a nested printer that formats RA and
 * Dec and computes the angular distance from the query position. That position is held in two
 * fields set by setQueryRA and setQueryDec, which should run before rows are drawn or distances
 * are measured from RA 0, Dec 0.
 */
package alma.obsprep.services.experts.calibrators;

import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.NonNull;

public class MeasurementTableModel extends AbstractTableModel {

    private final Log.Logger logger = Log.logger(this);
    private final DefaultCalibratorPrinter defaultCalibratorPrinter = new DefaultCalibratorPrinter();
    private final List<Measurement> measurements = new ArrayList<>();
    /**
     * Query coordinates are in degrees; a failed parse in either setter keeps the previous value.
     */
    private double queryRa = 0.0;
    private double queryDec = 0.0;

    public MeasurementTableModel() {
    }

    /**
     * rowId is a model index, so an index outside 0..getRowCount()-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public Measurement get(final int rowId) {
        return measurements.get(rowId);
    }

    /**
     * Matching uses Measurement.equals, and the result is -1 when no row matches.
     */
    public int indexOf(final Measurement measurement) {
        return measurements.indexOf(measurement);
    }

    // --- These need to be called by the UI in order to compute separations.

    public void setQueryRA(final String ra) {
        try {
            // Neither setter fires a table event, so visible separations change only when the
            // table next redraws its cells.
            queryRa = Convert.HHMMSSToDeg(ra);
        } catch (NumberFormatException | InvalidCoordException e) {

            logger.warning("Error converting '" + ra + "' to right ascension: " + e.toString());
        }
    }

    public void setQueryDec(final String dec) {
        try {
            queryDec = Convert.DDMMSSToDeg(dec);
        } catch (NumberFormatException | InvalidCoordException e) {
            logger.warning("Error converting '" + dec + "' to declination: " + e.toString());
        }
    }

    // --- AbstractTableModel implementation

    @Override
    public int getColumnCount() {
        // Must match the nine cases, 0 to 8, in getColumnClass, getColumnName and
        // DefaultCalibratorPrinter.getColumnValue.
        return 9;
    }

    @Override
    public int getRowCount() {
        return measurements.size();
    }

    @Override
    public Class getColumnClass(final int columnIndex) {
        // These classes let the table choose renderers and sorting for each column; the printer
        // may still return null in any column except the name.
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Double.class; // separation
            case 4:
                return Double.class;
            case 5:
                return Double.class;
            case 6:
                return Date.class;
            case 7:
                return Double.class; // uvMin
            case 8:
                return Double.class; // uvMax
            default:
                // Any index outside 0 to 8 throws here, the same as in getColumnName and the
                // printer.
                throw new IllegalStateException();
        }
    }

    @Override
    public String getColumnName(final int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Source Name";
            case 1:
                return "RA";
            case 2:
                return "Dec";
            case 3:
                return "Separation";
            case 4:
                return "Frequency";
            case 5:
                return "Flux Density";
            case 6:
                return "Last Observed";
            case 7:
                return "UV Min (kλ)";
            case 8:
                return "UV Max (kλ)";
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {

        // Nothing is cached, so the separation is recomputed each time a cell in column 3 is
        // drawn.
        final Measurement m = measurements.get(rowIndex);
        return defaultCalibratorPrinter.getColumnValue(m, columnIndex);
    }

    // --- Public methods to adjust list of measurements

    public void setCalibrators(final List<Measurement> m) {
        // A null argument is ignored and the current rows stay. Otherwise the elements are copied
        // into the model's own list, so later changes to the caller's list do not affect the
        // table.
        if (m != null) {
            measurements.clear();
            measurements.addAll(m);
            fireTableDataChanged();
        }
    }

    /**
     * Returns the internal list itself, so edits made through it fire no table event.
     */
    public List<Measurement> getCalibrators() {
        return measurements;
    }

    abstract class CalibratorPrinter {
        public abstract Object getColumnValue(Measurement measurement, int columnIndex);

        /**
         * Returns null when either coordinate is missing, and that null then shows in the
         * Separation column.
         */
        protected Double getSeparation(final Measurement m) {
            final Double ra = m.getRa();
            final Double dec = m.getDec();
            if (ra == null || dec == null) {
                return null;
            }

            final double queryRa2 = toRadians(queryRa);
            final double ra2 = toRadians(ra);
            final double queryDec2 = toRadians(queryDec);
            final double dec2 = toRadians(dec);

            // Here sqrt(a + b) is the sine and c the cosine of the great-circle angle. For a query
            // at (0, 0) and a source at RA 0, Dec 30: a = 0, b = 0.25, sqrt = 0.5, c ≈ 0.866, and
            // atan(0.577) gives 30 degrees.
            final double a = pow(cos(dec2), 2) * pow(sin(ra2 - queryRa2), 2);
            final double b = pow(cos(queryDec2) * sin(dec2) - sin(queryDec2) * cos(dec2) * cos(ra2 - queryRa2), 2);
            final double c = sin(queryDec2) * sin(dec2) + cos(queryDec2) * cos(dec2) * cos(ra2 - queryRa2);

            // radians to degrees
            double result = 57.29577951308232 * atan(sqrt(a + b) / (c));
            // atan only covers -90 to 90 degrees. A negative c means the source is more than 90
            // degrees away, and adding 180 maps that onto 90 to 180. When c is 0 the ratio is
            // infinite and atan gives exactly 90.
            if (result < 0) {
                result += 180.0;
            }
            return result;
        }

        protected String getHms(final Double value) {
            try {
                // Conversion failures become the text "N/A" instead of an exception.
                return Convert.degToHHMMSS(value);
            } catch (OutOfRangeException | InvalidCoordException e) {
                return "N/A";
            }
        }

        protected String getDms(final Double value) {
            try {
                return Convert.degToDDMMSS(value);
            } catch (OutOfRangeException | InvalidCoordException e) {
                return "N/A";
            }
        }
    }

    // --- Behaviour for standard measurements, with default handling for null
    // values

    class DefaultCalibratorPrinter extends CalibratorPrinter {
        @Override
        public Object getColumnValue(@NonNull final Measurement measurement, final int columnIndex) {

            switch (columnIndex) {
                case 0:
                    return measurement.getFormattedName();
                case 1:
                    return measurement.getRa() == null ? null : getHms(measurement.getRa());
                case 2:
                    return measurement.getDec() == null ? null : getDms(measurement.getDec());
                case 3:
                    return getSeparation(measurement);
                case 4:
                    // Each ternary here returns the field unchanged, null or not, so the printed
                    // value matches the Double or Date column class.
                    return measurement.getFrequency() == null ? null : measurement.getFrequency();
                case 5:
                    return measurement.getFlux() == null ? null : measurement.getFlux();
                case 6:
                    return measurement.getDateObserved() == null ? null : measurement.getDateObserved();
                case 7:
                    return measurement.getUvMin() == null ? null : measurement.getUvMin();
                case 8:
                    return measurement.getUvMax() == null ? null : measurement.getUvMax();
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
