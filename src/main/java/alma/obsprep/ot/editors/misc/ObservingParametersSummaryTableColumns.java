/*
 * Supplies three read-only summary columns for one set of observing parameters. Each column query
 * is answered by its index, and the parameters object itself is returned as the table row.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

/**
 * Read-only summary of one set of observing parameters: its name, its kind and how many targets
 * use it.
 */
public class ObservingParametersSummaryTableColumns implements SummaryTableColumns {

	/**
	 * These are the column indexes. The column count comes from the length of longValues, so a new
	 * column needs an index here, a name, a value and a sample entry.
	 */
	protected static final int COL_NAME = 0;
	protected static final int COL_TYPE = 1;
	protected static final int COL_USEDBY = 2;

	/**
	 * Sample cell contents in column order; their length matters, not their meaning.
	 */
	public static Object[] longValues = { "Observing Parameters Name", "SidebandRatioCal", "99" };

	private final ObservingParameters parameters;

	public ObservingParametersSummaryTableColumns(ObservingParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public SummaryTableRow getSummaryTableRow() {
		return parameters;
	}

	@Override
	public int getSummaryColumnCount() {
		return longValues.length;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {
		switch (columnIndex) {
		case COL_NAME:
			return "Name";
		case COL_TYPE:
			return "Type";
		case COL_USEDBY:
			return "Used by";
		}
		// An index outside the three columns gets an empty name here and null as its value below.
		return "";
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		// Index 2 holds a usage count, so it is typed Integer; indexes 0, 1 and any other are
		// String.
		return columnIndex == COL_USEDBY ? Integer.class : String.class;
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		switch (columnIndex) {
		case COL_NAME:
			return parameters.getName();
		case COL_TYPE:
			return parameters.getSummaryName();
		case COL_USEDBY:
			return parameters.getUsedCount();
		}
		return null;
	}

	/**
	 * Does nothing, since isSummaryCellEditable refuses every column.
	 */
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		return true;
	}

	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}

	@Override
	public Object[] getLongValues() {
		return longValues;
	}

	@Override
	public String getHeaderText() {
		return null;
	}

	@Override
	public String getLineText() {
		return null;
	}
}
