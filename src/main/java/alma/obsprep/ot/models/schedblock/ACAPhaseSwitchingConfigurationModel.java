/*
 * Connects the two 180 degree switching flags of an ACA correlator configuration to their editor:
 * publish pushes both booleans, and update writes the matching one back. With no configuration
 * set, publish sends nothing.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.ACAPhaseSwitchingConfigurationEditor;

/** Model of the 180 degree phase switching of an ACA correlator configuration. */
public class ACAPhaseSwitchingConfigurationModel extends Model {

    public ACAPhaseSwitchingConfigurationModel(ACACorrelatorConfiguration document) {
        super(document);
    }

    public ACACorrelatorConfiguration getACACorrelatorConfiguration() {
        return (ACACorrelatorConfiguration) getDocument();
    }

    @Override
    public void publish() {
        ACACorrelatorConfiguration cc = getACACorrelatorConfiguration();
        if (cc != null) {
            publish(ACAPhaseSwitchingConfigurationEditor.MODULATION_FID, cc.getDoD180modulation());
            publish(ACAPhaseSwitchingConfigurationEditor.DEMODULATION_FID, cc.getDoD180demodulation());
        }
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        ACACorrelatorConfiguration cc = getACACorrelatorConfiguration();
        // Only the two known ids write. Any other id, or a missing configuration, leaves the
        // document untouched; the value is always handed back.
        if (cc != null && fid == ACAPhaseSwitchingConfigurationEditor.MODULATION_FID) {
            cc.setDoD180modulation((Boolean) value);
        } else if (cc != null && fid == ACAPhaseSwitchingConfigurationEditor.DEMODULATION_FID) {
            cc.setDoD180demodulation((Boolean) value);
        }
        return value;
    }
}
