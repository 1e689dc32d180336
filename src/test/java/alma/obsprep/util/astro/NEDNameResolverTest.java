/*
 * Runs NEDNameResolver against a local HTTP name server. The server and the ned.url system
 * property that points the resolver at it are shared by every test. They are set up once before
 * the tests and removed after them. Each lookup goes through one helper that runs the query on the
 * test thread and requires it to have returned. The tests then check a successful match with
 * coordinates and velocity, an unknown name, and an object that comes back without a velocity.
 */
package alma.obsprep.util.astro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import nameresolution.LocalNameServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NEDNameResolverTest {

    /**
     * Shared by all tests; started in startNameServer and stopped in stopNameServer.
     */
    private static HttpServer server;

    @BeforeAll
    static void startNameServer() throws Exception {
        // Port 0 is passed, and the port the server actually bound is then read back to build the
        // URL.
        server = LocalNameServer.start(0);
        System.setProperty("ned.url", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopNameServer() {
        server.stop(0);
        // Clearing the property keeps later tests from reaching a server that has stopped.
        System.clearProperty("ned.url");
    }

    /**
     * reset() comes before run(). run() is called directly, so the query finishes before
     * isQueryReturned is checked.
     */
    private static NEDNameResolver resolve(String name) {
        NEDNameResolver resolver = new NEDNameResolver();
        resolver.setName(name);
        resolver.reset();
        resolver.run();
        assertTrue(resolver.isQueryReturned());
        return resolver;
    }

    @Test
    void resolvesANameToCoordinatesAndVelocity() {
        // The padded, lower-case name must still resolve; the result carries the server's name for
        // the object.
        NEDNameResolver resolver = resolve(" virgo a ");
        assertTrue(resolver.isQuerySuccessful());
        List<Resolver> results = resolver.getResults();
        assertEquals(1, results.size());
        Resolver m87 = results.get(0);
        assertEquals("MESSIER 087", m87.getName());
        assertEquals(187.705930, m87.getRa(), 1e-9);
        assertEquals(12.391123, m87.getDec(), 1e-9);
        assertEquals(Resolver.ResolverService.NED, m87.getResolverService());
        Velocity v = m87.getSourceVelocity();
        assertEquals(Velocity.REFERENCESYSTEM_HEL, v.getReferenceSystem());
        assertEquals(Velocity.DOPPLERCALCTYPE_RELATIVISTIC, v.getDopplerCalcType());
        // The relativistic definition links the two values: (1 + z)^2 = 1.008584, and c * 0.008584
        // / 2.008584 = 1281.3 km/s.
        assertEquals(1281.3, v.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 0.1);
        assertEquals(0.004283, v.asRedshift(), 1e-9);
    }

    @Test
    void reportsAnUnknownNameAndKeepsObjectsWithoutRedshift() {
        NEDNameResolver unknown = resolve("No Such Galaxy");
        assertFalse(unknown.isQuerySuccessful());
        assertTrue(unknown.getResults().isEmpty());
        // With no result, the resolver's own RA is left at Resolver.INVALID.
        assertEquals(Resolver.INVALID, unknown.getRa(), 0.0);

        NEDNameResolver orion = resolve("M42");
        assertTrue(orion.isQuerySuccessful());
        assertEquals(1, orion.getResults().size());
        // An object without a redshift is still returned, with a null velocity.
        assertNull(orion.getResults().get(0).getSourceVelocity());
    }
}
