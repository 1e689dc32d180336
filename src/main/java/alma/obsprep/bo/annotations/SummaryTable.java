package alma.obsprep.bo.annotations;

/** A business object shown as a summary table, one row per element. */
public interface SummaryTable<T> extends Iterable<T> {
	/** @return whether a row can be expanded into its own table */
	boolean expandsRow();

	/**
	 * Whether the cells of the table can be edited at all.
	 */
	boolean isSummaryTableEditable();
}
