/*
 * Adapts the BL correlator configuration validator from the correlator library to the
 * CorrConfigValidatorWrapper interface. The constructor chooses the correlator type from a system
 * property. The antenna limit comes from the 12-m array. Spectral specs are passed to the library
 * as XML.
 */
package alma.obsprep.ot.valdef.corrconfig;

import alma.ACS.stringSeqHolder;
import alma.CorrConfigModeErr.wrappers.AcsJConstructorFailureEx;
import alma.correlatorSrc.CorrConfigValidator.BL_XMLParser;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidator;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.obstooluserprefs.types.BLCorrelatorType;

public class BLCorrConfigValidatorWrapper implements CorrConfigValidatorWrapper {

    private final CorrConfigValidator validator;
    private final BL_XMLParser parser;
    private final Log.Logger logger = Log.logger(this);

    public BLCorrConfigValidatorWrapper() throws AcsJConstructorFailureEx {
        final String correlatorType = getCorrelatorType();
        // If the library cannot be set up, AcsJConstructorFailureEx leaves the constructor;
        // CorrelatorConfigValidator catches it and skips the configuration.
        this.validator = new CorrConfigValidator(correlatorType);
        logger.fine("Validating against BL correlator type : " + correlatorType);
        this.parser = new BL_XMLParser();
    }

    @Override
    public String getCorrelatorType() {
        // The BLCorrelator system property overrides the default 4-quadrant 12-m type, and it is
        // read again on every call.
        return System.getProperty("BLCorrelator", BLCorrelatorType.CORRELATOR_12M_4QUADRANT.toString());
    }

    @Override
    public int getMaxNumAntennas(AbstractCorrelatorConfiguration config) {
        try {
            return Array.ARRAY_12M.getNumberAntennasForDataRates(config);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            // The checked receiver exception is turned into an unchecked IllegalArgumentException;
            // the caller in CorrelatorConfigValidator does not catch it, so it leaves validation.
            throw new IllegalArgumentException("Unable to determine number of antennas for 12-m array: " + e.getMessage());
        }
    }

    @Override
    public boolean validateSpectralSpec(SpectralSpec spectralSpec, int maxNumAntennas, stringSeqHolder errors) {
        // Library messages are written into the errors holder, which the caller turns into
        // problems.
        return validator.validateSpectralSpec(spectralSpec.toXml(), maxNumAntennas, errors);
    }
}
