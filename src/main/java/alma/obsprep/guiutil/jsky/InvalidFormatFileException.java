package alma.obsprep.guiutil.jsky;

/** Thrown when a file is neither a FITS file nor an image of a format that can be read. */
public class InvalidFormatFileException extends Exception {

    /**
     * The message is fixed and names neither the file nor its format.
     */
    public InvalidFormatFileException() {
        super("The file is neither a FITS file nor an image of a known format");
    }
}
