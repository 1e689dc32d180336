/*
 * Shows validation problems in a table inside a panel, with a status line above it. Right-click
 * menus copy the description and suggestion of one row, or of all rows, to the system clipboard.
 * The constructor installs a plain empty model, but setModel must run before nextIndexInCycle or
 * setSelectedIndex, because only setModel creates the selection model. setModel also installs the
 * renderers, the column widths and the listener that rewrites the status line. get and the
 * single-row copy convert view rows to model rows, because a row sorter may reorder the rows.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.feedback.ProblemTableSelectionModel;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.valdef.ProblemListListener;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import lombok.NonNull;

/**
 * Problems validation results table.
 */
class Problems extends JPanel implements ActionListener 
{
    // commands
    private static final String COPYSINGLEROWCMD = "Copy Validation Issue";
    /**
     * The command strings are also the menu item labels; actionPerformed matches on them because a
     * JMenuItem's action command defaults to its text.
     */
    private static final String COPYALLROWSCMD   = "Copy All Validation Issues";
    private final GuiFactory guiFactory;
    /**
     * Replaced by setModel; the status listener and the get method read whichever model is
     * current.
     */
    private ProblemTableModel model;
    /**
     * Null until setModel runs, so nextIndexInCycle and setSelectedIndex depend on an earlier
     * setModel call.
     */
    private ProblemTableSelectionModel selectionModel;

    // views
    private final Table validationProblemTable;
    private final JLabel statusLabel;

    Problems(@NonNull GuiFactory guiFactory) {
        this.guiFactory = guiFactory;
        setLayout(new BorderLayout());
        setOpaque(true);
        // Borrows a JEditorPane's default background so the panel matches text areas in the
        // current look and feel.
        setBackground(new JEditorPane().getBackground());
        // A single space keeps the label at text height before any status is set; a label with
        // empty text would collapse to no height.
        statusLabel = new JLabel(" ");
        add(statusLabel, BorderLayout.NORTH);

        model = new ProblemTableModel();
        validationProblemTable = new Table(model);
        // Column dragging is disabled, so the header stays in model column order.
        validationProblemTable.getTableHeader().setReorderingAllowed(false);
        addCopyPopupMenu();
        add(this.guiFactory.giveScrollPane(validationProblemTable), BorderLayout.CENTER);
    }

    private void addCopyPopupMenu() {
        // This is used when the pop up menu is triggered for "empty space" within the table.
        JPopupMenu emptySpacePopupMenu = new JPopupMenu();
        JMenuItem copyAllItem = new JMenuItem(COPYALLROWSCMD);
        emptySpacePopupMenu.add(copyAllItem);
        copyAllItem.addActionListener(this);
        setComponentPopupMenu(emptySpacePopupMenu);

        // This pop up menu is used when pop up menu is triggered on a selected row.
        JPopupMenu tablePopupMenu = new JPopupMenu();
        JMenuItem copyItem = new JMenuItem(COPYSINGLEROWCMD);
        copyItem.addActionListener(this);
        tablePopupMenu.add(copyItem);
        // A fresh item is needed because a Swing component can sit in only one container at a
        // time; adding the first item here would pull it out of the empty-space menu.
        copyAllItem = new JMenuItem(COPYALLROWSCMD);
        copyAllItem.addActionListener(this);
        tablePopupMenu.add(copyAllItem);
        validationProblemTable.setComponentPopupMenu(tablePopupMenu);
        
        // In case the row is not selected when pop up menu is triggered, this listener makes the row the selected
        // row automatically.
        validationProblemTable.addMouseListener(new TableMouseListener(validationProblemTable));
    }

    private class TableMouseListener extends MouseAdapter{
        private JTable table;

        public TableMouseListener(JTable t) {
            this.table = t;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press with any mouse button selects the row under the pointer, so the single-row
            // copy acts on the row that was right-clicked rather than on an earlier selection.
            int r = table.rowAtPoint(e.getPoint());
            table.setRowSelectionInterval(r, r);
        }
    }

    /**
     * Attached only by setModel, so the model built in the constructor never drives the status
     * line; event types other than the two tested leave the text unchanged.
     */
    private final ProblemListListener titleMaker = e -> {
        // When the table model changes, count up the errors and warnings and
        // show those counts in the status label.

        if (e.getType() == 1064 ||
                e.getType() == 1065) {

            StringBuilder sb = new StringBuilder();

            // Problems that are neither errors nor warnings count toward neither total. For
            // example, 1 error and 3 warnings give "1 error, 3 warnings : double-click on each row
            // to be taken to the problem", while an empty model gives just "0 errors, 0 warnings".
            int errCount = 0;
            int warnCount = 0;
            for (int i = 0; i < model.getSize(); i++) {
                Problem p = model.getProblemAt(i);
                if (p.isError()) {
                    errCount++;
                } else if (p.isWarning()) {
                    warnCount++;
                }
            }

            sb.append(errCount).append(" error");
            if (errCount != 1) {
                sb.append('s');
            }
            sb.append(", ").append(warnCount).append(" warning");
            if (warnCount != 1) {
                sb.append('s');
            }
            if (warnCount > 0 || errCount > 0) {
                sb.append(" : double-click on each row to be taken to the problem");
            }
            setStatusText(sb.toString());
        }
    };

    void setModel(ProblemTableModel newModel) {

        // Detaching the listener stops the old model from rewriting the status line.
        if (this.model != null)
            this.model.removeProblemListListener(titleMaker);
        this.model = newModel;
        validationProblemTable.setModel(model);
        // Each model gets its own sorter, built for that model; get and the single-row copy
        // convert indices through it.
        validationProblemTable.setRowSorter(new TableRowSorter<>(model));
        selectionModel = new ProblemTableSelectionModel(model);
        // The selection model is rebuilt around the new model and replaces any earlier one.
        validationProblemTable.setSelectionModel(selectionModel);
        model.addProblemListListener(titleMaker);
        // The status stays blank until the new model fires one of the event types titleMaker
        // reacts to.
        setStatusText(" ");
        validationProblemTable.setDefaultRenderer(String.class, htmlRenderer);
        // Columns are looked up by header identifier; JTable.getColumn throws
        // IllegalArgumentException if the model has no column with that identifier.
        validationProblemTable.getColumn(" ")
                .setCellRenderer(severityRenderer);
        validationProblemTable.getColumn(" ").setMaxWidth(25);
        validationProblemTable.getColumn("Description").setPreferredWidth(90);
        validationProblemTable.getColumn("Suggestion").setPreferredWidth(190);
    }

    void setStatusText(String text) {
        statusLabel.setText(text);
    }

    Problem get(int index) {
        // Callers pass a view row, and sorting can make model order differ, so the index is
        // converted before the model is read.
        index = validationProblemTable.convertRowIndexToModel(index);
        return model.getProblemAt(index);
    }

    void addTableActionListener(ActionListener listener) {
        validationProblemTable.addActionListener(listener);
    }

    int nextIndexInCycle(boolean forwards) {
        // Delegates to the selection model built in setModel.
        return selectionModel.nextIndexInCycle(forwards);
    }

    void setSelectedIndex(int index) {
        selectionModel.setSelectionInterval(index, index);
    }

    void doAction(int index) {
        validationProblemTable.doAction(index);
    }

    void scrollTo(int row) {
        // Takes the column 0 cell with spacing included; scrolling that rectangle into view brings
        // the whole row height into sight.
        final Rectangle rect = validationProblemTable.getCellRect(row, 0, true);
        validationProblemTable.scrollRectToVisible(rect);
    }

    /**
     * HTML renderer for the Description and Suggestion columns. The value is
     * wrapped with <html /> and the complete HTML text is also set as the tool tip
     * of the cell.
     */
    private final TableCellRenderer htmlRenderer = new DefaultTableCellRenderer() {
        // One builder serves every cell and is cleared at the start of each call, so no new
        // builder is made per render.
        StringBuilder buffy = new StringBuilder(2048);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            buffy.setLength(0);
            // String.valueOf turns a null cell into the text "null" instead of failing.
            buffy.append("<html>").append(String.valueOf(value)).append("</html>");
            String text = buffy.toString();
            // DefaultTableCellRenderer returns itself, a JLabel, so the cast holds, and the
            // wrapped text is rendered as HTML.
            JComponent comp = (JComponent) super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            comp.setToolTipText(text);
            return comp;
        }
    };

    /**
     * Severity indicator renderer in first column - displays an icon depending on the
     * problem severity.
     */
    private final TableCellRenderer severityRenderer = new DefaultTableCellRenderer() {
        // not very elegant to look up these constants here but unclear how else to do 
        // it given our use of inheritance in Problem
        final String errorCaption = DefaultProblem.createError(null, null, null).getSeverity();
        // Each caption is the severity string of a throwaway problem of that kind, so matching
        // follows whatever text DefaultProblem produces.
        final String warningCaption = DefaultProblem.createWarning(null, null, null).getSeverity();
        final String successCaption = DefaultProblem.createSuccess(null, null, null).getSeverity();
        final String infoCaption = DefaultProblem.createInfo(null, null, null).getSeverity();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            Icon icon = null;
            String txt = String.valueOf(value);

            // A value matching no caption, including "null", leaves the icon null, so the cell
            // shows only its tool tip.
            if (txt.equals(errorCaption)) {
                icon = Icons.error;
            } else if (txt.equals(warningCaption)) {
                icon = Icons.warning;
            } else if (txt.equals(infoCaption)) {
                icon = Icons.info;
            } else if (txt.equals(successCaption)) {
                icon = Icons.okay;
            }

            // Empty text is passed so that only the icon shows; the severity string survives as
            // the tool tip.
            super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            setIcon(icon);
            setToolTipText(txt);
            return this;
        }
    };

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Any other command is ignored.
        if (cmd.equals(COPYSINGLEROWCMD)) {
            copySingleRowInValidationTableToClipboard();
        } else if (cmd.equals(COPYALLROWSCMD)) {
            copyAllRowsInValidationTableToClipboard();
        }
    }

    private void copyAllRowsInValidationTableToClipboard() {
        // Loops over the view row count but reads each index straight from the model, so rows are
        // copied in model order. Columns 1 and 2 are read as description and suggestion, and the
        // casts expect Strings there.
        int rowCount = validationProblemTable.getRowCount();
        if (rowCount == 0) {
            return;
        }
        StringBuilder clipBoardContent = new StringBuilder();
        for (int i = 0; i < rowCount; i++) {
            // Each row adds a description line and a suggestion line, each ending in a newline.
            clipBoardContent.append("Description: "+(String)validationProblemTable.getModel().getValueAt(i, 1)+"\n")
                .append("Suggestion: "+(String)validationProblemTable.getModel().getValueAt(i, 2)+"\n");
        }
        // The StringSelection acts as both the clipboard content and its owner.
        StringSelection contents = new StringSelection(clipBoardContent.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(contents, contents);
    }

    private void copySingleRowInValidationTableToClipboard() {
        int selectedRow = validationProblemTable.getSelectedRow();
        // A selected row of -1 means nothing is selected, so nothing is copied.
        if (selectedRow == -1) {
            return;
        }
        // The selected row is a view index and must be converted before the model is read.
        int modelRow = validationProblemTable.convertRowIndexToModel(selectedRow);
        String description = (String) validationProblemTable.getModel().getValueAt(modelRow, 1);
        String suggestion = (String) validationProblemTable.getModel().getValueAt(modelRow, 2);
        // Unlike the copy-all text, no newline follows the suggestion.
        StringSelection contents = new StringSelection("Description: "+description+"\n"+
                "Suggestion: "+suggestion);
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(contents, contents);
    }
}
