package alma.obsprep.ot.editors.schedblock;

import javax.swing.DefaultListSelectionModel;

/** A selection the user cannot empty once something is selected. */
@SuppressWarnings("serial")
class NoDeselectListSelectionModel extends DefaultListSelectionModel {

    /**
     * Left empty, so clearing is ignored.
     */
    @Override
    public void clearSelection() {
    }

    /**
     * Left empty, so the selection only changes when another row is selected.
     */
    @Override
    public void removeSelectionInterval(int index0, int index1) {
    }
}
