/*
 * Checks how a science goal's target form resolves a source name into coordinates, velocity and a
 * "resolved by" label, with every query answered by a local HTTP server. The class-wide setup
 * starts that server and builds one URL that answers and one that is refused. The SIMBAD and NED
 * URL system properties point at these URLs. Before each test a new goal is opened in a window,
 * and its target parameters editor becomes the form that resolve() fills in and clicks. The tests
 * then cover a plain answer, the NED fallback, an unknown or refused name, and the results dialog
 * for several matches.
 */
package alma.obsprep.ot.editors.schedblock;

import static alma.obsprep.ot.editors.sciencegoals.Screens.answering;
import static alma.obsprep.ot.editors.sciencegoals.Screens.find;
import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.subView;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.util.astro.Resolver;
import alma.obsprep.util.astro.SimbadNameResolver;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import com.sun.net.httpserver.HttpServer;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import nameresolution.LocalNameServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NameResolutionTest {
    /**
     * The running local name server, shared by all tests and stopped once after the last one.
     */
    private static HttpServer server;
    /**
     * Base URL of the running server, put back into simbad.url before each test.
     */
    private static String simbad;
    /**
     * Base URL of a port whose server has already been stopped, so a query there is refused.
     */
    private static String unreachable;

    /**
     * Target parameters of the goal opened for the current test; the assertions read the resolved
     * values from it.
     */
    private TargetParameters target;
    private TargetParametersEditor form;

    @BeforeAll
    static void start() throws Exception {
        // Services are initialised before any window or form is built.
        InitServices.init();
        // The port is read back from the server's address after start, so whatever port it
        // actually bound is the one used in the URL.
        server = LocalNameServer.start(0);
        simbad = "http://localhost:" + server.getAddress().getPort();
        // A second server is started only to obtain a port, then stopped, which leaves a URL that
        // nothing answers on.
        HttpServer gone = LocalNameServer.start(0);
        unreachable = "http://localhost:" + gone.getAddress().getPort();
        gone.stop(0);
        // NED is sent to the same live server for the whole class, while simbad.url is set per
        // test because one test replaces it.
        System.setProperty("ned.url", simbad);
    }

    @AfterAll
    static void stop() {
        // Both properties are cleared so later test classes do not inherit the local URLs.
        server.stop(0);
        System.clearProperty("ned.url");
        System.clearProperty("simbad.url");
    }

    @BeforeEach
    void open() throws Exception {
        // Reset on every test, because nedAnswersWhenSimbadCannotBeReached points SIMBAD at the
        // refused URL.
        System.setProperty("simbad.url", simbad);
        onEdt(() -> {
            ScienceGoal sg = ScienceGoal.createScienceGoal();
            target = sg.getTargetParameters(0);
            // The proposal is filled inside the window factory, then the goal is selected on its
            // field setup page. The target parameters editor of that page is kept as the form.
            form = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg, FieldSetupEditor.class)
                    .getTargetParametersEditor();
        });
    }

    /**
     * Types the name into the source-name field, then clicks the resolve button. Assertions placed
     * right after a call rely on the result already being in the target when the click returns.
     */
    private void resolve(String name) {
        type(form.getComponent(AbstractTargetEditor.FID_SOURCENAME), name);
        ((javax.swing.JButton) form.getComponent(AbstractTargetEditor.FID_RESOLVENAME)).doClick();
    }

    /**
     * The label sits in the sky-coordinates sub-view, which is found through its longitude field
     * ID.
     */
    private String resolvedBy() {
        return ((JLabel) subView(form, SkyCoordsEditor.class, SkyCoordsModel.FID_LON).getComponent(SkyCoordsModel.FID_RESOLVEDBY)).getText();
    }

    @Test
    void aNameTypedInTheTargetFormGivesItsPositionFromSimbad() throws Exception {
        onEdt(() -> {
            resolve("m 87");
            SkyCoordinates c = target.getSourceCoordinates();
            assertEquals(SkyCoordinates.SYSTEM_ICRS, c.getSystem());
            // Coordinates must match to 1e-9 degrees, so they have to come through from the
            // server's answer without loss.
            assertEquals(187.705930, c.getLongitude().getContentInDeg(), 1e-9);
            assertEquals(12.391123, c.getLatitude().getContentInDeg(), 1e-9);
            Velocity v = target.getSourceVelocity();
            // The expected velocity is the server's factor times the speed of light in km/s,
            // 0.004283 × 299792.458 ≈ 1284.011 km/s, with a barycentric reference.
            assertEquals(0.004283 * 299792.458, v.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-6);
            assertEquals(Velocity.REFERENCESYSTEM_BAR, v.getReferenceSystem());
            assertEquals(0, target.getPmRA().getContent(), 0);
            assertEquals("Resolved by simbad.cds.unistra.fr (SIMBAD Astronomical Database)", resolvedBy());
        });
    }

    @Test
    void nedAnswersWhenSimbadCannotBeReached() throws Exception {
        // With SIMBAD refused, resolution has to fall through to NED. This shows in the
        // heliocentric reference, the 1281.3 km/s velocity and the NED name in the label, while
        // the position matches the SIMBAD one.
        System.setProperty("simbad.url", unreachable);
        onEdt(() -> {
            resolve("Virgo A");
            assertEquals(187.705930, target.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
            assertEquals(Velocity.REFERENCESYSTEM_HEL, target.getSourceVelocity().getReferenceSystem());
            assertEquals(1281.3, target.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 0.1);
            assertTrue(resolvedBy().contains("NASA/IPAC Extragalactic Database"), resolvedBy());
        });
    }

    @Test
    void anUnknownNameIsReportedAndTheNameGoesBack() throws Exception {
        // A known name is resolved first so there is an earlier name and position for the form to
        // go back to.
        onEdt(() -> resolve("3C 273"));
        // The reply button "Reset name" is given to answering; exactly one report is expected.
        // Afterwards the target again holds 3C 273 and that source's longitude, 187.277915.
        List<String> reports = answering("Reset name", () -> resolve("No Such Galaxy"));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("Could not resolve the name <b>No Such Galaxy</b>"), reports.get(0));
        onEdt(() -> {
            assertEquals("3C 273", target.getSourceName());
            assertEquals(187.277915, target.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
        });
        // With "Leave name for editing" the refused name stays in the target instead of being
        // reset.
        List<String> rejected = answering("Leave name for editing", () -> resolve("J0004-476"));
        assertTrue(rejected.get(0).contains("no longer allowed"), rejected.get(0));
        onEdt(() -> assertEquals("J0004-476", target.getSourceName()));
    }

    /** Resolves the name in the form, choosing the row of the results dialog it opens; @return the dialog's texts */
    private List<String> resolveChoosing(String name, int row) throws Exception {
        // Filled from inside the listener while the dialog is open, then returned once resolve()
        // has come back.
        List<String> shown = new ArrayList<>();
        // Global AWT listener that reacts only when a NameResolverResultsDialog opens. It records
        // the header label, the row count with row 0's second column, and the selected row after
        // clearSelection.
        AWTEventListener choose = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof NameResolverResultsDialog d) {
                JTable table = find(d.getContentPane(), JTable.class).orElseThrow();
                shown.add(find(d.getContentPane(), JLabel.class).orElseThrow().getText());
                shown.add(table.getRowCount() + " rows, row 0 at " + table.getValueAt(0, 1).toString().trim());
                table.getSelectionModel().clearSelection();
                // Expected to read 0, because the dialog's table does not keep an empty selection.
                shown.add("selected " + table.getSelectedRow());
                // The row choice and the Select click are posted with invokeLater, so they run
                // after the window-opened event has been handled.
                SwingUtilities.invokeLater(() -> {
                    table.setRowSelectionInterval(row, row);
                    Screens.button(d.getContentPane(), "Select").doClick();
                });
            }
        };
        // Registered only for window events and always removed in finally. Without that, later
        // dialogs in other tests would be answered automatically too.
        Toolkit.getDefaultToolkit().addAWTEventListener(choose, AWTEvent.WINDOW_EVENT_MASK);
        try {
            onEdt(() -> resolve(name));
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(choose);
        }
        return shown;
    }

    @Test
    void severalAnswersAreOfferedInTheResultsDialog() throws Exception {
        // Four matches are offered, and row 2 is chosen. Its longitude, 201.365063, is what the
        // target must hold afterwards.
        List<String> shown = resolveChoosing("NGC *", 2);
        assertTrue(shown.get(0).startsWith("simbad.cds.unistra.fr (SIMBAD Astronomical Database) found 4 matches"), shown.get(0));
        assertEquals(List.of("4 rows, row 0 at 12:30:49.4232", "selected 0"), shown.subList(1, 3), "a selection cannot be emptied");
        onEdt(() -> assertEquals(201.365063, target.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9));
        // a single answer without a velocity is offered too, to be confirmed
        assertEquals("1 rows, row 0 at 05:35:17.2999", resolveChoosing("Orion Nebula", 0).get(1));
        onEdt(() -> {
            assertEquals(-5.391111, target.getSourceCoordinates().getLatitude().getContentInDeg(), 1e-9);
            assertEquals(0, target.getSourceVelocity().getCenterVelocity().getContent(), 0);
        });
        // The resolver is also driven directly: the name is set, then reset() is called, then
        // run(). That order is repeated for each query.
        SimbadNameResolver simbadResolver = new SimbadNameResolver();
        simbadResolver.setName("NGC *");
        simbadResolver.reset();
        simbadResolver.run();
        assertEquals(List.of("MESSIER 087", "MESSIER 031", "Centaurus A", "NGC 1068"), simbadResolver.getResults().stream().map(Resolver::getName).toList());
        simbadResolver.setName("Nothing Here");
        simbadResolver.reset();
        simbadResolver.run();
        // A query that reaches the server but matches nothing counts as returned yet not
        // successful.
        assertTrue(simbadResolver.isQueryReturned());
        assertFalse(simbadResolver.isQuerySuccessful());
    }
}
