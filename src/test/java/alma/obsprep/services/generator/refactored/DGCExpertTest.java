/*
 * Asks the DGC expert which strategies a band 9 goal needs and whether they are scheduled, reading
 * calibrators from a local catalogue server instead of the program's one. The server is started
 * once from config/sourcecatalog.txt, and the shared ALMA catalogue access is pointed at it so the
 * tests and their generation query it. The endpoint is put back after all tests. A goal at 0.005
 * arcsec needs band-to-band calibration, while goals at 0.5 arcsec or in band 6 need none. An
 * unreachable endpoint comes back as an outcome value.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.services.generator.GenerationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import alma.common.sourcecatalog.restful.CatalogAccessRESTful;
import alma.common.sourcecatalog.restful.LocalCatalogServer;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.SkyCoordinates;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.util.EnumSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The differential gain calibration a goal needs, from the calibrators the catalogue knows near it. */
class DGCExpertTest {

	/**
	 * Shared by setup, teardown and the test that points the catalogue elsewhere, which reads its
	 * port.
	 */
	private static HttpServer server;

	@BeforeAll
	static void start() throws Exception {
		init();
		// Port 0 leaves the choice of port to the system. The actual port is read back from the
		// server's address to build the endpoint.
		server = LocalCatalogServer.start(0, new File("config", "sourcecatalog.txt"));
		((CatalogAccessRESTful) CalibratorExpert.SourceCatalog.ALMA.getCatalogAccess())
				.setEndpoint(new URL("http://localhost:" + server.getAddress().getPort() + "/sc/rest/"));
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop(0);
		// back to the catalogue the program is set to
		((CatalogAccessRESTful) CalibratorExpert.SourceCatalog.ALMA.getCatalogAccess())
				.setEndpoint(new URL(System.getProperty("sourcecat.url", "https://sourcecat.example/sc/rest/")));
	}

	/** A CO(6-5) goal in band 9 near 3C279, of the resolution (arcsec). */
	static ScienceGoal band9(double arcsec) {
		ScienceGoal goal = goal("CO(6-5)", arcsec, 691.473);
		goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(194.2, -5.5, SkyCoordinates.SYSTEM_ICRS);
		// Adding the goal to a project lets the wizard generate it in the first test.
		project(goal);
		return goal;
	}

	@Test
	void aLongBaselineBand9GoalWithoutBrightCalibratorInItsBandCalibratesBandToBand() throws Exception {
		// the catalogue knows 3C279 at 343.5 GHz, in the band 7 reference band, but nothing in band 9
		ScienceGoal goal = band9(0.005);
		DGCExpertInterface expert = DGCExpert.getExpert(false);
		// A 0.005 arcsec resolution falls among the cases that need band-to-band calibration, and
		// that is the only strategy returned.
		assertEquals(EnumSet.of(DGCExpert.DGCTypeEnum.DGCBandToBand), expert.dgcObservingStrategiesRequired(goal, true));
		assertEquals(DGCExpert.B2BSchedulingOutcome.Scheduled, expert.isB2BScheduled(goal, true));
		assertEquals(DGCExpert.BWSWSchedulingOutcome.NotScheduled, expert.isBWSWScheduled(goal, true), "a wide window needs no bandwidth switching");

		// the SB observes the DGC calibrators, the reference one with a band 7 setup
		goal.getWizard().generate(true);
		SchedBlock sb = sbs(goal.getObsUnitSet()).get(0);
		Target reference = targets(sb, Target::hasDGCReferenceCalParameters).get(0);
		assertEquals("ALMA_RB_07", reference.getSpectralSpec().getReceiverBandName());
		assertEquals("ALMA_RB_09", targets(sb, Target::hasDGCScienceCalParameters).get(0).getSpectralSpec().getReceiverBandName());
		assertEquals(1, targets(sb, Target::hasCheckSourceCalParameters).size(), "long baselines observe a check source");
	}

	@Test
	void goalsOutsideTheCasesOfDGCNeedNone() {
		DGCExpertInterface expert = DGCExpert.getExpert(false);
		ScienceGoal compact = band9(0.5);
		assertEquals(EnumSet.of(DGCExpert.DGCTypeEnum.None), expert.dgcObservingStrategiesRequired(compact, true));
		// At 0.5 arcsec the configuration is incompatible with band-to-band, an outcome distinct
		// from merely not scheduling it.
		assertEquals(DGCExpert.B2BSchedulingOutcome.ScienceGoalConfigurationIncompatible, expert.isB2BScheduled(compact, true));
		ScienceGoal band6 = coGoal();
		project(band6);
		assertEquals(EnumSet.of(DGCExpert.DGCTypeEnum.None), expert.dgcObservingStrategiesRequired(band6, true));
		// a strategy the user forces is scheduled, unless the user overrides DGC
		compact.getCalibrationSetupParameters().setForcedDGCStrategy(alma.obsprep.bo.obsproject.CalibrationSetupParameters.FORCEDDGCSTRATEGY_B2B);
		// Forcing B2B makes the same incompatible goal Scheduled. The override then drops the
		// required strategies back to None.
		assertEquals(DGCExpert.B2BSchedulingOutcome.Scheduled, expert.isB2BScheduled(compact, true));
		compact.getCalibrationSetupParameters().setIsDGCOverride(true);
		assertEquals(EnumSet.of(DGCExpert.DGCTypeEnum.None), expert.dgcObservingStrategiesRequired(compact, true));
	}

	@Test
	void anUnreachableCatalogueIsReported() throws Exception {
		CatalogAccessRESTful catalogue = (CatalogAccessRESTful) CalibratorExpert.SourceCatalog.ALMA.getCatalogAccess();
		catalogue.setEndpoint(new URL("http://localhost:" + server.getAddress().getPort() + "/nowhere/"));
		// The endpoint is restored in finally, so a failed assertion does not leave later tests
		// querying a path the server does not serve.
		try {
			assertEquals(DGCExpert.B2BSchedulingOutcome.FailedToCommunicateWithCalibratorServer, DGCExpert.getExpert(false).isB2BScheduled(band9(0.005), true));
		} finally {
			catalogue.setEndpoint(new URL("http://localhost:" + server.getAddress().getPort() + "/sc/rest/"));
		}
		// the offline catalogue reads the same file
		assertEquals(DGCExpert.B2BSchedulingOutcome.Scheduled, DGCExpert.getExpert(true).isB2BScheduled(band9(0.005), true));
	}
}
