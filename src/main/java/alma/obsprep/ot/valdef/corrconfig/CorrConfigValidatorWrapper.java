package alma.obsprep.ot.valdef.corrconfig;

import alma.ACS.stringSeqHolder;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SpectralSpec;

/**
 * A correlator's configuration validator, as the correlator configuration validation uses it.
 */
public interface CorrConfigValidatorWrapper {

    /** @return the name of the correlator validated against */
    String getCorrelatorType();

    /** @return the number of antennas whose data rate the correlator must carry for the configuration */
    int getMaxNumAntennas(AbstractCorrelatorConfiguration config);

    /**
     * @param errors receives one message per violation of the correlator's limits
     * @return whether the spectral spec's configuration is within the correlator's limits
     */
    boolean validateSpectralSpec(SpectralSpec spectralSpec, int maxNumAntennas, stringSeqHolder errors);
}
