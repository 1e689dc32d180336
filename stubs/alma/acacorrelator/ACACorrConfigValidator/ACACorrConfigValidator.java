// Stand-in for the ACA correlator's configuration validator library: the ACA correlator's limits.
package alma.acacorrelator.ACACorrConfigValidator;

import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase;

/**
 * Validator of the ACA correlator: four basebands, each with at most 32 spectral windows and 8192 channels; its
 * output is at most 500 MB/s.
 */
public class ACACorrConfigValidator extends CorrConfigValidatorBase {
    public ACACorrConfigValidator() {
        super(4, 32, 8192, 500.0, new ACA_XMLParser());
    }
}
