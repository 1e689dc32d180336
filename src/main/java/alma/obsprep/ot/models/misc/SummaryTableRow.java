package alma.obsprep.ot.models.misc;

/**
 * An object shown as one row of a summary table; its columns say what the row shows.
 */
public interface SummaryTableRow {
	/**
	 * The columns whose values make up this object's row in the summary table.
	 */
	SummaryTableColumns getSummaryTableColumns();
}
