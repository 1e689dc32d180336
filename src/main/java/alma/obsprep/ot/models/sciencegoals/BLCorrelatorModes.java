package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;

/**
 * The modes of the baseline correlator a single continuum set-up can use, with the label shown
 * and the value the set-up stores.
 */
public enum BLCorrelatorModes {
    TDM("TDM (time division mode, low resolution)", SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_LOWRES),
    FDM("FDM (frequency division mode, high resolution)", SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_HIGHRES);

    private final String uiLabel;
    private final String boMapping;

    /**
     * uiLabel is only shown to the user; boMapping is the value written to the set-up and read
     * back by valueOfBOMapping.
     */
    BLCorrelatorModes(String uiLabel, String boMapping) {
        this.uiLabel = uiLabel;
        this.boMapping = boMapping;
    }

    public String getUILabel() {
        return uiLabel;
    }

    public String getBOMapping() {
        return boMapping;
    }

    /** @return the mode the set-up stores as {@code boMapping}; TDM, the default, when none is stored */
    public static BLCorrelatorModes valueOfBOMapping(String boMapping) {
        // Anything not equal to FDM's value, null included, gives TDM, so a set-up with no stored
        // mode reads as low resolution.
        return FDM.boMapping.equals(boMapping) ? FDM : TDM;
    }
}
