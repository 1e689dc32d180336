/*
 * Keeps the LO tool's state in an LOToolParameters document and drives the tool's editor from it.
 * The two table models hold no rows of their own: on every call they read and write the document's
 * single-/two-sideband or double-sideband request list by row index. publish refreshes both
 * tables, pushes the hardware info, receiver kind, band and LO1 flag to the editor, then publishes
 * the LO1 and tuning submodels. update applies each edit from the editor. It adds rows up to four,
 * removes the selected row, and on the calculate field runs calculate. calculate sets every
 * baseband's wanted IF, hands the document to LOToolHelper and puts the solved tuning into the
 * tuning submodel, or else clears it and shows a message.
 */
package alma.obsprep.services.losolutions;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandPreferenceWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.valuetypes.Frequency;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the LO tool over its {@link LOToolParameters}: the tables of requested basebands, the
 * settings, and the tuning worked out, or why none could be.
 */
public class LOToolModel extends Model {

    /** The columns of the table of single- and two-sideband baseband requests, in order. */
    public enum SSBbasebandSpecTableColumnDescriptor {
        /**
         * The order of the constants is the column index c the SSB table model receives: 0 sky
         * frequency, 1 weight, 2 sideband preference.
         */
        SKY_FREQUENCY("Sky Frequency", Frequency.class), WEIGHT("Weight", Double.class),
        SIDEBAND_PREF("Sideband Preference", SidebandPreferenceWrapper.class);

        /**
         * name is the header text and type is what getColumnClass reports for the column.
         */
        final String name;
        final Class<?> type;

        SSBbasebandSpecTableColumnDescriptor(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }
    }

    /** The columns of the table of double-sideband baseband requests, in order. */
    public enum DSBbasebandSpecTableColumnDescriptor {
        /**
         * Column indices of the DSB table: 0 and 1 belong to the primary spec, 2 and 3 to the sub
         * spec, and 4 is the sideband selection.
         */
        SKY_FREQUENCY_1("Sky Frequency 1", Frequency.class), WEIGHT_1("Weight 1", Double.class),
        SKY_FREQUENCY_2("Sky Frequency 2", Frequency.class), WEIGHT_2("Weight 2", Double.class),
        SIDEBANDSELECT("Sidebands", SidebandSelectWrapper.class);

        final String name;
        final Class<?> type;

        DSBbasebandSpecTableColumnDescriptor(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * The add button adds nothing once the list of the receiver kind now chosen holds this many
     * rows; the other kind's list is not counted.
     */
    private static final int MAX_BASEBANDS = 4;

    /**
     * Used by publish for the hardware info and by calculate for the solutions; calculate hands it
     * the document before each solve.
     */
    private final LOToolHelper helper = new LOToolHelper();
    /**
     * Starts with no document; setDocument gives it the document's own LO1 Frequency object.
     */
    private final ValueUnitPairModel lo1Model = new ValueUnitPairModel(null);
    /**
     * Starts empty; calculate gives it the solved tuning, or null when there is none.
     */
    private final LOToolTuningParametersModel tuningParametersModel = new LOToolTuningParametersModel(null);

    /**
     * The long values are sample strings for column widths only, not defaults of new rows.
     */
    private final BasebandTableModel ssbTableModel = new BasebandTableModel(SSBbasebandSpecTableColumnDescriptor.values().length,
            new Object[] {"123.123456 GHz", "100.0", "NoPreference"}) {
        @Override
        public String getColumnName(int c) {
            return SSBbasebandSpecTableColumnDescriptor.values()[c].name;
        }

        @Override
        public Class<?> getColumnClass(int c) {
            return SSBbasebandSpecTableColumnDescriptor.values()[c].type;
        }

        @Override
        public int getRowCount() {
            // Without a document the table has no rows, so it can be shown before setDocument is
            // called.
            return getLOToolParameters() == null ? 0 : getLOToolParameters().getSSBSpecs().size();
        }

        @Override
        public Object getValueAt(int r, int c) {
            // getValueAt and setValueAt expect a document; row r indexes the SSB list directly,
            // and the default branch is the sideband preference column.
            SSBbasebandSpecWrapper spec = getLOToolParameters().getSSBSpecs().get(r);
            switch (SSBbasebandSpecTableColumnDescriptor.values()[c]) {
                case SKY_FREQUENCY: return spec.getSkyFrequency();
                case WEIGHT: return spec.getWeight();
                default: return spec.getSidebandPreference();
            }
        }

        @Override
        public void setValueAt(Object value, int r, int c) {
            SSBbasebandSpecWrapper spec = getLOToolParameters().getSSBSpecs().get(r);
            switch (SSBbasebandSpecTableColumnDescriptor.values()[c]) {
                // The casts expect the editor to pass values of the column's class; any other
                // value throws ClassCastException.
                case SKY_FREQUENCY: spec.setSkyFrequency((Frequency) value); break;
                case WEIGHT: spec.setWeight((Double) value); break;
                default: spec.setSidebandPreference((SidebandPreferenceWrapper) value);
            }
            // Only the edited row is repainted; the row count does not change here.
            fireTableRowsUpdated(r, r);
        }
    };

    /**
     * Each DSB row is one request made of a primary and a sub spec, each with its own sky
     * frequency and weight.
     */
    private final BasebandTableModel dsbTableModel = new BasebandTableModel(DSBbasebandSpecTableColumnDescriptor.values().length,
            new Object[] {"123.123456 GHz", "100.0", "123.123456 GHz", "100.0", "Either"}) {
        @Override
        public String getColumnName(int c) {
            return DSBbasebandSpecTableColumnDescriptor.values()[c].name;
        }

        @Override
        public Class<?> getColumnClass(int c) {
            return DSBbasebandSpecTableColumnDescriptor.values()[c].type;
        }

        @Override
        public int getRowCount() {
            return getLOToolParameters() == null ? 0 : getLOToolParameters().getDSBSpecs().size();
        }

        @Override
        public Object getValueAt(int r, int c) {
            DSBbasebandSpecWrapper spec = getLOToolParameters().getDSBSpecs().get(r);
            switch (DSBbasebandSpecTableColumnDescriptor.values()[c]) {
                case SKY_FREQUENCY_1: return spec.getPrimarySpec().getSkyFrequency();
                case WEIGHT_1: return spec.getPrimarySpec().getWeight();
                case SKY_FREQUENCY_2: return spec.getSubSpec().getSkyFrequency();
                case WEIGHT_2: return spec.getSubSpec().getWeight();
                default: return spec.getSidebandSelect();
            }
        }

        @Override
        public void setValueAt(Object value, int r, int c) {
            DSBbasebandSpecWrapper spec = getLOToolParameters().getDSBSpecs().get(r);
            switch (DSBbasebandSpecTableColumnDescriptor.values()[c]) {
                case SKY_FREQUENCY_1: spec.getPrimarySpec().setSkyFrequency((Frequency) value); break;
                case WEIGHT_1: spec.getPrimarySpec().setWeight((Double) value); break;
                case SKY_FREQUENCY_2: spec.getSubSpec().setSkyFrequency((Frequency) value); break;
                case WEIGHT_2: spec.getSubSpec().setWeight((Double) value); break;
                default: spec.setSidebandSelect((SidebandSelectWrapper) value);
            }
            fireTableRowsUpdated(r, r);
        }
    };

    /** A table of requested basebands, all of whose cells are edited. */
    public abstract static class BasebandTableModel extends AbstractTableModel {
        private final int columns;
        private final Object[] longValues;

        BasebandTableModel(int columns, Object[] longValues) {
            this.columns = columns;
            this.longValues = longValues;
        }

        @Override
        public int getColumnCount() {
            return columns;
        }

        /**
         * Every cell can be edited, including the sideband columns.
         */
        @Override
        public boolean isCellEditable(int r, int c) {
            return true;
        }

        /** @return representative values, for sizing the columns */
        public Object[] getLongValues() {
            return longValues;
        }
    }

    /**
     * Registers the LO1 and tuning submodels with this model.
     */
    public LOToolModel(LOToolParameters document) {
        super(document);
        registerSubModel(lo1Model, tuningParametersModel);
    }

    public LOToolParameters getLOToolParameters() {
        return (LOToolParameters) getDocument();
    }

    @Override
    public void setDocument(Object document) {
        // The LO1 submodel is pointed at the new document's LO1 object next, and everything is
        // published once at the end.
        setonlyDocument(document);
        // A null document clears the LO1 submodel as well, since there is no LO1 Frequency to give
        // it.
        lo1Model.setonlyDocument(document == null ? null : getLOToolParameters().getLO1Frequency());
        publish();
    }

    @Override
    public void publish() {
        LOToolParameters p = getLOToolParameters();
        // The tables are refreshed before the null check, so they show no rows once the document
        // is removed.
        ssbTableModel.fireTableDataChanged();
        dsbTableModel.fireTableDataChanged();
        if (p == null) {
            return;
        }
        publish(LOToolEditor.HARDWAREINFO_FID, helper.getHardwareInfo());
        publish(LOToolEditor.RECEIVERTYPE_FID, p.isDsb());
        publish(LOToolEditor.RECEIVERBAND_FID, p.getReceiverBand());
        publish(LOToolEditor.REQUESTLO1_FID, p.isRequestLO1());
        lo1Model.publish();
        tuningParametersModel.publish();
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        LOToolParameters p = getLOToolParameters();
        if (p == null) {
            return value;
        }
        // The receiver type arrives as a display string, which ReceiverType.getItem maps to its
        // DSB flag. It is published back so the editor can follow the new kind.
        if (fid == LOToolEditor.RECEIVERTYPE_FID) {
            p.setDsb(LOToolEditor.ReceiverType.getItem((String) value).isDsb);
            publish(LOToolEditor.RECEIVERTYPE_FID, p.isDsb());
        } else if (fid == LOToolEditor.RECEIVERBAND_FID) {
            // The band is kept as a string; LOToolEditor.UNDEFINED_RXB means the band is taken
            // from the first sky frequency when calculating.
            p.setReceiverBand((String) value);
        } else if (fid == LOToolEditor.REQUESTLO1_FID) {
            p.setRequestLO1((Boolean) value);
            publish(LOToolEditor.REQUESTLO1_FID, value);
        } else if (fid == LOToolEditor.ADDBUTTON_FID && p.getBasebandParametersCount() < MAX_BASEBANDS) {
            if (p.isDsb()) {
                DSBbasebandSpecWrapper spec = new DSBbasebandSpecWrapper();
                spec.getPrimarySpec().setWeight(100.0);
                p.getDSBSpecs().add(spec);
            } else {
                p.getSSBSpecs().add(new SSBbasebandSpecWrapper());
            }
            (p.isDsb() ? dsbTableModel : ssbTableModel).fireTableDataChanged();
            publish(LOToolEditor.ADDBUTTON_FID, null);
        } else if (fid == LOToolEditor.DELETEBUTTON_FID) {
            // The editor must be an LOToolEditor; a negative row, as for no selection, removes
            // nothing.
            int row = ((LOToolEditor) editor).getSelectedRow();
            if (row >= 0) {
                (p.isDsb() ? p.getDSBSpecs() : p.getSSBSpecs()).remove(row);
                (p.isDsb() ? dsbTableModel : ssbTableModel).fireTableDataChanged();
            }
            // The delete field is published whether or not a row was removed.
            publish(LOToolEditor.DELETEBUTTON_FID, null);
        } else if (fid == LOToolEditor.CALCBUTTON_FID) {
            calculate();
        }
        return value;
    }

    /** Works out the tuning of the requested basebands, or tells why there is none. */
    public void calculate() {
        // Expects a document; update only calls this once one is set.
        LOToolParameters p = getLOToolParameters();
        // The list is a copy of the current kind's requests, but its elements are the document's
        // own wrappers, so IFs set below land in the document.
        List<AbstractBasebandSpecWrapper> basebands = p.getLOSBasebandSpecList();
        try {
            // An empty list takes the same path as a failed solve, which shows "No LO setup: Add a
            // baseband first".
            if (basebands.isEmpty()) {
                throw new LOSolutionException("Add a baseband first");
            }
            for (AbstractBasebandSpecWrapper b : basebands) {
                if (b instanceof DSBbasebandSpecWrapper d) {
                    // Wanted IFs are worked out again before every solve, so a changed LO1 or a
                    // cleared LO1 request takes effect. Example: LO1 requested at 100 GHz with a
                    // sky frequency of 108 GHz gives an IF of 8 GHz.
                    d.getPrimarySpec().setIfFrequency(wantedIF(d.getPrimarySpec().getSkyFrequency()));
                    d.getSubSpec().setIfFrequency(wantedIF(d.getSubSpec().getSkyFrequency()));
                } else {
                    SSBbasebandSpecWrapper s = (SSBbasebandSpecWrapper) b;
                    s.setIfFrequency(wantedIF(s.getSkyFrequency()));
                }
            }
            // The helper must get the document after the IFs are set, so the solve sees them.
            helper.setParameters(p);
            tuningParametersModel.setDocument(helper.computeSolutions(receiverBand(basebands.get(0))));
            // An empty message clears any earlier failure text.
            publish(LOToolEditor.FEEDBACK_FID, "");
        } catch (LOSolutionException | IllegalArgumentException e) {
            tuningParametersModel.setDocument(null);
            publish(LOToolEditor.FEEDBACK_FID, "No LO setup: " + e.getMessage());
        }
    }

    /** @return the IF the LO1 given by hand puts the sky frequency at, or 0 (any) without one */
    private Frequency wantedIF(Frequency sky) {
        LOToolParameters p = getLOToolParameters();
        // The absolute value gives the same IF for a sky frequency above or below LO1. For
        // example, 92 GHz and 108 GHz both give 8 GHz against an LO1 of 100 GHz.
        return Frequency.createFrequencyGHZ(p.isRequestLO1() ? Math.abs(sky.getContentInGHz() - p.getLO1Frequency().getContentInGHz()) : 0);
    }

    /**
     * @return the band chosen, or else the band of the sky frequency of the first baseband
     * @throws IllegalArgumentException if no band holds that frequency
     */
    private ReceiverBand receiverBand(AbstractBasebandSpecWrapper first) {
        LOToolParameters p = getLOToolParameters();
        // A chosen band is honoured only for non-DSB receivers, and any band string other than
        // UNDEFINED_RXB is parsed as a band number. DSB requests always take the band from the
        // frequency.
        if (!p.isDsb() && !LOToolEditor.UNDEFINED_RXB.equals(p.getReceiverBand())) {
            return ReceiverBand.getReceiverBand(Integer.parseInt(p.getReceiverBand()));
        }
        // For a DSB request the primary spec's sky frequency picks the band.
        return ReceiverBand.getReceiverBand(first instanceof DSBbasebandSpecWrapper
                ? ((DSBbasebandSpecWrapper) first).getPrimarySpec().getSkyFrequency() : ((SSBbasebandSpecWrapper) first).getSkyFrequency());
    }

    public ValueUnitPairModel getLO1Model() {
        return lo1Model;
    }

    /**
     * The table models are final fields, so the editor can build its tables once and keep them
     * across document changes.
     */
    public BasebandTableModel getSSBTableModel() {
        return ssbTableModel;
    }

    public BasebandTableModel getDSBTableModel() {
        return dsbTableModel;
    }

    public LOToolTuningParametersModel getTuningParametersModel() {
        return tuningParametersModel;
    }
}
