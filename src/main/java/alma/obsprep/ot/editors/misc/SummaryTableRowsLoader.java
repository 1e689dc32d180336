package alma.obsprep.ot.editors.misc;

import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.util.ArrayList;
import java.util.List;

/** Loads the rows of a summary table from a file; each line parsed adds one row. */
public abstract class SummaryTableRowsLoader extends TableRowsLoader {

	private final List<SummaryTableRow> list = new ArrayList<>();

	/** Forgets the rows of the previous file. */
	@Override
	public void init() {
		list.clear();
	}

	protected void add(SummaryTableRow row) {
		list.add(row);
	}

	/** @return the rows of the last file loaded */
	public List<SummaryTableRow> getList() {
		return list;
	}
}
