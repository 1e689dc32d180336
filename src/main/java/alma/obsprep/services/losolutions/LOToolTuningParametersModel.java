/*
 * Wraps a TuningParametersWrapper document, which is null when there is no tuning. Its table model
 * reads the document on every call and shows one row per LO2 entry. publish refreshes the table
 * and the LO1 label together, and update changes nothing because the view only displays.
 */
package alma.obsprep.services.losolutions;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.services.losolutions.wrappers.LO2ParametersWrapper;
import alma.obsprep.services.losolutions.wrappers.TuningParametersWrapper;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

import javax.swing.table.AbstractTableModel;

/** Model of the tuning the LO tool worked out: the actual LO1 and a table row per baseband. */
public class LOToolTuningParametersModel extends Model {

    /**
     * Column order matches the column index getValueAt tests.
     */
    private static final String[] COLUMNS = {"Baseband", "IF", "LO2", "LSB Sky Frequency", "USB Sky Frequency"};

    private final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            // No tuning gives an empty table.
            return getTuningParameters() == null ? 0 : getTuningParameters().getLO2Count();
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
        public Object getValueAt(int r, int c) {
            LO2ParametersWrapper lo2 = getTuningParameters().getLO2(r);
            // For column 0 this picks the USB frequency, which goes unused.
            Frequency f = c == 1 ? lo2.getIFFrequency() : c == 2 ? lo2.getLO2Frequency() : c == 3 ? lo2.getLSBSkyFrequency() : lo2.getUSBSkyFrequency();
            // Column 0 labels rows from one, for example row 0 gives "BB_1". A zero frequency
            // shows as "-".
            return c == 0 ? "BB_" + (r + 1) : f.getContent() == 0 ? "-" : TextUtils.format(f, 6);
        }
    };

    public LOToolTuningParametersModel(TuningParametersWrapper document) {
        super(document);
    }

    public TuningParametersWrapper getTuningParameters() {
        return (TuningParametersWrapper) getDocument();
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    @Override
    public void publish() {
        tableModel.fireTableDataChanged();
        // Without a tuning the LO1 label is blank.
        publish(LOToolTuningParametersEditor.LO1_FID, getTuningParameters() == null ? "" : TextUtils.format(getTuningParameters().getActualLO1(), 6));
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // The model does not change on an edit; the value goes back unchanged.
        return value;
    }
}
