package alma.obsprep.ot.editors.sciencegoals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/** The columns of a table, some of which are grouped under a common heading. */
@SuppressWarnings("serial")
public class GroupableTableColumnModel extends DefaultTableColumnModel {
    private final List<ColumnGroup> groups = new ArrayList<>();

    public void addColumnGroup(ColumnGroup group) {
        groups.add(group);
    }

    /** @return the group of the column, or null */
    public ColumnGroup getColumnGroup(TableColumn column) {
        // A column in several groups gets the group added first. A column in none gets null, which
        // the header shows as a blank line.
        return groups.stream().filter(g -> g.contains(column)).findFirst().orElse(null);
    }
}
