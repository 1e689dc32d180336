// Stand-in for the correlator's configuration validator library: the 12-m (baseline) correlator's limits.
package alma.correlatorSrc.CorrConfigValidator;

import alma.CorrConfigModeErr.wrappers.AcsJConstructorFailureEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator of the baseline correlator. Its type names how many quadrants it has (for example
 * "CORRELATOR_12M_4QUADRANT"); each quadrant handles one baseband, with at most 32 spectral windows and 8192
 * channels. Its output is at most 1000 MB/s.
 */
public class CorrConfigValidator extends CorrConfigValidatorBase {

    private static final Pattern QUADRANTS = Pattern.compile("(\\d)\\W*QUADRANT", Pattern.CASE_INSENSITIVE);

    public CorrConfigValidator() throws AcsJConstructorFailureEx {
        this("CORRELATOR_12M_4QUADRANT");
    }

    public CorrConfigValidator(String correlatorType) throws AcsJConstructorFailureEx {
        super(quadrants(correlatorType), 32, 8192, 1000.0, new BL_XMLParser());
    }

    private static int quadrants(String correlatorType) throws AcsJConstructorFailureEx {
        Matcher m = QUADRANTS.matcher(String.valueOf(correlatorType));
        if (!m.find()) {
            throw new AcsJConstructorFailureEx("Unknown correlator type " + correlatorType);
        }
        return Integer.parseInt(m.group(1));
    }
}
