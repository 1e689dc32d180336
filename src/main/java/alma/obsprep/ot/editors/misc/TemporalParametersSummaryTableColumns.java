/*
 * Adapts a TemporalParameters row to a two-column summary of its start and end dates. Columns are
 * resolved through TimingConstraintsTableLoader.ColumnIndexEnumeration, so the column count and
 * valid indexes follow that enum. Any index outside the enum throws IllegalArgumentException from
 * findColumnIndex. getHeaderText and getLineText join the column names or the column values with
 * ", " through one shared helper.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.ot.editors.misc.TimingConstraintsTableLoader.ColumnIndexEnumeration;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

public class TemporalParametersSummaryTableColumns implements SummaryTableColumns{

	/**
	 * One sample value per column, start then end, returned by getLongValues.
	 */
	public static Object[] longValues = {
		"2014-10-01T09:30:55", "2014-10-02T09:30:55"
	};
	
	protected TemporalParameters timingConstraints;
	
	public TemporalParametersSummaryTableColumns(TemporalParameters aTimingConstraints) {
		timingConstraints = aTimingConstraints;
	}
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return timingConstraints;
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		// findColumnIndex already rejects unknown indexes, so the throw after the switch is
		// reached only if the enum gains a constant with no case here.
		ColumnIndexEnumeration cie = ColumnIndexEnumeration.findColumnIndex(columnIndex);
		switch(cie) {
		case COL_STARTDATE:
			return String.class;
		case COL_ENDDATE:
			return String.class;
		}
		throw new IllegalArgumentException("Unable to process column index: " + columnIndex);
	}

	@Override
	public int getSummaryColumnCount() {
		return ColumnIndexEnumeration.values().length;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {
		ColumnIndexEnumeration cie = ColumnIndexEnumeration.findColumnIndex(columnIndex);
		switch(cie) {
		case COL_STARTDATE:
			return "Start date";
		case COL_ENDDATE:
			return "End date";
		}
		throw new IllegalArgumentException("Unable to process column index: " + columnIndex);
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		ColumnIndexEnumeration cie = ColumnIndexEnumeration.findColumnIndex(columnIndex);
		switch(cie) {
		case COL_STARTDATE:
			return timingConstraints.getStartTime();
		case COL_ENDDATE:
			return timingConstraints.getEndTime();
		}
		throw new IllegalArgumentException("Unable to process column index: " + columnIndex);
	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		ColumnIndexEnumeration cie = ColumnIndexEnumeration.findColumnIndex(columnIndex);
		switch(cie) {
		// Both date columns report themselves editable.
		case COL_STARTDATE:
			return true;
		case COL_ENDDATE:
			return true;
		}
		throw new IllegalArgumentException("Unable to process column index: " + columnIndex);
	}
	@Override
	public boolean isSummaryCellEnable(int columnIndex){
		return true;
	}
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {}
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex){
		return null;
	}
	@Override
	public Object[] getLongValues(){
		return longValues;
	}
	@Override
	public String getHeaderText(){
		return getLineText(true);
	}
	@Override
	public String getLineText(){
		return getLineText(false);
	}
	/**
	 * Appends each column name, or each column value, followed by ", ", then cuts from the last
	 * comma to the end. For example, the header becomes "Start date, End date". The last comma is
	 * always the one appended after the final column, even if a value contains commas, and with
	 * zero columns the index is -1 and an empty string results.
	 */
	protected String getLineText(boolean isHeader){
	    StringBuilder builder = new StringBuilder();
	    for (int col = 0; col < getSummaryColumnCount(); col++) {
	        builder.append(isHeader? getSummaryColumnName(col) : getValueString(col));
	        builder.append(",").append(" ");
	    }
	    // delete last ", "
	    int index = builder.lastIndexOf(",");
	    if(index >= 0){
	        builder.delete(index, builder.length());
	    }
	    return builder.toString();
	}
	protected String getValueString(int colIndex) {
	    Object value = getSummaryValueAt(colIndex);
	    // A null value becomes an empty string, so the line keeps one slot per column.
	    return ((value == null)? "" : value.toString());
	}
}
