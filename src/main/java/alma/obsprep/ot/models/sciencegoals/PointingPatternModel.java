/*
 * Shows a target's single points as an editable two-column table of longitude and latitude, and
 * publishes their count as text under FID_NPOINTINGS. Both columns use one unit, taken from the
 * pointing pattern: arcsec for an offset pattern or when there is no target, degrees otherwise.
 * addPoint and deletePoint change the target's point list and then call publish, which rebuilds
 * the columns and publishes the count again. acaStatusUpdater catches FID_ACAOBSERVATION values
 * and publishes the count text again, with or without the 7m array.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.sciencegoals.FieldEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Model of the individual pointings of a target: a table of their longitudes and latitudes,
 * offsets from the source in arcsec, or absolute positions in degrees; and their number.
 */
public class PointingPatternModel extends Model {
    /**
     * Stays true until acaStatusUpdater receives a Boolean.
     */
    private boolean acaEnabled = true;

    private final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            // With no target the table has 0 rows.
            return getTargetParameters() == null ? 0 : getTargetParameters().getSinglePointCount();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 of an offset pattern is headed "RA offset (" + Angle.UNIT_ARCSEC + ")"; the
            // headers change with the unit.
            return (column == 0 ? "RA" : "Dec") + (isOffset() ? " offset (" + Angle.UNIT_ARCSEC + ")" : " (" + Angle.UNIT_DEG + ")");
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return Double.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        @Override
        public Object getValueAt(int row, int column) {
            SkyCoordinates p = getTargetParameters().getSinglePoint(row);
            // Each read converts the stored angle into the table's current unit.
            return (column == 0 ? p.getLongitude() : p.getLatitude()).getContentInUnits(unit());
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            SkyCoordinates p = getTargetParameters().getSinglePoint(row);
            (column == 0 ? p.getLongitude() : p.getLatitude()).setContentAndUnit((Double) value, unit());
            // Only this cell is refreshed; the count text is not published again because the
            // number of points is unchanged.
            fireTableCellUpdated(row, column);
        }
    };

    /** Shows whether the 7m array observes the pointings too. */
    private final ModelChangeSubscriber acaStatusUpdater = (model, fid, value) -> {
        // Other field IDs, and values that are not Boolean, are ignored.
        if (SfiControlParameterEditor.FID_ACAOBSERVATION.equals(fid) && value instanceof Boolean) {
            acaEnabled = (Boolean) value;
            publishCount();
        }
    };

    public PointingPatternModel(Object document) {
        super(document);
    }

    public TargetParameters getTargetParameters() {
        return (TargetParameters) getDocument();
    }

    private boolean isOffset() {
        // A missing target counts as an offset pattern, so headers fall back to arcsec.
        return getTargetParameters() == null || getTargetParameters().getPointingPattern().isOffsetPointingPattern();
    }

    private String unit() {
        return isOffset() ? Angle.UNIT_ARCSEC : Angle.UNIT_DEG;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public ModelChangeSubscriber getAcaStatusUpdater() {
        return acaStatusUpdater;
    }

    @Override
    public void publish() {
        if (getTargetParameters() != null) {
            // A structure change, not a data change, because the column headers depend on the
            // unit.
            tableModel.fireTableStructureChanged();
            publishCount();
        }
    }

    private void publishCount() {
        int n = tableModel.getRowCount();
        // For example, 1 point with the 7m array gives "1 pointing, by the 12m and the 7m arrays",
        // and 3 points without it give "3 pointings".
        publish(FieldEditor.FID_NPOINTINGS, n + (n == 1 ? " pointing" : " pointings") + (acaEnabled ? ", by the 12m and the 7m arrays" : ""));
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        return value;
    }

    /** Adds a pointing at {@code index}: on the source, or at its position for absolute pointings. */
    public void addPoint(int index) {
        TargetParameters tp = getTargetParameters();
        // An offset pattern gets fresh offset coordinates; an absolute one gets a deep copy of the
        // source position, so editing the new point leaves the source unchanged.
        SkyCoordinates p = isOffset() ? SkyCoordinates.createOffsetCoordinates() : tp.getSourceCoordinates().deepCopy();
        tp.addSinglePoint(index, p);
        publish();
    }

    /** Deletes the pointing at {@code index}, unless it is the last one left. */
    public void deletePoint(int index) {
        TargetParameters tp = getTargetParameters();
        // The last remaining point is never deleted, so the target keeps at least one.
        if (tp.getSinglePointCount() > 1) {
            tp.removeSinglePoint(tp.getSinglePoint(index));
            publish();
        }
    }
}
