package alma.obsprep.ot.editors.spatialvisual.mapper;

/** Thrown when the pointings of a field pattern cannot be shown over the image. */
public class ShowPointingsException extends Exception {

    public ShowPointingsException(String message) {
        // The message tells which case stopped the pointings.
        super(message);
    }
}
