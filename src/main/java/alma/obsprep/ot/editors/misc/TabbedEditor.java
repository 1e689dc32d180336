/*
 * Shows the model's list of business objects both as summary-table rows and as tabs, with one
 * shared sub-editor below the tabs for the selected object. A tab change calls showSelected, which
 * tells the model which object is selected and highlights the same table row. A row selection in
 * turn selects the tab, so both views point at one index. The buttons change the model and then
 * rebuild the tabs through refreshTabs, which also runs when FID_MULTIDOCUMENT arrives.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.misc.TabbedEditorWithSummaryTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * Edits a list of business objects: a summary table with a row per object, a tab per object, and
 * under the tabs the editor of the object of the selected tab. Objects are added after the
 * selected one and deleted with the buttons.
 */
public class TabbedEditor extends Editor {

    /** Published with the document whenever the list of objects may have changed. */
    public static final FieldID FID_MULTIDOCUMENT = new FieldID("TabbedEditor.multiDocument");

    protected final JTabbedPane tabs = new JTabbedPane();
    protected Table summaryTable;
    protected final JButton addButton = new JButton("Add");
    protected final JButton deleteButton = new JButton("Delete");
    private final Editor subEditor;
    private final String boName;
    /**
     * Set while refreshTabs removes, adds or reselects tabs, so the resulting tab events do not
     * reach the model half-built.
     */
    private boolean refreshing;

    protected TabbedEditor(TabbedEditorWithSummaryTableModel model, Editor subEditor, String boName) {
        this.subEditor = subEditor;
        this.boName = boName;
        // The model must be set before build, which reads its table model.
        setModel(model);
        build();
    }

    @Override
    public TabbedEditorWithSummaryTableModel getModel() {
        return (TabbedEditorWithSummaryTableModel) super.getModel();
    }

    @Override
    protected void build() {
        setLayout(new BorderLayout());
        summaryTable = new Table(getModel().getTableModel());
        summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        summaryTable.getSelectionModel().addListSelectionListener(e -> {
            int row = summaryTable.getSelectedRow();
            // The check against the selected tab ends the cycle: showSelected selects this same
            // row, and the listener then sees that it already matches and does nothing.
            if (!refreshing && row >= 0 && row < tabs.getTabCount() && row != tabs.getSelectedIndex()) {
                tabs.setSelectedIndex(row);
            }
        });
        JScrollPane scroll = new JScrollPane(summaryTable);
        scroll.setPreferredSize(new Dimension(500, 110));
        addButton.setToolTipText("Add a new " + boName);
        deleteButton.setToolTipText("Delete the selected " + boName);
        addButton.addActionListener(e -> {
            // The new object is placed relative to the selected tab index, which is -1 when there
            // are no tabs. It is found again by identity after the rebuild, and selecting its tab
            // fires showSelected.
            Object bo = getModel().newBO(tabs.getSelectedIndex());
            refreshTabs();
            for (int i = 0; i < getModel().getBOCount(); i++) {
                if (getModel().getBO(i) == bo) {
                    tabs.setSelectedIndex(i);
                }
            }
        });
        deleteButton.addActionListener(e -> {
            int i = tabs.getSelectedIndex();
            if (i >= 0) {
                getModel().deleteBO(getModel().getBO(i));
                refreshTabs();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(addButton);
        buttons.add(deleteButton);
        JPanel summary = new JPanel(new BorderLayout());
        summary.add(scroll, BorderLayout.CENTER);
        summary.add(buttons, BorderLayout.SOUTH);
        tabs.addChangeListener(e -> {
            if (!refreshing) {
                showSelected();
            }
        });
        JPanel detail = new JPanel(new BorderLayout());
        detail.add(tabs, BorderLayout.NORTH);
        detail.add(subEditor, BorderLayout.CENTER);
        add(summary, BorderLayout.NORTH);
        add(detail, BorderLayout.CENTER);
    }

    /** Makes a tab per business object, keeping the selection where it can, and shows the selected one. */
    protected void refreshTabs() {
        int count = getModel().getBOCount();
        // Clamps the old selection into the new count. With three tabs, the last one selected and
        // one deleted, min(max(2,0),1) gives 1; with no objects, min(0,-1) gives -1 and no tab is
        // selected.
        int selected = Math.min(Math.max(tabs.getSelectedIndex(), 0), count - 1);
        refreshing = true;
        try {
            while (tabs.getTabCount() > count) {
                tabs.removeTabAt(tabs.getTabCount() - 1);
            }
            while (tabs.getTabCount() < count) {
                // Tabs only carry titles; each holds an empty zero-size panel because the
                // sub-editor below them shows the content.
                JPanel none = new JPanel();
                none.setPreferredSize(new Dimension(0, 0));
                tabs.addTab("", none);
            }
            for (int i = 0; i < count; i++) {
                Object title = getModel().getTableModel().getValueAt(i, 0);
                // The title is the first summary column, or boName with the 1-based position when
                // that cell is null.
                tabs.setTitleAt(i, title == null ? boName + " " + (i + 1) : title.toString());
            }
            if (selected >= 0) {
                tabs.setSelectedIndex(selected);
            }
        } finally {
            refreshing = false;
        }
        // Called only after refreshing is cleared, so the model learns the final selection once.
        showSelected();
        deleteButton.setEnabled(count > 0);
    }

    private void showSelected() {
        int i = tabs.getSelectedIndex();
        getModel().select(i);
        if (i >= 0 && i < summaryTable.getRowCount()) {
            summaryTable.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    @Override
    public void update(FieldID fid, Object value) {
        // Matched by identity with the constant; every other field goes to the base editor.
        if (fid == FID_MULTIDOCUMENT) {
            refreshTabs();
        } else {
            super.update(fid, value);
        }
    }

    public void addChangeListener(ChangeListener l) {
        tabs.addChangeListener(l);
    }

    public int getSelectedIndex() {
        return tabs.getSelectedIndex();
    }

    @Override
    public void finalizeUserEdits() {
        subEditor.finalizeUserEdits();
    }
}
