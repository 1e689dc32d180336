/*
 * Drives a summary table of the spectral windows of a baseband configuration, plus a detail model
 * for the selected window. Rows are read by index through getBO, and a sideband pair shows the
 * values of its lower sideband. Adding or removing a window goes to the baseband configuration and
 * then to publish, which refreshes the table and publishes the configuration under the
 * multi-document field. The detail model reports its edits to this model, whose modelChanged
 * refreshes the row of the window being edited.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.misc.TabbedEditor;
import alma.obsprep.ot.models.misc.TabbedEditorWithSummaryTableModel;
import alma.valuetypes.Frequency;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the spectral windows of a baseband configuration: a summary table with a row per
 * window (or sideband pair) and a {@link SpectralWindowModel} for the selected one.
 */
public class SpectralWindowTabbedModel extends TabbedEditorWithSummaryTableModel {

    /**
     * The column order must match the indices used in getValueAt and getColumnClass, so change all
     * three together.
     */
    private static final String[] COLUMNS = {"Window", "Sideband", "Center Freq", "Eff. Bandwidth", "Channels",
        "Polarization", "Correlator Mode"};

    public SpectralWindowTabbedModel(AbstractBaseBandConfig document) {
        super(document);
        setTableModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return getBOCount();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int c) {
                return COLUMNS[c];
            }

            @Override
            public Class<?> getColumnClass(int c) {
                // Columns 2 and 3 report Frequency and column 4 Integer, so sorting and rendering
                // follow those types; all other columns are strings.
                return c == 2 || c == 3 ? Frequency.class : c == 4 ? Integer.class : String.class;
            }

            @Override
            public Object getValueAt(int r, int c) {
                SpectralWindowI w = getBO(r);
                AbstractSpectralWindow first = w.isPair() ? w.getLSB() : (AbstractSpectralWindow) w;
                switch (c) {
                    // Labels are 1-based and come from the row position: row 0 shows "SPW 1", and
                    // the labels of later windows shift down when a window is removed.
                    case 0: return "SPW " + (r + 1);
                    // Only the sideband column treats a pair as a whole; the columns below all
                    // show the lower sideband's values.
                    case 1: return w.isPair() ? "LSB+USB" : first.getSideBand();
                    case 2: return first.getCenterFrequency();
                    case 3: return first.getEffectiveBandwidth();
                    case 4: return first.getEffectiveNumberOfChannels();
                    case 5: return first.getPolnProducts();
                    // Correlator mode is column 6, but any index past 5 lands here.
                    default: return first.getCorrConfigMode().toString();
                }
            }
        });
        // The detail model starts with no window, and its publish does nothing until it has one.
        SpectralWindowModel windowModel = new SpectralWindowModel(null);
        setSubModel(windowModel);
        registerSubModel(windowModel);
        // With this subscription, edits in the detail model reach modelChanged here.
        windowModel.subscribe(this);
    }

    public AbstractBaseBandConfig getBaseBandConfig() {
        return (AbstractBaseBandConfig) getDocument();
    }

    @Override
    public SpectralWindowModel getSubModel() {
        return (SpectralWindowModel) super.getSubModel();
    }

    @Override
    public SpectralWindowI newBO() {
        // The baseband configuration creates and adds the window; publish then makes the table
        // pick up the new row count.
        SpectralWindowI w = getBaseBandConfig().addNewSpectralWindow();
        publish();
        return w;
    }

    /** Windows are always added at the end. */
    @Override
    public SpectralWindowI newBO(int currentRow) {
        // currentRow is ignored.
        return newBO();
    }

    @Override
    public SpectralWindowI getBO(int row) {
        return getBaseBandConfig().getSpectralWindow(row);
    }

    @Override
    public void deleteBO(Object bo) {
        getBaseBandConfig().removeSpectralWindow((SpectralWindowI) bo);
        publish();
    }

    @Override
    public int getBOCount() {
        // With no configuration the table has zero rows rather than failing.
        return getBaseBandConfig() == null ? 0 : getBaseBandConfig().getSpectralWindowCount();
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        // Only this model's document is replaced here; the detail model is not given a window by
        // this method.
        publish();
    }

    @Override
    public void publish() {
        // A full data change is fired before the configuration is published as the multi-document.
        basebandConfigTableModel.fireTableDataChanged();
        publish(TabbedEditor.FID_MULTIDOCUMENT, getDocument());
    }

    @Override
    public Object update(Editor source, FieldID fid, Object value) {
        // Edits from the editor are not written anywhere and come back unchanged.
        return value;
    }

    /** A change of the selected window is shown in its row. */
    @Override
    public void modelChanged(alma.obsprep.guiutil.mvc.Model model, FieldID fieldID, Object value) {
        // Rows are matched by object identity against the detail model's window, and every
        // matching row is refreshed.
        for (int i = 0; i < getBOCount(); i++) {
            if (getBO(i) == getSubModel().getDocument()) {
                tableRowsUpdated(i);
            }
        }
    }

    /** The data rates of the windows depend on the data rate of the whole setup. */
    public void dataRateChanged() {
        // A full refresh is needed because any row's values may depend on the setup-wide rate.
        basebandConfigTableModel.fireTableDataChanged();
    }
}
