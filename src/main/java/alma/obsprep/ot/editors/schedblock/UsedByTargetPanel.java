/*
 * Shows the names of the targets using a set of parameters in a short scrolling list, beside an
 * "Only this" button, and takes its values from a model keyed by FieldID. The constructor sets the
 * model, builds the widgets and only then calls publish on the model, so the list and button exist
 * before values arrive through update. Clicks on the button go to listeners added from outside
 * through addOnlyThisButtonListener.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.schedblock.UsedByTargetModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the targets using a spectral spec or observing parameters; "Only this" gives the target
 * edited a copy of its own.
 */
public class UsedByTargetPanel extends Editor {

    /**
     * Values sent under this id must be a String array, because update casts them to one.
     */
    public static final FieldID TARGETS_FID = new FieldID("UsedByTargetPanel.targets");
    /**
     * Values sent under this id must be a Boolean; a null would fail when it is unboxed for
     * setEnabled.
     */
    public static final FieldID ONLYTHIS_FID = new FieldID("UsedByTargetPanel.onlyThis");

    private final JList<String> targets = new JList<>();
    private final JButton onlyThis = new JButton("Only this");

    public UsedByTargetPanel(UsedByTargetModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Used by targets"));
        JScrollPane scroll = new JScrollPane(targets);
        scroll.setPreferredSize(new Dimension(300, 60));
        onlyThis.setToolTipText("Give the target edited a copy of its own, leaving the other targets as they are");
        // The button stays disabled until true arrives under ONLYTHIS_FID.
        onlyThis.setEnabled(false);
        add(scroll, BorderLayout.CENTER);
        add(onlyThis, BorderLayout.EAST);
    }

    public void addOnlyThisButtonListener(ActionListener listener) {
        onlyThis.addActionListener(listener);
    }

    @Override
    public void update(FieldID fid, Object value) {
        // Ids are compared with ==, so only these two constants match; any other id is ignored.
        if (fid == ONLYTHIS_FID) {
            onlyThis.setEnabled((Boolean) value);
        } else if (fid == TARGETS_FID) {
            targets.setListData((String[]) value);
        }
    }
}
