/*
 * Lays out a joint-proposal form: a yes/no choice, and a partner panel shown only for yes. The
 * partner panel holds the Main/Partner type choice, a table of partners with Add and Remove
 * buttons, and one justification area per partner. The model publishes its values through update,
 * where each field id changes the widgets here; the first two handled ids, and any id not handled,
 * also reach the base editor. The constructor sets the model, builds the widgets, then has the
 * model publish, so updates arrive only once the widgets exist. The table model made here is
 * handed to the model, so both work on one table model.
 */
package alma.obsprep.ot.editors.jointproposals;

import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.bo.obsproposal.data.JointProposalPartnerData;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ValueUnitPairParser;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.obsproject.JointProposalModel;
import alma.obsprep.ot.models.obsproject.JointProposalModel.JointProposalUserControl;
import alma.valuetypes.Time;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of the joint proposal of a proposal: whether it is one, of which type, and the partner
 * observatories with their project codes, requested times and justifications.
 */
public class JointProposalEditor extends EditorWithGridBagLayout {
    /**
     * These ids carry a JointProposalEditor prefix in their name strings, and update tells them
     * apart by identity with ==.
     */
    public static final FieldID IS_JOINT_PROPOSAL_FID = new FieldID("JointProposalEditor.isJointProposal");
    public static final FieldID JOINT_PROPOSAL_TYPE_FID = new FieldID("JointProposalEditor.jointProposalType");
    public static final FieldID IS_JOINT_PROPOSAL_EDITABLE_FID = new FieldID("JointProposalEditor.isJointProposalEditable");
    public static final FieldID IS_JOINT_PROPOSAL_TABLE_FID = new FieldID("JointProposalEditor.partnerTable");
    public static final FieldID ADD_PARTNER_FID = new FieldID("JointProposalEditor.addPartner");
    public static final FieldID REMOVE_PARTNER_FID = new FieldID("JointProposalEditor.removePartner");

    /**
     * TYPES[0] and TYPES[1] label the type buttons and are also what update compares and looks
     * buttons up by, so their order matters.
     */
    private static final String[] TYPES = {"Main", "Partner"};

    private OTButtonGroup isJointButtons;
    private OTButtonGroup typeButtons;
    private JointProposalTableModel tableModel;
    private Table table;
    private JPanel partnerPanel;
    private JPanel justificationPanel;

    public JointProposalEditor(JointProposalModel model) {
        setModel(model);
        // build has to run before publish, because update uses partnerPanel, tableModel, table and
        // the button groups, all made in addComponents.
        build();
        model.publish();
    }

    @Override
    public JointProposalModel getModel() {
        return (JointProposalModel) super.getModel();
    }

    @Override
    protected void build() {
        super.build("JointProposalEditor");
    }

    @Override
    protected void addComponents(String name) {
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        // The value published under IS_JOINT_PROPOSAL_FID decides in update whether partnerPanel
        // is shown.
        isJointButtons = addOTButtonGroup(panel, gbl, c, IS_JOINT_PROPOSAL_FID, "Joint proposal",
                "Whether the proposal is submitted jointly with other observatories",
                new String[] {JointProposalModel.JOINTPROPOSAL_NO, JointProposalModel.JOINTPROPOSAL_YES}, 2, 80);

        partnerPanel = createNewGroup();
        GridBagLayout pl = createNewLayout(partnerPanel);
        GridBagConstraints pc = createNewConstraints();
        typeButtons = addOTButtonGroup(partnerPanel, pl, pc, JOINT_PROPOSAL_TYPE_FID, "Type",
                "Main: the time of this observatory is the main request; Partner: it is asked for in support of another", TYPES, 2, 80);
        tableModel = new JointProposalTableModel(getModel());
        // Handed to the model before the table exists, so the model and this editor share the same
        // table model.
        getModel().setJointProposalTableModel(tableModel);
        table = new Table(tableModel);
        table.setName("JointProposalEditor.partnerTable");
        // Cells of type Time are edited as plain text and turned into a Time when the value is
        // taken.
        table.setDefaultEditor(Time.class, new DefaultCellEditor(new JTextField()) {
            @Override
            public Object getCellEditorValue() {
                return new ValueUnitPairParser().parse((String) super.getCellEditorValue(), Time.class);
            }

            @Override
            public boolean stopCellEditing() {
                try {
                    // Editing ends only when the text parses to a non-null Time; the && keeps
                    // super.stopCellEditing from running on null, and returning false leaves the
                    // editor open for correction.
                    return getCellEditorValue() != null && super.stopCellEditing();
                } catch (NumberFormatException e) {
                    // Text the parser rejects with a NumberFormatException keeps the cell in
                    // editing as well.
                    return false;
                }
            }
        });
        ColumnResizer.initColumnSizes(table, tableModel.getLongValues());
        // The viewport is as wide as the table and four rows high, for instance 64 pixels at a row
        // height of 16.
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, 4 * table.getRowHeight()));
        addComponent(partnerPanel, pl, pc, new ScrollWhenFocusedPane(table));
        JPanel buttons = createLineContainer();
        buttons.add(makeButton(ADD_PARTNER_FID, "Add Partner", "Add a partner observatory"));
        buttons.add(makeButton(REMOVE_PARTNER_FID, "Remove Partner", "Remove the partner observatory selected in the table"));
        addComponent(partnerPanel, pl, pc, buttons);
        justificationPanel = new JPanel();
        justificationPanel.setLayout(new BoxLayout(justificationPanel, BoxLayout.Y_AXIS));
        addComponent(partnerPanel, pl, pc, justificationPanel);
        addComponent(panel, gbl, c, partnerPanel);
        addComponent(panel);
    }

    @Override
    public void update(FieldID fid, Object value) {
        // The yes/no and type branches fall through to super.update after adjusting widgets; the
        // other handled ids return and are dealt with only here.
        if (fid == IS_JOINT_PROPOSAL_FID) {
            // Only the yes value shows the partner panel; any other value, null included, hides
            // it.
            partnerPanel.setVisible(JointProposalModel.JOINTPROPOSAL_YES.equals(value));
        } else if (fid == JOINT_PROPOSAL_TYPE_FID) {
            // a main joint proposal names its main observatory itself
            tableModel.setMainObservatoryEditable(!TYPES[0].equals(value));
        } else if (fid == IS_JOINT_PROPOSAL_EDITABLE_FID) {
            JointProposalUserControl control = (JointProposalUserControl) value;
            isJointButtons.setEnabled(control.isJointProposalsUserControllable());
            // Each type button is enabled on its own, so Main, Partner, both or neither may be
            // offered.
            typeButtons.find(TYPES[0]).setEnabled(control.isRequestedProjectTypeMainJointProposalsCompatible());
            typeButtons.find(TYPES[1]).setEnabled(control.isRequestedProjectTypePartnerJointProposalsCompatible());
            return;
        } else if (fid == IS_JOINT_PROPOSAL_TABLE_FID) {
            // This id carries the whole JointProposal, from whose partners the justification areas
            // are rebuilt.
            showJustifications((JointProposal) value);
            return;
        } else if (fid == ADD_PARTNER_FID) {
            JointProposalPartner partner = JointProposalPartnerData.createJointProposalPartner();
            partner.setObservatory("");
            // The new partner starts with an empty observatory name and goes into the joint
            // proposal itself, after which the table model is reset.
            getModel().getJointProposal().addJointProposalPartner(partner);
            tableModel.resetTableDocument();
            return;
        } else if (fid == REMOVE_PARTNER_FID) {
            // The selected row, or -1 when none is selected, is passed unchanged to the table
            // model.
            tableModel.removeRow(table.getSelectedRow());
            return;
        }
        super.update(fid, value);
    }

    /** Gives each partner a field for the justification of its part. */
    private void showJustifications(JointProposal jointProposal) {
        // All areas are dropped and made again, one per partner, each time this id is published.
        justificationPanel.removeAll();
        JointProposalPartner[] partners = jointProposal.getJointProposalPartner();
        for (int i = 0; i < partners.length; i++) {
            JLabel label = new JLabel("Justification for " + partners[i].getObservatory());
            OTTextArea area = new OTTextArea();
            area.setPreferredSize(new Dimension(600, 60));
            // A null justification is shown as empty text.
            area.setText(partners[i].getJustification() == null ? "" : partners[i].getJustification());
            // The number ending each id is the partner's index in the array, so
            // JointPartnerJustification1 belongs to the second partner.
            FieldID fid = new FieldID("JointProposalEditor.JointPartnerJustification" + i);
            initEvents(area, fid);
            JPanel row = new JPanel();
            row.setLayout(new BoxLayout(row, BoxLayout.Y_AXIS));
            row.add(label);
            row.add(area);
            justificationPanel.add(row);
        }
        // revalidate lays the panel out again after its children were replaced.
        justificationPanel.revalidate();
    }
}
