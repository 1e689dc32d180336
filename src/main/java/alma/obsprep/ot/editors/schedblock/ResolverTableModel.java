/*
 * Backs a table of name-server results. setResults replaces the whole list and fires a
 * data-changed event, and get returns the Resolver behind a row. getValueAt formats each cell on
 * demand. Coordinates become sexagesimal strings. Proper motions and parallax are raw numbers, or
 * empty when they equal Resolver.NODATA. Velocity becomes km/s followed by its reference system
 * and Doppler type. A conversion that throws shows as an empty cell.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.Speed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The objects a name server found, one a row: name, RA and Dec, proper motion in RA and Dec
 * (mas/yr), parallax (mas) and velocity; a quantity the server does not know is left empty.
 */
@SuppressWarnings("serial")
class ResolverTableModel extends AbstractTableModel {
    /**
     * The column order here must match the switch in getValueAt: index 6, Velocity, is reached
     * through its default branch.
     */
    private static final String[] COLUMNS = {"Name", "RA", "Dec", "RA (mas/yr)", "Dec (mas/yr)", "Parallax (mas)", "Velocity"};

    private final List<Resolver> results = new ArrayList<>();

    void setResults(Collection<Resolver> resolvers) {
        results.clear();
        results.addAll(resolvers);
        // Without this event a JTable would keep its old row count and could ask for rows that no
        // longer exist.
        fireTableDataChanged();
    }

    Resolver get(int row) {
        return results.get(row);
    }

    @Override
    public int getRowCount() {
        return results.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Resolver r = results.get(row);
        try {
            return switch (column) {
                case 0 -> r.getName();
                case 1 -> Convert.degToHHMMSS(r.getRa());
                case 2 -> Convert.degToDDMMSS(r.getDec());
                case 3 -> known(r.getProperMotionRa());
                case 4 -> known(r.getProperMotionDec());
                case 5 -> known(r.getParallax());
                // A null source velocity gives an empty cell; otherwise a velocity of 12.5 km/s
                // shows as "12.5 km/s (" then the reference system, ", ", the Doppler type and
                // ")".
                default -> r.getSourceVelocity() == null ? "" : r.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S)
                        + " km/s (" + r.getSourceVelocity().getReferenceSystem() + ", " + r.getSourceVelocity().getDopplerCalcType() + ")";
            };
        } catch (OutOfRangeException | InvalidCoordException e) {
            // An out-of-range or invalid coordinate leaves the cell empty instead of letting the
            // exception reach the table's rendering.
            return "";
        }
    }

    private static Object known(double value) {
        // The sentinel is matched by exact equality, so only a value identical to NODATA is
        // hidden.
        return value == Resolver.NODATA ? "" : value;
    }
}
