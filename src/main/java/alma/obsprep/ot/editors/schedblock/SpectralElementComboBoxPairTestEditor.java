/*
 * Test editor that lays out a bandwidth combo, a resolution combo, a spectral-element pair bound
 * to them, and a Print button. The model publishes Frequency values. update turns each one into
 * the matching combo label through the decoder before passing it on, and the model parses labels
 * back into frequencies.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.valuetypes.Frequency;

import javax.swing.JButton;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
class SpectralElementComboBoxPairTestEditor extends EditorWithGridBagLayout {

    public static final FieldID BANDWIDTH_FID = new FieldID("SpectralElementTestEditor.bandwith");
    public static final FieldID RESOLUTION_FID = new FieldID("SpectralElementTestEditor.resolution");
    private final OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();

    public SpectralElementComboBoxPairTestEditor(Model model) {
        setModel(model);
        // build runs before publish, so the combos registered under the two field IDs exist when
        // the first values arrive.
        build();
        model.publish();
    }

    public SpectralElementComboBoxPairTestModel getMyModel() {
        return (SpectralElementComboBoxPairTestModel) getModel();
    }

    @Override
    protected void addComponents(String info) {
        // Each combo is filled from the same decoder list that update later uses for its indices,
        // so an index from the decoder points to the matching item.
        JComboBox bandwidthCombo = makeComboBox(BANDWIDTH_FID, decoder.getKnownNominalBandwidthLabels(), "Nominal Bandwidth");
        JComboBox resolutionCombo = makeComboBox(RESOLUTION_FID, decoder.getKnownResolutionLabels(), "Resolution");
        @SuppressWarnings("unused")
        SpectralElementComboBoxPair pair = new SpectralElementComboBoxPair(this, bandwidthCombo, resolutionCombo) {
            @Override
            public ScienceSpectralWindow getLineSetup() {
                return getMyModel().getSpectralWindow();
            }
        };
        JButton button = new JButton("Print");
        // Prints the window's bandwidth, resolution and channel count to standard output, to check
        // what the combo choices wrote back.
        button.addActionListener(e->{
            ScienceSpectralWindow window = getMyModel().getSpectralWindow();
            System.out.println(window.getBandWidth()+" : "+window.getSpectralResolution()+", channels = "+window.getNumberOfChannels());
        });
        ComponentCollection cc = new ComponentCollection();
        cc.remember(makeLabel("Bandwidth"), bandwidthCombo, makeLabel("Resolution"), resolutionCombo);
        addComponentArray(cc);
        addComponent(button);
    }

    @Override
    protected void build() {
        super.build("SpectralElementComboBoxPairTest");
    }

    @Override
    public void update(FieldID fid, Object value) {
        if (fid.equals(RESOLUTION_FID)) {
            Frequency f = null;
            try {
                // A published value that is not a Frequency ends the update with no change to the
                // combo.
                f = (Frequency) value;
            } catch (ClassCastException e) {
                return;
            }
            int labelIndex = decoder.getResolutionLabelIndex(f);
            JComboBox combo = (JComboBox) getComponent(fid);
            // The decoder's index chooses the label, and that label string, not the Frequency, is
            // what the base class receives.
            super.update(fid, (String) combo.getItemAt(labelIndex));
            return;
        }
        if (fid.equals(BANDWIDTH_FID)) {
            Frequency f = null;
            try {
                f = (Frequency) value;
            } catch (ClassCastException e) {
                return;
            }
            int labelIndex = decoder.getNominalBandwidthLabelIndex(f);
            JComboBox combo = (JComboBox) getComponent(fid);
            super.update(fid, (String) combo.getItemAt(labelIndex));
            // Any field ID other than these two is dropped and does not reach super.update.
            return;
        }
    }
}
