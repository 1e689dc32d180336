/*
 * Presents the partners of a joint proposal as rows of a Swing table, with four columns whose
 * name, class and order come from the nested ColumnDescriptor enum. Rows are an array read from
 * the proposal that the JointProposalModel holds, and resetTableDocument must run after that
 * proposal's partner list changes so the array and listeners are refreshed. Cell edits call the
 * partner setters directly and then fire change events. Row removal rebuilds the proposal's
 * partner list and then re-reads the rows, and the main observatory column can be switched to
 * read-only, which also asks the model to reset its main selection.
 */
package alma.obsprep.ot.editors.jointproposals;

import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.ot.models.obsproject.JointProposalModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Time;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import lombok.NonNull;

public class JointProposalTableModel extends AbstractTableModel {

    JointProposalModel jointProposalModel; // reference to the model that this table model displays

    /**
     * Stays null while the model has no proposal, and getRowCount then reports zero rows.
     */
    private JointProposalPartner[] partners;  // rows of the table

    private boolean isMainObservatoryEditable = true; // true if the main observatory column may be edited

    public JointProposalTableModel(@NonNull JointProposalModel jointProposalModel) {
        setJointProposalModel (jointProposalModel);
        // If the model has no proposal yet, this leaves partners null and fires nothing.
        resetTableDocument();
    }

    @Override
    public int getColumnCount() {
        return ColumnDescriptor.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return ColumnDescriptor.getColumnDescriptor(column).getColumnName();
    }

    @Override
    public int getRowCount() {
        return (partners == null) ? 0 : partners.length;
    }

    public JointProposalPartner getPartnerObservatoryAt(int rowIndex) {
        // rowIndex must lie within 0 to getRowCount() - 1, since the array is indexed without a
        // check.
        return partners[rowIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        JointProposalPartner partnerObservatory = getPartnerObservatoryAt(rowIndex);
        // Columns are resolved by position, and an empty observatory or project code is shown as
        // "Not set".
        switch (ColumnDescriptor.getColumnDescriptor(columnIndex)) {
            case OBSERVATORY_COLUMN: return (partnerObservatory.getObservatory().equals("") ? "Not set" : partnerObservatory.getObservatory());
            case MAIN_OBSERVATORY_COLUMN: return partnerObservatory.getIsMainObservatory();
            case PROJECT_CODE_COLUMN: return (partnerObservatory.getProjectCode().equals("") ? "Not set" : partnerObservatory.getProjectCode());
            case REQUESTED_TIME_COLUMN: return partnerObservatory.getRequestedTime();
            default: throw new IllegalArgumentException("Unrecognised column requested " + columnIndex);
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return ColumnDescriptor.getColumnDescriptor(column).getColumnClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the main observatory column depends on the flag; every other column is always
        // editable.
        if (ColumnDescriptor.getColumnDescriptor(columnIndex).equals(ColumnDescriptor.MAIN_OBSERVATORY_COLUMN))
            return isMainObservatoryEditable;
        else
            return true;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        JointProposalPartner partnerObservatory = getPartnerObservatoryAt(rowIndex);
        switch(ColumnDescriptor.getColumnDescriptor(columnIndex)) {
            case OBSERVATORY_COLUMN:
                String newObservatory = (String) value;
                // Every row is scanned, including the one being edited, so entering any
                // observatory already present, even this row's own, shows a message and changes
                // nothing; with rows "A" and "B", setting row 1 to "A" is rejected.
                for (int i = 0; i < getRowCount(); i++) {
                    if (getPartnerObservatoryAt(i).getObservatory().equals(newObservatory)) {
                        GUIUtilities.info(null, "This observatory is already included as a partner");
                        return;
                    }
                }
                partnerObservatory.setObservatory(newObservatory);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case MAIN_OBSERVATORY_COLUMN: // only one true value allowed
                boolean b = (Boolean) value;
                // Setting true first clears the flag on every row, so at most one row is main;
                // with row 0 true and row 2 set true, row 0 becomes false and row 2 true.
                if (b) {
                    for (int i = 0; i < getRowCount(); i++)
                        getPartnerObservatoryAt(i).setIsMainObservatory(false);
                }
                partnerObservatory.setIsMainObservatory((Boolean) value);
                // A true value may change other rows, so the whole table is refreshed; a false
                // value affects only this cell.
                if (b) fireTableDataChanged(); else fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case PROJECT_CODE_COLUMN:
                partnerObservatory.setProjectCode((String) value);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case REQUESTED_TIME_COLUMN:
                partnerObservatory.setRequestedTime((Time) value);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default: throw new IllegalArgumentException("Unrecognised column requested " + columnIndex);
        }

    }

    public Object[] getLongValues() {
        // One sample value per column, in ColumnDescriptor order: observatory, project code,
        // requested time (60 minutes) and main flag.
        return new Object[]{"JWST", "2022.22.2222.S", Time.createTimeMin(60.0), false};
    }

    public JointProposal getDocument() {
        return jointProposalModel.getJointProposal();
    }

    public void resetTableDocument() {
        JointProposal jointProposal = jointProposalModel.getJointProposal();
        // With no proposal the cached rows and listeners are left unchanged.
        if (jointProposal == null) return;
        partners = jointProposal.getJointProposalPartner();
        fireTableDataChanged();
    }

    public void removeRow(int rowIndex) {
        // A negative index, such as when no row is selected, only shows a message.
        if (rowIndex < 0) {
            GUIUtilities.info(null, "Select a partner observatory in the table to remove");
            return;
        }
        ArrayList<JointProposalPartner> jointProposalPartnerList = new ArrayList<>();
        int index = 0;
        // Keeps every partner except the one at rowIndex, in order; with three partners and
        // rowIndex 1, partners 0 and 2 remain, and an index past the end keeps them all.
        for (JointProposalPartner jointProposalPartner : partners) {
            if (index++ == rowIndex)
                continue;
            jointProposalPartnerList.add(jointProposalPartner);
        }
        JointProposal jointProposal = jointProposalModel.getJointProposal();
        // The proposal's list is emptied and refilled with the kept partners, and the rows are
        // then re-read from the proposal so the table matches it.
        jointProposal.clearJointProposalPartner();
        jointProposalPartnerList.stream().forEach(jpp -> jointProposal.addJointProposalPartner(jpp));
        resetTableDocument();
    }

    public void setMainObservatoryEditable(boolean mainObservatoryEditable) {
        isMainObservatoryEditable = mainObservatoryEditable;
        // Disabling editing asks the model to reset the main observatory selection, and the full
        // refresh then shows the result.
        if (!isMainObservatoryEditable) jointProposalModel.resetMainObservatorySelected();
        fireTableDataChanged();
    }

    public void setJointProposalModel(JointProposalModel jointProposalModel) {
        this.jointProposalModel = jointProposalModel;
    }

    public JointProposalModel getJointProposalModel() {
        return jointProposalModel;
    }

    /**
     * Declaration order defines the column positions: getColumnDescriptor indexes values() by
     * ordinal, not by the columnIndex field, and an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum ColumnDescriptor {
        OBSERVATORY_COLUMN("Observatory", String.class, 0),
        PROJECT_CODE_COLUMN("Project Code", String.class, 1),
        REQUESTED_TIME_COLUMN("Requested Time", Time.class, 2),
        MAIN_OBSERVATORY_COLUMN("Main Observatory", Boolean.class, 3);

        public final String columnName;
        public final Class<?> columnClass;
        public final int columnIndex;

        protected static int getColumnCount() { return ColumnDescriptor.values().length; }
        protected static ColumnDescriptor getColumnDescriptor(int columnIndex) {
            return ColumnDescriptor.values()[columnIndex];
        }

        ColumnDescriptor(String columnName, Class<?> columnClass, int columnIndex) {
            this.columnName = columnName;
            this.columnClass = columnClass;
            this.columnIndex = columnIndex;
        }

        public String getColumnName() { return columnName; }
        public Class<?> getColumnClass() { return columnClass; }
        public int getColumnIndex() { return columnIndex; }
    }
}
