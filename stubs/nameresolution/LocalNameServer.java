// Stand-in for the name resolution servers (NED, SIMBAD): answers name queries from a small list of well-known objects.
package nameresolution;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A name server on this machine that answers the object-name queries of the name resolvers from
 * {@link #OBJECTS}. Run it with {@code [port]} (default 8089) and point the program at it with
 * {@code -Dned.url=http://localhost:8089}. A NED query ({@code /cgi-bin/objsearch?objname=...})
 * gets a VOTable with the columns "Object Name", "RA", "DEC" (J2000, degrees) and "Redshift", or,
 * for an unknown name, a VOTable whose QUERY_STATUS is ERROR. A SIMBAD script query
 * ({@code /simbad/sim-script?script=...}, pointed at with {@code -Dsimbad.url=...}) ending in
 * {@code query id [wildcard] NAME} gets a line "name|RA|Dec|pmRA|pmDec|parallax|velocity" for each
 * object matching NAME ({@code *} and {@code ?} as wildcards), with "~" for unknown values and the
 * velocity as c·z in km/s, or an "::error" section when nothing matches.
 */
public final class LocalNameServer {

    /** An object: its preferred name, J2000 position in degrees, redshift (null if none known) and other names. */
    public record NamedObject(String name, double ra, double dec, Double redshift, String... aliases) {

        boolean isCalled(String query) {
            String q = normalized(query);
            return normalized(name).equals(q) || List.of(aliases).stream().anyMatch(a -> normalized(a).equals(q));
        }

        boolean matches(String pattern) {
            String regex = Pattern.quote(normalized(pattern)).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
            return normalized(name).matches(regex) || List.of(aliases).stream().anyMatch(a -> normalized(a).matches(regex));
        }

        private static String normalized(String s) {
            return s.replace(" ", "").toUpperCase(Locale.ROOT);
        }
    }

    /** The objects the server knows. */
    public static final List<NamedObject> OBJECTS = List.of(
            new NamedObject("MESSIER 087", 187.705930, 12.391123, 0.004283, "M87", "NGC 4486", "Virgo A"),
            new NamedObject("3C 273", 187.277915, 2.052388, 0.158339),
            new NamedObject("MESSIER 031", 10.684793, 41.269065, -0.001001, "M31", "NGC 224", "Andromeda Galaxy"),
            new NamedObject("Centaurus A", 201.365063, -43.019113, 0.001825, "NGC 5128", "Cen A"),
            new NamedObject("NGC 1068", 40.669629, -0.013281, 0.003793, "M77", "MESSIER 077"),
            new NamedObject("MESSIER 042", 83.822083, -5.391111, null, "M42", "Orion Nebula"));

    private LocalNameServer() {
    }

    /** @return the object of that name, if the server knows it */
    public static Optional<NamedObject> find(String name) {
        return OBJECTS.stream().filter(o -> o.isCalled(name)).findFirst();
    }

    /**
     * Starts a server on the loopback interface.
     *
     * @param port the port, 0 for any free one
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cgi-bin/objsearch", LocalNameServer::nedQuery);
        server.createContext("/simbad/sim-script", LocalNameServer::simbadQuery);
        server.start();
        return server;
    }

    private static void nedQuery(HttpExchange exchange) throws IOException {
        String name = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("objname=")) {
                name = URLDecoder.decode(p.substring("objname=".length()), StandardCharsets.UTF_8).trim();
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<VOTABLE version=\"1.2\"><RESOURCE>\n");
        // Only names and aliases in OBJECTS are found, ignoring spaces and case, whereas NED
        // resolves far more names.
        Optional<NamedObject> found = find(name);
        if (found.isEmpty()) {
            xml.append("<INFO name=\"QUERY_STATUS\" value=\"ERROR\">No object found with name ")
                    .append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</INFO>\n");
        } else {
            NamedObject o = found.get();
            xml.append("<TABLE name=\"NED_MainTable\">\n")
                    .append("<FIELD name=\"Object Name\" datatype=\"char\" arraysize=\"*\"/>\n")
                    .append("<FIELD name=\"RA\" datatype=\"double\" unit=\"degrees\"/>\n")
                    .append("<FIELD name=\"DEC\" datatype=\"double\" unit=\"degrees\"/>\n")
                    .append("<FIELD name=\"Redshift\" datatype=\"double\"/>\n")
                    .append("<DATA><TABLEDATA><TR><TD>").append(o.name()).append("</TD><TD>").append(o.ra())
                    .append("</TD><TD>").append(o.dec()).append("</TD><TD>")
                    .append(o.redshift() == null ? "" : o.redshift().toString())
                    .append("</TD></TR></TABLEDATA></DATA>\n</TABLE>\n");
        }
        byte[] body = xml.append("</RESOURCE></VOTABLE>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void simbadQuery(HttpExchange exchange) throws IOException {
        String script = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("script=")) {
                script = URLDecoder.decode(p.substring("script=".length()), StandardCharsets.UTF_8);
            }
        }
        // Only the first "query id" line of the script is read, and its format and other commands
        // are ignored. SIMBAD, unlike this stub, lays out each answer as the script's format line
        // asks.
        Matcher m = Pattern.compile("(?m)^query id (wildcard )?(.*)$").matcher(script);
        String name = m.find() ? m.group(2).trim() : "";
        StringBuilder out = new StringBuilder();
        for (NamedObject o : OBJECTS) {
            if (m.group(1) == null ? o.isCalled(name) : o.matches(name)) {
                out.append(o.name()).append('|').append(o.ra()).append('|').append(o.dec()).append("|~|~|~|")
                        .append(o.redshift() == null ? "~" : String.valueOf(o.redshift() * 299792.458)).append('\n');
            }
        }
        if (out.length() == 0) {
            out.append("::error::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::\n\n")
                    .append("[3] Identifier not found in the database : ").append(name).append('\n');
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Name server at http://localhost:" + server.getAddress().getPort());
    }
}
