/*
 * Adapts the ACA correlator's configuration validator to the common wrapper interface. It sizes
 * the data rate check by the 7-m array and passes the spectral spec to the validator as XML.
 */
package alma.obsprep.ot.valdef.corrconfig;

import alma.ACS.stringSeqHolder;
import alma.acacorrelator.ACACorrConfigValidator.ACACorrConfigValidator;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;

/**
 * Validates ACA correlator (and ACA spectrometer) configurations for the 7-m array.
 */
public class ACACorrConfigValidatorWrapper implements CorrConfigValidatorWrapper {

    private final ACACorrConfigValidator validator = new ACACorrConfigValidator();

    @Override
    public String getCorrelatorType() {
        return "ACA";
    }

    @Override
    public int getMaxNumAntennas(AbstractCorrelatorConfiguration config) {
        try {
            // A missing receiver band becomes an IllegalArgumentException, so callers only have to
            // handle an unchecked failure.
            return Array.ARRAY_7M.getNumberAntennasForDataRates(config);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            throw new IllegalArgumentException("Unable to determine number of antennas for 7-m array: " + e.getMessage());
        }
    }

    @Override
    public boolean validateSpectralSpec(SpectralSpec spectralSpec, int maxNumAntennas, stringSeqHolder errors) {
        // The spec is sent in its XML form, and any violation messages land in errors.
        return validator.validateSpectralSpec(spectralSpec.toXml(), maxNumAntennas, errors);
    }
}
