// Stand-in for the correlator's configuration validator library: reads the 12-m correlator's configuration.
package alma.correlatorSrc.CorrConfigValidator;

/** Reads the baseline correlator's configuration out of a spectral spec. */
public class BL_XMLParser extends XMLParserBase {
    public BL_XMLParser() {
        super("BLCorrelatorConfiguration");
    }
}
