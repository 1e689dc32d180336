package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.obsprep.bo.schedblock.data.FrequencySetupData;

/** The receiver band, LO setup and baseband frequencies of a spectral spec. */
public class FrequencySetup extends FrequencySetupData {

    public FrequencySetup(FrequencySetupT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Set after the superclass defaults; a new setup takes the rest Doppler reference.
        setDopplerReference(DOPPLERREFERENCE_REST);
    }

    public SpectralSpec getSpectralSpec() {
        // Throws ClassCastException if the parent is not a spectral spec; returns null when there
        // is no parent.
        return (SpectralSpec) getParent();
    }
}
