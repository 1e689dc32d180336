/*
 * Runs calibrator searches against the local catalogue server that LocalCatalogue starts in
 * @BeforeAll, after otData.dir and InitServices are set up. The first test drives a
 * CalibratorExpertModel through field updates, reads the resulting CatalogQueryParameters from the
 * adapter and runs them through CalibratorExpert. The second uses
 * BackgroundCalibratorDatabaseInteractor to show that one failed request keeps later requests
 * failing until the comms timer is reset. Both tests use the shared ALMA catalogue access; the
 * second changes its endpoint and restores it.
 */
package alma.obsprep.services.experts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.restful.CatalogAccessRESTful;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Searches of the calibrator catalogue made from a calibrator query, and the back-off after a failure. */
class CalibratorCatalogueTest {

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
        LocalCatalogue.start();
    }

    private static List<Measurement> search(CatalogQueryParameters q) throws IOException {
        // Selects the ALMA catalogue on the shared singleton before each search, so every search
        // goes to the endpoint LocalCatalogue set.
        CalibratorExpert expert = CalibratorExpert.getInstance();
        expert.setCatalogueAccess(CalibratorExpert.SourceCatalog.ALMA);
        return expert.query(q);
    }

    @Test
    void aQueryAsksTheCatalogueForItsCentreRadiusBandAndFlux() throws Exception {
        QuerySourceAdapter adapter = new QuerySourceAdapter(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_PHASE));
        CalibratorExpertModel model = new CalibratorExpertModel(adapter);
        // Fields are set through update with their field ids, with null as the first argument each
        // time.
        model.update(null, QuerySourceEditor.raFID, "05:30:00");
        model.update(null, QuerySourceEditor.decFID, "-40:00:00");
        model.update(null, QuerySourceEditor.radiusFID, "6");
        model.update(null, model.getMinFreqModel().getValueFID(), "84");
        model.update(null, model.getMaxFreqModel().getValueFID(), "116");
        CatalogQueryParameters q = adapter.getQuery();
        // The right ascension 05:30:00 becomes 82.5 deg: 5.5 h times 15 deg per hour.
        assertEquals(82.5, q.getRa(), 1e-9);
        assertEquals(-40.0, q.getDec(), 1e-9);
        // PKS0521-365 (3.8 deg away) and PKS0537-441 (4.4 deg), nearest first, in band 3 only
        List<Measurement> found = search(q);
        // J0522-3627 appears twice, so two band-3 measurements of it are expected.
        assertEquals(List.of("J0522-3627", "J0522-3627", "J0538-4405"), found.stream().map(Measurement::getFormattedName).toList());
        model.update(null, model.getMinFluxModel().getValueFID(), "4.7");
        // Raising the minimum flux to 4.7 leaves a single measurement, with a flux of 4.9.
        assertEquals(List.of(4.9), search(adapter.getQuery()).stream().map(Measurement::getFlux).toList());
    }

    @Test
    void aFailedSearchHoldsBackTheNextOnesUntilTheTimerIsReset() throws Exception {
        BackgroundCalibratorDatabaseInteractor background = BackgroundCalibratorDatabaseInteractor.getInstance();
        background.setCatalogueAccess(CalibratorExpert.SourceCatalog.ALMA);
        CatalogAccessRESTful rest = (CatalogAccessRESTful) CalibratorExpert.SourceCatalog.ALMA.getCatalogAccess();
        CatalogQueryParameters all = new CatalogQueryParameters();
        // The endpoint is moved to port 1 on loopback, where the query is expected to fail with
        // IOException.
        rest.setEndpoint(new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":1/sc/rest/"));
        try {
            assertThrows(IOException.class, () -> background.query(all));
        } finally {
            // Restored in finally, so the endpoint points back at the local server even if the
            // assertion fails.
            rest.setEndpoint(new URL(System.getProperty("sourcecat.url")));
        }
        // the catalogue is back, but it is not asked again within 15 minutes
        assertThrows(IOException.class, () -> background.query(all));
        background.resetCalibratorDatabaseCommsTimer();
        // After the reset, the unconstrained query returns 39 measurements.
        assertEquals(39, background.query(all).size());
    }
}
