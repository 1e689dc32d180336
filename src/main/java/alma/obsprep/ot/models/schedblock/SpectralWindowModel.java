/*
 * Connects one spectral window, or a lower and upper sideband pair, to the fields of its editor.
 * setDocument points this model, the centre-frequency sub-model and the channel average region
 * table at the new window, then publishes. publish sends the correlator mode, averaging factor,
 * polarisation products and centre frequency, reading per-sideband values from the lower sideband
 * of a pair. update writes edits back: a mode change goes to both sidebands, the averaging factor
 * is parsed from text, and add or delete requests go to the region table.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of one spectral window (or sideband pair): its correlator mode, centre frequency,
 * spectral averaging and channel average regions.
 */
public class SpectralWindowModel extends Model {

    private final ValueUnitPairModel centerFrequencyModel = new ValueUnitPairModel(null);
    /**
     * Unlike the centre-frequency model this table is not registered in the constructor;
     * setDocument keeps it in step by handing it each new window.
     */
    private final CARTableModel carTableModel = new CARTableModel(null);

    public SpectralWindowModel(SpectralWindowI document) {
        super(document);
        registerSubModel(centerFrequencyModel);
    }

    public SpectralWindowI getSpectralWindow() {
        return (SpectralWindowI) getDocument();
    }

    /** @return the window, or the lower sideband window of a pair */
    private AbstractSpectralWindow first() {
        SpectralWindowI w = getSpectralWindow();
        // A pair is shown through its lower sideband, so its values stand for both sides; a single
        // window is cast to itself.
        return w.isPair() ? w.getLSB() : (AbstractSpectralWindow) w;
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        // The null check is needed because first() calls isPair on the document and would fail
        // when no window is set.
        centerFrequencyModel.setonlyDocument(document == null ? null : first().getCenterFrequency());
        carTableModel.setSpectralWindow(getSpectralWindow());
        // Fired after the table gets its new window, so a view of the table rebuilds for that
        // window's regions.
        carTableModel.fireTableStructureChanged();
        publish();
    }

    @Override
    public void publish() {
        if (getSpectralWindow() == null) {
            return;
        }
        publish(SpectralWindowEditor.MODE_FID, first().getCorrConfigMode().toString());
        // The averaging factor is read from the window or pair itself, not from its lower
        // sideband.
        publish(SpectralWindowEditor.AVERAGING_FID, String.valueOf(getSpectralWindow().getSpectralAveragingFactor()));
        publish(SpectralWindowEditor.POLARIZATION_FID, first().getPolnProducts());
        centerFrequencyModel.publish();
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        SpectralWindowI w = getSpectralWindow();
        if (w == null) {
            return value;
        }
        if (fid == SpectralWindowEditor.MODE_FID) {
            CorrConfigMode mode = CorrConfigMode.fromString((String) value);
            // For a pair both sidebands get the same mode, so they cannot drift apart; a single
            // window is wrapped in a one-element array so one loop covers both cases.
            for (AbstractSpectralWindow s : w.isPair() ? new AbstractSpectralWindow[] {w.getLSB(), w.getUSB()}
                    : new AbstractSpectralWindow[] {(AbstractSpectralWindow) w}) {
                s.setCorrConfigMode(mode);
                s.publishCorrConfigMode();
            }
            // The whole model is republished after the loop so every field shows the mode just
            // set.
            publish();
        } else if (fid == SpectralWindowEditor.AVERAGING_FID) {
            try {
                // Surrounding blanks are trimmed, so " 4 " gives 4; text such as "x" fails, and
                // the catch republishes the stored factor so the field reverts.
                w.setSpectralAveragingFactor(Integer.parseInt(((String) value).trim()));
            } catch (NumberFormatException e) {
                publish(SpectralWindowEditor.AVERAGING_FID, String.valueOf(w.getSpectralAveragingFactor()));
            }
        } else if (fid == SpectralWindowEditor.ADDCAR_FID) {
            // The Integer value is passed unchanged to the region table, and the same holds for
            // delete below.
            carTableModel.addChannelAverageRegion((Integer) value);
        } else if (fid == SpectralWindowEditor.DELETECAR_FID) {
            carTableModel.deleteChannelAverageRegion((Integer) value);
        }
        return value;
    }

    public ValueUnitPairModel getCenterFrequencyModel() {
        return centerFrequencyModel;
    }

    public CARTableModel getCARTableModel() {
        return carTableModel;
    }
}
