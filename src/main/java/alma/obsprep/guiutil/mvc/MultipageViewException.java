package alma.obsprep.guiutil.mvc;

/**
 * A page of a multi-page view cannot be shown.
 */
public class MultipageViewException extends Exception {
    /**
     * message says why the page cannot be shown.
     */
    public MultipageViewException(String message) {
        super(message);
    }
}
