package alma.obsprep.ot.gui.factory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the screens. A double-click on a row is its action: the action listeners get an
 * event whose command is the row's (view) index.
 */
public class Table extends JTable {
    /**
     * Copy on write, so a listener can add another while an action is being dispatched.
     */
    private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

    public Table(TableModel model) {
        super(model);
        setFillsViewportHeight(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint() gives -1 below the last row, in the area that
                // setFillsViewportHeight() fills; double-clicks there do nothing.
                int row = rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && row >= 0) {
                    doAction(row);
                }
            }
        });
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    /** Tells the action listeners that the row at view index {@code row} was acted on. */
    public void doAction(int row) {
        // The command is the view index; with sorting or filtering, listeners must convert it to
        // the model index.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(row));
        for (ActionListener l : actionListeners) {
            l.actionPerformed(e);
        }
    }

    /** Enables or disables the table, giving it {@code background} as its background. */
    public void setEnabled(boolean enabled, Color background) {
        setEnabled(enabled);
        setBackground(background);
    }
}
