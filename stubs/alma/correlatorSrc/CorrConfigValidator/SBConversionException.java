// Stand-in for the correlator's configuration validator library: a spectral spec that cannot be read.
package alma.correlatorSrc.CorrConfigValidator;

/** Thrown when a spectral spec cannot be turned into a correlator configuration. */
public class SBConversionException extends Exception {
    public SBConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
