package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The calibrators of a goal, a row each: the calibration, whether it is a query or a fixed source,
 * the source, its position, the search radius of a query, and in the last column the calibrator
 * itself (shown as its Edit button).
 */
@SuppressWarnings("serial")
public class CalibrationSetupParametersTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Calibration", "Type", "Source", "RA", "Dec", "Search Radius", ""};
    private final List<CalibratorTableElement> elements = new ArrayList<>();

    /** Shows the calibrator table elements of the list. */
    public void setCalibrators(List<?> calibrators) {
        elements.clear();
        for (Object o : calibrators) {
            // Every element must be a CalibratorTableElement. Otherwise the cast fails with the
            // list cleared and only partly refilled, and no event is fired.
            elements.add((CalibratorTableElement) o);
        }
        fireTableDataChanged();
    }

    /** @return the element of the row, null for a row it does not have */
    public CalibratorTableElement get(int row) {
        return row >= 0 && row < elements.size() ? elements.get(row) : null;
    }

    @Override
    public int getRowCount() {
        return elements.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    /** Only the Edit button column reacts to a click. */
    @Override
    public boolean isCellEditable(int row, int column) {
        // The last column is the Edit button.
        return column == COLUMNS.length - 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        CalibratorTableElement e = elements.get(row);
        QuerySource qs = e.getQuerySource();
        CalibrationTargetParameters ctp = e.getCalibrationTargetParameters();
        // Each element has a query or fixed parameters. A query shows its search centre, and a
        // fixed calibrator shows its source position.
        SkyCoordinates position = qs != null ? qs.getQueryCenter() : ctp.getSourceCoordinates();
        // A solar system object has no fixed sky position, so RA and Dec stay blank.
        boolean solarSystem = ctp != null && ctp.getNonSiderealMotion();
        switch (column) {
        case 0:
            return qs != null ? qs.getIntendedUse() : ctp.getIntendedUse();
        case 1:
            return qs != null ? "Query" : "Fixed";
        case 2:
            if (qs != null) {
                // A query with no source name matches any source.
                return qs.getSourceName() == null || qs.getSourceName().isEmpty() ? "Any" : qs.getSourceName();
            }
            return solarSystem ? ctp.getSolarSystemObject() : ctp.getSourceName();
        case 3:
            // RA is given in degrees and shown in hours, where 180 degrees is 12 hours.
            return solarSystem ? "" : sexagesimal(position.getLongitude().getContentInUnits(Longitude.UNIT_DEG), true);
        case 4:
            return solarSystem ? "" : sexagesimal(position.getLatitude().getContentInUnits(Latitude.UNIT_DEG), false);
        case 5:
            // For example, "10.0 deg".
            return qs == null ? "" : qs.getSearchRadius().getContentInUnits(Angle.UNIT_DEG) + " deg";
        default:
            // The calibrator itself, for the Edit button of the last column.
            return qs != null ? qs : ctp;
        }
    }

    private static String sexagesimal(double deg, boolean ra) {
        try {
            return ra ? Convert.degToHHMMSS(deg) : Convert.degToDDMMSS(deg);
        } catch (OutOfRangeException | InvalidCoordException e) {
            // A coordinate out of range shows "N/A" instead of failing the table.
            return "N/A";
        }
    }
}
