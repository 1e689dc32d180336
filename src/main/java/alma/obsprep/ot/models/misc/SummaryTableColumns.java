package alma.obsprep.ot.models.misc;

/**
 * The columns of a summary table as one row sees them: names, classes and values of the cells,
 * and the row as a line of text.
 */
public interface SummaryTableColumns {
	SummaryTableRow getSummaryTableRow();

	int getSummaryColumnCount();

	String getSummaryColumnName(int columnIndex);

	Class<?> getSummaryColumnClass(int columnIndex);

	/**
	 * Each method covers the one row its implementer stands for, so only the column index is
	 * passed, never a row.
	 */
	Object getSummaryValueAt(int columnIndex);

	void setSummaryValueAt(Object aValue, int columnIndex);

	boolean isSummaryCellEditable(int columnIndex);

	boolean isSummaryCellEnable(int columnIndex);

	Object[] getSummaryColumnKnownItemList(int columnIndex);

	Object[] getLongValues();

	String getHeaderText();

	String getLineText();
}
