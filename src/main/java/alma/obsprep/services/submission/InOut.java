package alma.obsprep.services.submission;

/**
 * What a request to a server of the observatory is sent with.
 */
public class InOut {

    /** The address a request goes to and the program it says it comes from. */
    public static class RequestCharacteristics {
        public final String urlString;
        public final String userAgent;

        /**
         * Neither value is checked, so either may be null; both stay fixed once built.
         */
        public RequestCharacteristics(String urlString, String userAgent) {
            this.urlString = urlString;
            this.userAgent = userAgent;
        }
    }
}
