// Stand-in for the ACA correlator's configuration validator library: reads the ACA correlator's configuration.
package alma.acacorrelator.ACACorrConfigValidator;

import alma.correlatorSrc.CorrConfigValidator.XMLParserBase;

/** Reads the ACA correlator's (or ACA spectrometer's) configuration out of a spectral spec. */
public class ACA_XMLParser extends XMLParserBase {
    public ACA_XMLParser() {
        super("ACACorrelatorConfiguration", "ACASpectrometerCorrelatorConfiguration");
    }
}
