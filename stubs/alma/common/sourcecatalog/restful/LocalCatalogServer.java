// Stand-in for the observatory's source catalogue server: answers the catalogue client from a catalogue file.
package alma.common.sourcecatalog.restful;

import alma.common.sourcecatalog.Catalog;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SimpleMeasurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.flatfile.CatalogAccessFlatFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A source catalogue server on this machine, answering {@link CatalogAccessRESTful} from a catalogue file. Run it
 * with {@code [port [file]]} (defaults 8088 and config/sourcecatalog.txt) and point the program at it with
 * {@code -Dsourcecat.url=http://localhost:8088/sc/rest/}.
 */
public final class LocalCatalogServer {

    private static final String BASE = "/sc/rest/";

    private LocalCatalogServer() {
    }

    /**
     * Starts a server on the loopback interface.
     *
     * @param port the port, 0 for any free one
     * @return the running server; its catalogue URL is {@code http://localhost:<port>/sc/rest/}
     */
    public static HttpServer start(int port, File catalogFile) throws IOException {
        CatalogAccessFlatFile catalog = new CatalogAccessFlatFile(catalogFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, exchange -> {
            try {
                String path = exchange.getRequestURI().getPath().substring(BASE.length());
                List<String> lines = new ArrayList<>();
                if (path.equals("catalogs")) {
                    for (Catalog c : catalog.listCatalogs()) {
                        lines.add("C|" + c.getId() + "|" + c.getName());
                    }
                } else if (path.equals("types")) {
                    catalog.listTypes().forEach(t -> lines.add(t.name()));
                } else if (path.equals("sortfields")) {
                    lines.addAll(catalog.listSortFields());
                } else if (path.startsWith("sources/")) {
                    Source s = catalog.getSource(Integer.valueOf(path.substring("sources/".length())));
                    if (s == null) {
                        answer(exchange, 404, List.of("No source " + path));
                        return;
                    }
                    s.getMeasurements().forEach(m -> lines.add(((SimpleMeasurement) m).toRecord()));
                } else if (path.equals("measurements")) {
                    List<Integer> ids = new ArrayList<>();
                    CatalogQueryParameters q =
                            CatalogAccessRESTful.readQuery(exchange.getRequestURI().getRawQuery(), ids);
                    synchronized (catalog) {
                        catalog.setCatalogsToQuery(ids);
                        for (Measurement m : catalog.query(q)) {
                            lines.add(((SimpleMeasurement) m).toRecord());
                        }
                    }
                } else {
                    answer(exchange, 404, List.of("No resource " + path));
                    return;
                }
                answer(exchange, 200, lines);
            } catch (RuntimeException e) {
                answer(exchange, 400, List.of(String.valueOf(e.getMessage())));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, List<String> lines) throws IOException {
        byte[] body = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File file = new File(args.length > 1 ? args[1] : "config/sourcecatalog.txt");
        HttpServer server = start(port, file);
        System.out.println("Source catalogue at http://localhost:" + server.getAddress().getPort() + BASE);
    }
}
