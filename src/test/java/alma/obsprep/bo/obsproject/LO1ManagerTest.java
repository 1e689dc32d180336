/*
 * Tests two pieces of spectral set-up logic. The first test sets up a single continuum at 97.5 GHz
 * and solves for LO1 with LO1Manager. It checks that every baseband centre lies inside the band's
 * IF range with a 1 GHz margin on each side, that a second manager finds the same tuning, and that
 * the set-up itself reports it. The second test adds three sky windows and checks the
 * non-overlapping bandwidth per polarisation and in total, and which calculator class each set-up
 * type gets.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.jcs3.engine.control.CompositeCacheManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LO1ManagerTest {

	/** The solution cache is configured from the config folder, as at start-up. */
	@BeforeAll
	static void configureCache() throws Exception {
		Properties cache = new Properties();
		// The path is relative, so it resolves against the working directory, and the tests must
		// run where config/ can be found.
		try (FileInputStream in = new FileInputStream("config/jcscache.properties")) {
			cache.load(in);
		}
		CompositeCacheManager.getUnconfiguredInstance().configure(cache);
	}

	private static ScienceSpectralWindow skyWindow(double centreGHz) {
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(centreGHz, "w", 2000, 15.625);
		w.setIsSkyFrequency(true);
		return w;
	}

	@Test
	void lo1PutsEveryContinuumBasebandIntoTheIfBandAndIsReused() throws Exception {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		ssp.setType(SpectralSetupParameters.TYPE_CONTINUUM);
		ssp.setSingleContinuumFrequency(Frequency.createFrequencyGHZ(97.5));
		ReceiverBand band = ssp.getReceiverBand();
		// 97.5 GHz falls in band 3, and the RF and IF ranges used below are that band's.
		assertEquals(3, band.getNumber());
		LO1Manager manager = new LO1Manager(ssp);
		// before solving, LO1 is the middle of the band's RF range
		assertEquals(band.getRFRange().mid().getContentInGHz(), manager.getLO1Frequency().getContentInGHz(), 1e-9);
		assertFalse(manager.isSolutionFound());
		manager.updateLO1();
		assertTrue(manager.isSolutionFound());
		double lo1 = manager.getLO1Frequency().getContentInGHz();
		for (Frequency centre : ssp.getSingleContinuumExpert().getSingleContinuumBasebandCenters(true)) {
			// A baseband's IF is its distance from LO1 on either side, hence abs. With 1e-9 of
			// slack, it must lie at least 1 GHz inside each IF edge; were the limits 4 and 8 GHz,
			// only 5 to 7 GHz would pass.
			double intermediate = Math.abs(centre.getContentInGHz() - lo1);
			assertTrue(intermediate >= band.getIFMin() + 1 - 1e-9 && intermediate <= band.getIFMax() - 1 + 1e-9,
					"baseband at " + centre + " is " + intermediate + " GHz from LO1 " + lo1);
		}
		LO1Manager again = new LO1Manager(ssp);
		// The frequency is asked for before solving, so the check also covers a manager that has
		// already been read from.
		again.getLO1Frequency();
		again.updateLO1();
		assertTrue(again.isSolutionFound());
		// A fresh manager on the same set-up must reach the same LO1, to within 1e-12 GHz.
		assertEquals(lo1, again.getLO1Frequency().getContentInGHz(), 1e-12);
		// asked through the set-up, with no LO1 stored yet, the tuning found is reported as found
		assertEquals(lo1, ssp.getLO1Frequency().getContentInGHz(), 1e-12);
		assertTrue(ssp.getLOSolutionFound());
	}

	@Test
	void overlappingWindowsCountOnceForEachPolarisation() {
		SpectralSetupParameters ssp = ScienceGoal.createScienceGoal().getSpectralSetupParameters();
		ssp.addAbstractScienceSpectralWindow(skyWindow(100));
		ssp.addAbstractScienceSpectralWindow(skyWindow(101));
		ssp.addAbstractScienceSpectralWindow(skyWindow(110));
		TargetParameters target = ssp.getScienceGoal().getKeyTargetParameters();
		NonOverlappingBandwidthCalculator calculator = NonOverlappingBandwidthCalculator.getCalculator(ssp, target);
		// The default set-up of a new science goal gets the spectral-line calculator; changing the
		// type later picks the continuum and scan calculators.
		assertInstanceOf(SpectralLineNonOverlappingBandwidthCalculator.class, calculator);
		// 99-102 GHz and 109-111 GHz: 5 GHz, for two polarisations
		assertEquals(5, calculator.calculatePerPoln().getContentInGHz(), 1e-9);
		// With dual polarisation, 5 GHz each gives 10 GHz in total.
		assertEquals(10, calculator.calculate().getContentInGHz(), 1e-9);
		// The same calculator object is reused, so calculate must read the polarisation afresh on
		// each call; single X gives the per-polarisation 5 GHz.
		ssp.setPolarisation(SpectralSetupParameters.POLARISATION_SINGLE_X);
		assertEquals(5, calculator.calculate().getContentInGHz(), 1e-9);
		ssp.setType(SpectralSetupParameters.TYPE_CONTINUUM);
		assertInstanceOf(SingleContinuumNonOverlappingBandwidthCalculator.class,
				NonOverlappingBandwidthCalculator.getCalculator(ssp, target));
		ssp.setType(SpectralSetupParameters.TYPE_SCAN);
		assertInstanceOf(SpectralScanNonOverlappingBandwidthCalculator.class,
				NonOverlappingBandwidthCalculator.getCalculator(ssp, target));
	}
}
