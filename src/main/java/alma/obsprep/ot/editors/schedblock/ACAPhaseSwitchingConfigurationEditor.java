/*
 * Shows two check boxes for an ACA phase switching model, one for 180 degree modulation and one
 * for demodulation. They are bound by the public field IDs below. The constructor builds them
 * before publish is called on the model.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.ACAPhaseSwitchingConfigurationModel;

/** Edits the 180 degree phase switching of an ACA correlator configuration. */
public class ACAPhaseSwitchingConfigurationEditor extends EditorWithGridBagLayout {

    /**
     * Public so the model can address the same two fields by ID.
     */
    public static final FieldID MODULATION_FID = new FieldID("ACAPhaseSwitchingConfigurationEditor.doD180modulation");
    public static final FieldID DEMODULATION_FID = new FieldID("ACAPhaseSwitchingConfigurationEditor.doD180demodulation");

    public ACAPhaseSwitchingConfigurationEditor(ACAPhaseSwitchingConfigurationModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("ACA Phase Switching");
    }

    @Override
    protected void addComponents(String name) {
        // Both check boxes are gathered in one collection, each remembered with the argument 2,
        // and added to the form as a single component array.
        ComponentCollection cc = new ComponentCollection();
        cc.remember(makeCheckBox(MODULATION_FID, "180deg phase switching modulation", "Modulate the LO with the 180 degree phase switching"), 2);
        cc.remember(makeCheckBox(DEMODULATION_FID, "180deg phase switching demodulation", "Demodulate the 180 degree phase switching in the correlator"), 2);
        addComponentArray(cc);
    }
}
