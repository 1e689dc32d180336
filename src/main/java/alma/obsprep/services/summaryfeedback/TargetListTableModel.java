/*
 * Read-only Swing table model that lists the targets of one page of the summary. The page is
 * picked by tableNumber from the lists in the attached ScienceGoalSummaryParameters. Rows come
 * from that list and columns from the TargetListCols enum. Every value is read live from the
 * document on each call, so setDocument must be called before the table shows anything.
 */
package alma.obsprep.services.summaryfeedback;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import javax.swing.table.AbstractTableModel;

public class TargetListTableModel extends AbstractTableModel {
    
	private static final long serialVersionUID = -1876554980398888656L;
	
	public enum TargetListCols {
        // Long format table columns and header
        INDEX               ("No. ",                      Integer.class),
        TARGETNAME          ("Target",                    String.class),
        SKYCOORDINATES      ("Ra,Dec ",            SkyCoordinates.class),
        VELOCITY            ("V,def,frame --OR--z",Velocity.class);

        /**
         * Column order and count come straight from the enum declaration order, so reordering
         * constants reorders the table columns.
         */
        protected static int getColumnCount() { return values().length;  }
        protected static TargetListCols getColumnDescriptor(int whichColumn)  {
            return TargetListCols.values()[whichColumn];
        }
        
        final public String columnName;
        final public Class<?> columnClass;
        TargetListCols(String columnName, Class<?> columnClass) {
            this.columnName  = columnName;
            this.columnClass = columnClass;
        }
        public String getColumnName() { return columnName; }
        public Class<?> getColumnClass() { return columnClass; }
    };

	private final int tableNumber;
    private ScienceGoalSummaryParameters document;
    /**
     * Fixed sample strings, one per column in TargetListCols order, returned unchanged by
     * getLongValues.
     */
    private final String longValues[] = {
        "NN",
        "1-Long Name Target",
        " 17:42:30, -28:55:00 ",
        "   nnnnnnkm/s, lsr, RELATIVISTIC   "};

	public TargetListTableModel(int tableNumber) {
		super();
		this.tableNumber = tableNumber;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
	
	@Override
	public int getColumnCount() {
	    return TargetListCols.getColumnCount();
	}

	@Override
	public int getRowCount() {
	    final ScienceGoalSummaryParameters parameters = getParameters();
	    // Returns zero rows when there is no document, when the document has no list at index
	    // tableNumber, or when that list is null.
	    if (null == parameters ||
	        parameters.targetInfoLists.size() <= tableNumber ||
	        null == parameters.targetInfoLists.get(tableNumber)) {
	        return 0;
	    }
	    return parameters.targetInfoLists.get(tableNumber).size();
	}

    private boolean hasNoTargets() {
        return 0 == this.getRowCount();
    }
    
	@Override
	public String getColumnName(int columnIndex) {
        return TargetListCols.getColumnDescriptor(columnIndex).getColumnName();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        final ScienceGoalSummaryParameters parameters = getParameters();
        
		// Reuses the getRowCount checks, so a missing document or list yields null for every cell
		// instead of failing on the lookup below.
		if (hasNoTargets()) {
	        return null;
	    }

		TargetInfo data = parameters.targetInfoLists.get(tableNumber).get(rowIndex);
		// Numbers run on across pages at 60 per table and start at 1, e.g. tableNumber 1, rowIndex
		// 0 gives 1*60+0+1 = 61.
		int targetIndex = tableNumber * 60 + rowIndex + 1;
		
		TargetListCols columnDescriptor = TargetListCols.getColumnDescriptor(columnIndex);
		switch (columnDescriptor) {
		
		case INDEX:           return targetIndex;
		// Prefixes the name with its running number, e.g. "61-" followed by the target name.
		case TARGETNAME:      return targetIndex + "-" + data.targetName;
		// Falls back to the galactic coordinates only when the primary coordinates field is null.
		case SKYCOORDINATES:  return data.coordinates != null ? data.coordinates : data.galactic;
		case VELOCITY:        return data.sourceVelocity;
			
		default:
			String s = "Invalid column index : " + columnIndex + "(descriptor = " + columnDescriptor + ")";
			throw new IllegalArgumentException(s);
		}
	}
    
    public ScienceGoalSummaryParameters getParameters() { return document; }
    public void setDocument(ScienceGoalSummaryParameters document) { this.document = document; }
    public String[] getLongValues() { return longValues; }
}
