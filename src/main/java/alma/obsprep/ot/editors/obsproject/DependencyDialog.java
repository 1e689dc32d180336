package alma.obsprep.ot.editors.obsproject;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Lists the units a unit may depend on in two lists, those it depends on and the others, and
 * moves them between the lists. Its OK and Cancel answers go to the editor that opened it as
 * property changes whose new value is the answer.
 */
@SuppressWarnings("serial")
public class DependencyDialog extends JDialog {
    private final Vector<BusinessObjectListItem> included = new Vector<>();
    private final Vector<BusinessObjectListItem> excluded = new Vector<>();
    private final JList<BusinessObjectListItem> includedList = new JList<>();
    private final JList<BusinessObjectListItem> excludedList = new JList<>();

    public DependencyDialog(JFrame owner, DependencyEditor editor) {
        // Modeless (false), so the owner frame stays usable while the dialog is open.
        super(owner, "Unit Dependency List", false);
        JButton include = new JButton("<< Add");
        JButton exclude = new JButton("Remove >>");
        include.setName("DependencyDialog.include");
        exclude.setName("DependencyDialog.exclude");
        // Add moves the units selected in "Other units" to "Depends on", and Remove does the
        // reverse. Both refresh the two lists.
        include.addActionListener(e -> move(excludedList, excluded, included));
        exclude.addActionListener(e -> move(includedList, included, excluded));
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(include);
        buttons.add(exclude);
        JPanel lists = new JPanel(new BorderLayout());
        lists.add(titled(includedList, "Depends on"), BorderLayout.WEST);
        lists.add(buttons, BorderLayout.CENTER);
        lists.add(titled(excludedList, "Other units"), BorderLayout.EAST);

        JOptionPane pane = new JOptionPane(lists, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                new Object[] {DependencyEditor.OK_STRING, DependencyEditor.CANCEL_STRING});
        // The editor gets every change of the pane's value. That is the OK or Cancel string, and
        // then also the reset to UNINITIALIZED_VALUE fired by the listener below.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, editor);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> {
            // JOptionPane fires only when its value changes, so it is reset after each answer and
            // the same button fires again the next time. The check skips the event this reset
            // fires itself.
            if (e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) {
                setVisible(false);
                pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
        });
        setContentPane(pane);
    }

    private static JScrollPane titled(JList<BusinessObjectListItem> list, String title) {
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(new TitledBorder(title));
        return scroll;
    }

    private void move(JList<BusinessObjectListItem> from, Vector<BusinessObjectListItem> source, Vector<BusinessObjectListItem> target) {
        for (BusinessObjectListItem item : from.getSelectedValuesList()) {
            // Vector.remove drops the first match in the source. The unit is appended at the end
            // of the target.
            source.remove(item);
            target.add(item);
        }
        resetLists();
    }

    /** @return the units depended on; the caller fills it and then calls resetLists */
    public Vector<BusinessObjectListItem> getIncludedObsUnits() {
        return included;
    }

    public Vector<BusinessObjectListItem> getExcludedObsUnits() {
        return excluded;
    }

    /** Shows the units of the two vectors in the lists. */
    public void resetLists() {
        // The lists show the vectors only after this call, so call it after changing either
        // vector.
        includedList.setListData(included);
        excludedList.setListData(excluded);
    }
}
