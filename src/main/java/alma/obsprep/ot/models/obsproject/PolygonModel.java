/*
 * Lets both the MVC editor and a Swing table edit a Polygon. The MVC side publishes the name and
 * passes the centre to a SkyCoordsModel sub-model; the TableModel side shows one row per corner in
 * four columns. Every corner edit, addition, deletion or move goes straight into the Polygon and
 * then notifies the table listeners kept in this model's own list, so the table re-reads all rows.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.SkyCoordinates;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Editing model for a Polygon: its name, its centre through a sub-model, and, as a table, its
 * corners: longitude value and unit, latitude value and unit.
 */
public class PolygonModel extends Model implements TableModel {

    /**
     * Even columns hold Double values and odd columns unit strings; getColumnClass and getValueAt
     * depend on this order.
     */
    private static final String[] COLUMNS = {"Longitude", "Unit", "Latitude", "Unit"};

    public final FieldID raValueFID = new FieldID("Polygon.centre.ra.value");
    public final FieldID raUnitFID = new FieldID("Polygon.centre.ra.unit");
    public final FieldID decValueFID = new FieldID("Polygon.centre.dec.value");
    public final FieldID decUnitFID = new FieldID("Polygon.centre.dec.unit");

    private final SkyCoordsModel centreModel = new SkyCoordsModel(null);
    /**
     * Holds the table listeners that fireTableChanged notifies.
     */
    private final EventListenerList tableListeners = new EventListenerList();

    public PolygonModel(Object document) {
        super(document);
        registerSubModel(centreModel);
        // The constructor uses setonlyDocument, so building the model publishes nothing.
        setonlyDocument(document);
    }

    private Polygon getPolygon() {
        return (Polygon) getDocument();
    }

    public SkyCoordsModel getCentreModel() {
        return centreModel;
    }

    @Override
    public void setonlyDocument(Object document) {
        // The document is stored before getPolygon() runs, since getPolygon reads it back. A null
        // document clears the centre sub-model.
        this.document = document;
        centreModel.setonlyDocument(document == null ? null : getPolygon().getCentre());
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        publish();
    }

    @Override
    public void publish() {
        Polygon p = getPolygon();
        if (p != null) {
            publish(FieldIDs.nameFID, p.getName());
            // The centre is published through its sub-model, followed by a whole-table change.
            centreModel.publish();
            fireTableChanged();
        }
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Only the name is written; any other id is handed back unchanged.
        if (fid == FieldIDs.nameFID) {
            getPolygon().setName((String) value);
        }
        return value;
    }

    /** Adds a corner at {@code index}, at the centre. */
    public void addPoint(int index) {
        // The new corner is a deep copy of the centre, so editing it does not move the centre.
        getPolygon().addPoint(index, getPolygon().getCentre().deepCopy());
        fireTableChanged();
    }

    public void deletePoint(int index) {
        getPolygon().removePoint(getPolygon().getPoint(index));
        fireTableChanged();
    }

    public void movePointUp(int index) {
        // Index 0 cannot move up and is left alone.
        if (index > 0) {
            move(index, index - 1);
        }
    }

    public void movePointDown(int index) {
        // The last row and negative indexes are left alone; for example, with 3 rows, index 2
        // stays put.
        if (index >= 0 && index < getRowCount() - 1) {
            move(index, index + 1);
        }
    }

    private void move(int from, int to) {
        // Removes and then inserts at the adjacent index. For example, with corners A, B, C,
        // move(1, 2) leaves A, C after removal and then A, C, B.
        SkyCoordinates point = getPolygon().getPoint(from);
        getPolygon().removePoint(point);
        getPolygon().addPoint(to, point);
        fireTableChanged();
    }

    private void fireTableChanged() {
        // An event with no row range means any row, and the row count, may have changed.
        TableModelEvent e = new TableModelEvent(this);
        for (TableModelListener l : tableListeners.getListeners(TableModelListener.class)) {
            l.tableChanged(e);
        }
    }

    @Override
    public int getRowCount() {
        return getPolygon() == null ? 0 : getPolygon().getPointCount();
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
    public Class<?> getColumnClass(int column) {
        // Columns 0 and 2 give Double and columns 1 and 3 give String.
        return column % 2 == 0 ? Double.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        SkyCoordinates point = getPolygon().getPoint(row);
        return switch (column) {
            case 0 -> point.getLongitude().getContent();
            case 1 -> point.getLongitude().getUnit();
            case 2 -> point.getLatitude().getContent();
            default -> point.getLatitude().getUnit();
        };
    }

    /** A new unit converts the value into it. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        SkyCoordinates point = getPolygon().getPoint(row);
        switch (column) {
            case 0 -> point.getLongitude().setContent((Double) value);
            case 1 -> point.getLongitude().convertToUnit((String) value);
            case 2 -> point.getLatitude().setContent((Double) value);
            default -> point.getLatitude().convertToUnit((String) value);
        }
        fireTableChanged();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        tableListeners.add(TableModelListener.class, l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        tableListeners.remove(TableModelListener.class, l);
    }
}
