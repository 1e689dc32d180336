package alma.obsprep.obstooluserprefs.types;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The known addresses of the project repository and user services that the user can choose.
 */
public enum WebSubmissionHostType {
    /** The stand-in user server on this machine. */
    LOCAL("http://localhost:8180");

    private final String url;

    WebSubmissionHostType(String url) {
        this.url = url;
    }

    public static Enumeration<WebSubmissionHostType> enumerate() {
        // The constants come in declaration order, for APIs that take an Enumeration.
        return Collections.enumeration(List.of(values()));
    }

    @Override
    public String toString() {
        // The address is the text, so lists and String.valueOf show the address rather than the
        // constant name.
        return url;
    }
}
