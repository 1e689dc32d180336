package alma.obsprep.services.experts;

import alma.common.sourcecatalog.restful.CatalogAccessRESTful;
import alma.common.sourcecatalog.restful.LocalCatalogServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** The calibrator catalogue of config/sourcecatalog.txt, served on a free loopback port for the tests. */
public final class LocalCatalogue {
    /**
     * Shared by every test class in the JVM; null until start() first runs.
     */
    private static HttpServer server;

    private LocalCatalogue() {
    }

    /** Starts the server, once, and points the online catalogue ({@code sourcecat.url}) at it. */
    public static synchronized void start() throws IOException {
        // A second call, from another test class, reuses the running server and its URL.
        if (server == null) {
            // Port 0 lets the system choose a free port; the actual port is read back from the
            // server address.
            server = LocalCatalogServer.start(0, new File("config/sourcecatalog.txt"));
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sc/rest/";
            System.setProperty("sourcecat.url", url);
            ((CatalogAccessRESTful) CalibratorExpert.SourceCatalog.ALMA.getCatalogAccess()).setEndpoint(new URL(url));
        }
    }
}
