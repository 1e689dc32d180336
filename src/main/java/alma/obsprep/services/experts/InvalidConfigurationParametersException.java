package alma.obsprep.services.experts;

/** Thrown when a property of an antenna configuration cannot be worked out. */
public class InvalidConfigurationParametersException extends Exception {
}
