package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.LOSetupPreferenceModel;

import java.util.Arrays;

import javax.swing.JTextField;

/**
 * Edits the preferences the LO setup of a spectral spec is worked out with: for each hardware
 * baseband the preferred sideband and weight, and the Doppler reference.
 */
public class LOSetupPreferenceEditor extends EditorWithGridBagLayout {

    private static final String NAME = "LOSetupPreferenceEditor.";
    public static final FieldID DOPPLER_FID = new FieldID(NAME + "dopplerReference");
    /**
     * Shown as a label, so the velocity can only be read here.
     */
    public static final FieldID VELOCITY_FID = new FieldID(NAME + "velocity");
    /** The sideband preference of each baseband, in the order of the baseband names. */
    public static final FieldID[] sbchoiceFIDs = fids("sideBandPreference");
    /** The weight of each baseband, in the order of the baseband names. */
    public static final FieldID[] weightFIDs = fids("weighting");

    /**
     * Gives one id a baseband, for example "LOSetupPreferenceEditor.weighting.X" for property
     * "weighting" and a baseband named X. The order follows getKnownBaseBandNameList.
     */
    private static FieldID[] fids(String property) {
        String[] names = BaseBandSpecification.getKnownBaseBandNameList();
        FieldID[] fids = new FieldID[names.length];
        for (int i = 0; i < names.length; i++) {
            fids[i] = new FieldID(NAME + property + "." + names[i]);
        }
        return fids;
    }

    public LOSetupPreferenceEditor(LOSetupPreferenceModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("LO Setup Preferences");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection doppler = new ComponentCollection();
        doppler.remember(makeLabel("Doppler Reference"));
        doppler.remember(makeComboBox(DOPPLER_FID, new String[] {FrequencySetup.DOPPLERREFERENCE_REST, FrequencySetup.DOPPLERREFERENCE_TOPO},
                "The frame the frequencies are Doppler corrected in"));
        doppler.remember(makeLabel("Source Velocity"));
        doppler.remember(makeLabel(VELOCITY_FID, "", "The source velocity the LO setup is worked out with"));
        addComponentArray(doppler);
        // The same list the field ids were built from, so sbchoiceFIDs[i] and weightFIDs[i] belong
        // to names[i].
        String[] names = BaseBandSpecification.getKnownBaseBandNameList();
        String[] preferences = {BaseBandSpecification.SIDEBANDPREFERENCE_NONE, BaseBandSpecification.SIDEBANDPREFERENCE_LSB,
            BaseBandSpecification.SIDEBANDPREFERENCE_USB};
        for (int i = 0; i < names.length; i++) {
            ComponentCollection bb = new ComponentCollection();
            bb.remember(makeLabel(names[i] + " Sideband"));
            bb.remember(makeComboBox(sbchoiceFIDs[i], preferences, "The sideband preferred for " + names[i]));
            bb.remember(makeLabel("Weight"));
            bb.remember(makeTextField(weightFIDs[i], true, "How much " + names[i] + " matters for the LO setup (100, 50 or 0)"));
            addComponentArray(bb);
        }
    }

    /** The preferences of a baseband name that the spectral spec does not use are blank and disabled. */
    @Override
    public void update(FieldID fid, Object value) {
        // A null sideband or weight marks a baseband the spectral spec does not use.
        if (Arrays.asList(sbchoiceFIDs).contains(fid) || Arrays.asList(weightFIDs).contains(fid)) {
            getComponent(fid).setEnabled(value != null);
            if (value == null) {
                // Only the weight text field is blanked. A disabled sideband combo keeps showing
                // its last choice.
                if (getComponent(fid) instanceof JTextField field) {
                    field.setText("");
                }
                // Returning here keeps null away from the base update.
                return;
            }
        }
        super.update(fid, value);
    }
}
