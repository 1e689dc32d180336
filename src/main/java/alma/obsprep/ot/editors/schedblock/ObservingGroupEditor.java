/*
 * Builds the editor for an ObservingGroupModel. The first row holds the group name and a read-only
 * label for the Doppler target. The second row holds the table of all the scheduling block's
 * targets on the left, a column of buttons in the middle, and the table of the group's own targets
 * on the right. The buttons act directly on the select-targets table model: Add uses the row
 * selected on the left, and Remove, Up and Down use the row selected on the right. No button does
 * anything when its table has no row selected. update turns the Doppler target into its name
 * before the base editor shows it.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.schedblock.ObservingGroupModel;
import alma.obsprep.ot.models.schedblock.ObservingGroupSelectTargetsTableModel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.function.IntConsumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * Edits an observing group: its name, and which targets of the scheduling block it observes in
 * which order, picked from the table of all targets.
 */
public class ObservingGroupEditor extends EditorWithGridBagLayout {

    private static final String NAME = "ObservingGroupEditor.";
    public static final FieldID DOCUMENT_FID = new FieldID(NAME + "document");
    public static final FieldID GROUP_NAME_FID = new FieldID(NAME + "name");
    /**
     * The Doppler target is only displayed, not edited, so it gets a label; update supplies it
     * with a name string.
     */
    public static final FieldID GROUP_DOPPLER_TARGET_FID = new FieldID(NAME + "dopplerTarget");

    private final ObservingGroupModel model;

    public ObservingGroupEditor(ObservingGroupModel model) {
        this.model = model;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Observing Group");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Group Name"));
        names.remember(makeTextField(GROUP_NAME_FID, true, "The name of the observing group"));
        names.remember(makeLabel("Doppler Target"));
        names.remember(makeLabel(GROUP_DOPPLER_TARGET_FID, "", "The target whose velocity the group is Doppler corrected with"));
        addComponentArray(names);

        Table all = table(model.getAllTargetsTableModel(), model.getAllTargetsTableModel().getLongValues());
        ObservingGroupSelectTargetsTableModel selected = model.getSelectTargetsTableModel();
        // The right table's column widths are sized from this sample row, a short number and a
        // long name, rather than from the model.
        Table group = table(selected, new Object[] {"100", "Target Name in the group"});
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(button("Add >>", "Add the target selected on the left to the group", () -> {
            int row = all.getSelectedRow();
            // getSelectedRow gives -1 with no selection. The row is then used directly as an index
            // into the scheduling block's targets, so the left table's rows must stay in that same
            // order.
            if (row >= 0) {
                selected.addTarget(model.getObservingGroup().getSchedBlock().getTarget(row));
            }
        }));
        buttons.add(button("<< Remove", "Remove the target selected on the right from the group",
                () -> ifSelected(group, selected::removeTarget)));
        buttons.add(button("Up", "Observe the selected target earlier", () -> ifSelected(group, selected::moveUp)));
        buttons.add(button("Down", "Observe the selected target later", () -> ifSelected(group, selected::moveDown)));
        ComponentCollection tables = new ComponentCollection();
        // The wide table of all targets spans two grid cells, and the narrower group table takes
        // one cell after the buttons.
        tables.remember(scroll(all, 500), 2);
        tables.remember(buttons);
        tables.remember(scroll(group, 250));
        addComponentArray(tables);
    }

    private static Table table(TableModel model, Object[] longValues) {
        Table t = new Table(model);
        ColumnResizer.initColumnSizes(t, longValues);
        return t;
    }

    private static JScrollPane scroll(Table table, int width) {
        JScrollPane scroll = new JScrollPane(table);
        // Only the width differs between the two tables; both are 150 pixels high.
        scroll.setPreferredSize(new Dimension(width, 150));
        return scroll;
    }

    private static JButton button(String text, String tip, Runnable action) {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        b.addActionListener(e -> action.run());
        return b;
    }

    /**
     * The selected row is passed to the action only when it is 0 or more, which keeps -1 away from
     * removeTarget, moveUp and moveDown.
     */
    private static void ifSelected(Table table, IntConsumer action) {
        if (table.getSelectedRow() >= 0) {
            action.accept(table.getSelectedRow());
        }
    }

    @Override
    public void update(FieldID fid, Object value) {
        // FieldIDs are compared by identity. A null target shows as an empty label, and any other
        // value must be a Target or the cast fails.
        if (fid == GROUP_DOPPLER_TARGET_FID) {
            super.update(fid, value == null ? "" : ((Target) value).getName());
        } else {
            super.update(fid, value);
        }
    }
}
