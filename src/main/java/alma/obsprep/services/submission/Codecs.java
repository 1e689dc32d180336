package alma.obsprep.services.submission;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form posts (application/x-www-form-urlencoded) to and from the observatory's servers.
 */
public class Codecs {

    /** Collects form parameters and posts them. */
    public static class PostEncoder {
        private final String url;
        private final String userAgent;
        private final StringBuilder form = new StringBuilder();

        public PostEncoder(String url, String userAgent) {
            this.url = url;
            this.userAgent = userAgent;
        }

        public void add(String name, String value) {
            // Pairs are joined with '&' in the order they were added; a repeated name is sent
            // twice.
            if (form.length() > 0) {
                form.append('&');
            }
            // Name and value are both UTF-8 encoded, with space as '+': add("a b", "x&y") appends
            // "a+b=x%26y". A null value is sent as empty, "name=".
            form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
        }

        /**
         * Posts the form.
         *
         * @return the body of the answer
         * @throws IOException if the server cannot be reached or answers with an error
         */
        public String post() throws IOException {
            // The form is not cleared, so posting again sends the same parameters.
            HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            // 10 seconds to connect, 20 seconds to read the answer.
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("User-Agent", userAgent);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other status, other 2xx codes included, throws with
            // its code and message.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + c.getResponseCode() + " " + c.getResponseMessage());
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /** Reads the form parameters a server received. */
    public static class PostDecoder {
        private final Map<String, String> parameters = new HashMap<>();

        public void receive(HttpServletRequest request) {
            // Only the first value of a repeated parameter is kept, and "" when there is none.
            // Receiving again overwrites names already seen and keeps the rest.
            request.getParameterMap().forEach((name, values) -> parameters.put(name, values.length == 0 ? "" : values[0]));
        }

        /** @return the parameter's value, or null if the form has no such parameter */
        public String get(String name) {
            return parameters.get(name);
        }
    }
}
