/*
 * Links a bandwidth combo box and a resolution combo box to the spectral window being edited,
 * using the decoder's label lists and label indices. Subclasses supply the window through
 * getLineSetup. reset copies the window's current bandwidth and resolution into the two selections
 * and then hands over to the base class. getPlainTextLabels gives each combo the known labels of
 * its partner.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.Editor;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

import javax.swing.JComboBox;

/**
 * A specialization of {@link ComboBoxPair} that employs {@link OTConfigModeDecoder},
 * and makes use of {@link ScienceSpectralWindow} and {@link Frequency}.
 *
 */
public abstract class SpectralElementComboBoxPair extends ComboBoxPair {

    private final JComboBox nominalBandwidthCombo;
    private final JComboBox resolutionCombo;

    /**
     * Both combos go to the base class and are also kept here, so reset and getPlainTextLabels can
     * tell which one is which by identity.
     */
    public SpectralElementComboBoxPair(Editor editor, JComboBox nominalBandwidthCombo, JComboBox resolutionCombo) {
        super(editor, nominalBandwidthCombo, resolutionCombo);
        this.nominalBandwidthCombo = nominalBandwidthCombo;
        this.resolutionCombo = resolutionCombo;
    }

    /**
     * Returns the {@link ScienceSpectralWindow} that is currently being edited (or null if something
     * happens to prevent that).
     *
     */
    public abstract ScienceSpectralWindow getLineSetup();


    @Override
    public void reset() {
        ScienceSpectralWindow scienceSpectralWindow = getLineSetup();
        // With no window, neither selection changes and super.reset is skipped as well.
        if (scienceSpectralWindow == null) {
            return;
        }
        UserFrequency bandwidth = scienceSpectralWindow.getBandWidth();
        UserFrequency spectralResolution = scienceSpectralWindow.getSpectralResolution();
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        // The cast goes through Object, so it is checked only at run time; a value that is not a
        // Frequency throws ClassCastException here.
        int nominalBandwidthLabelIndex = decoder.getNominalBandwidthLabelIndex((Frequency) (Object) bandwidth);
        nominalBandwidthCombo.setSelectedIndex(nominalBandwidthLabelIndex);
        int resolutionLabelIndex = decoder.getResolutionLabelIndex((Frequency) (Object) spectralResolution);
        resolutionCombo.setSelectedIndex(resolutionLabelIndex);
        // Runs only after both selections are set, so the base reset sees the indices taken from
        // the window.
        super.reset();
    }

    @Override
    public String[] getPlainTextLabels(JComboBox combo, JComboBox otherCombo) {
        String[] labels;
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        // The check is by reference: asking about the bandwidth combo returns the resolution
        // labels, and any other combo gets the nominal bandwidth labels.
        if (combo == nominalBandwidthCombo) {
            labels = decoder.getKnownResolutionLabels();
        } else {
            labels = decoder.getKnownNominalBandwidthLabels();
        }
        return labels;
    }
}
