/*
 * Lays out the tuning view: a label under LO1_FID, to which the tuning model publishes the actual
 * LO1 text, above a scrolling table over the model's table model. The constructor sets the model
 * before build, which reads it, then publishes once so the view shows the current tuning straight
 * away.
 */
package alma.obsprep.services.losolutions;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.gui.factory.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Shows the tuning the LO tool worked out: the actual LO1 and, per baseband, its IF, LO2 and sky frequencies. */
public class LOToolTuningParametersEditor extends Editor {

    /**
     * The field ID the LO1 label is registered under.
     */
    public static final FieldID LO1_FID = new FieldID("LOToolTuningParametersEditor.actualLO1");

    public LOToolTuningParametersEditor(LOToolTuningParametersModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        LOToolTuningParametersModel model = (LOToolTuningParametersModel) getModel();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Tuning Parameters"));
        JLabel lo1 = new JLabel();
        register(lo1, LO1_FID);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Actual LO1:"));
        top.add(lo1);
        JScrollPane table = new JScrollPane(new Table(model.getTableModel()));
        // Keeps the table short, about the height of a few rows.
        table.setPreferredSize(new Dimension(600, 100));
        add(top, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }
}
