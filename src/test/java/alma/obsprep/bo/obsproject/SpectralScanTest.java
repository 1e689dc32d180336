/*
 * Tests the spectral scan solver over band 3 ranges. It checks the effective bandwidth and the
 * tuning overlap, the centre frequency of every window in each tuning, the switch to both
 * sidebands for wide scans, the cap on the number of tunings, and the error codes for scans that
 * cannot be solved. The helper builds each scan inside a spectral set-up of the scan type, because
 * a scan without such an owner cannot be solved.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

import java.util.List;

import org.junit.jupiter.api.Test;

class SpectralScanTest {

	/** A band 3 scan of time division windows, 2 GHz wide (1.875 GHz effective), in a spectral scan set-up. */
	private static SpectralScan scan(double startGHz, double endGHz, double bandwidthMHz) {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		ssp.setType(SpectralSetupParameters.TYPE_SCAN);
		SpectralScan scan = SpectralScan.createSpectralScan();
		scan.setStartFrequency(Frequency.createFrequencyGHZ(startGHz));
		scan.setEndFrequency(Frequency.createFrequencyGHZ(endGHz));
		scan.setBandWidth(mhz(bandwidthMHz));
		// The resolution is the effective bandwidth spread over 128 channels: 2000 × 15/16 / 128 =
		// 14.6484375 MHz.
		scan.setSpectralResolution(mhz(2000 * 15.0 / 16 / 128));
		ssp.addAbstractScienceSpectralWindow(scan);
		return scan;
	}

	private static UserFrequency mhz(double v) {
		UserFrequency f = UserFrequency.createUserFrequency();
		f.setContentAndUnit(v, Frequency.UNIT_MHZ);
		return f;
	}

	@Test
	void singleSidebandScanNeedsThreeTuningsOfTwoWindows() throws Exception {
		SpectralScan scan = scan(90, 100, 2000);
		// Effective bandwidth is 15/16 of the nominal 2000 MHz.
		assertEquals(1.875, scan.getEffectiveBandwidth().getContentInGHz(), 1e-9);
		assertEquals(171.875, scan.getTuningOverlap().getContentInMHz(), 1e-9);
		SpectralScan.SpectralScanTunings tunings = scan.getTunings();
		assertFalse(tunings.isTwoSidebandScanSolution());
		assertEquals(3, tunings.getNumberOfTunings());
		assertEquals(2, tunings.getNumberOfSPWs());
		// Adjacent windows sit 1.875 − 0.171875 = 1.703125 GHz apart, and each tuning steps on by
		// twice that, 3.40625 GHz. The first centre is 90 GHz plus half the effective bandwidth
		// (0.9375 GHz), which gives 90.9375 GHz.
		double[][] expected = {{90.9375, 92.640625}, {94.34375, 96.046875}, {97.75, 99.453125}};
		for (int t = 0; t < 3; t++) {
			List<Frequency> tuning = tunings.getTuning(t);
			for (int w = 0; w < 2; w++) {
				assertEquals(expected[t][w], tuning.get(w).getContentInGHz(), 1e-9);
			}
		}
		// The top of the realisable range is the last centre plus half a window, 99.453125 +
		// 0.9375 = 100.390625 GHz, a little past the 100 GHz asked for. A range that fits gives no
		// feedback.
		assertEquals(90.0, scan.getRealisableScanRange().min().getContentInGHz(), 1e-9);
		assertEquals(100.390625, scan.getRealisableScanRange().max().getContentInGHz(), 1e-9);
		assertNull(scan.getSpectralScanFeedback());
		// The centre frequency is the midpoint of the requested range, (90 + 100) / 2.
		assertEquals(95, scan.getCenterFrequency().getContentInGHz(), 1e-9);
	}

	@Test
	void tuningsAreCappedAtFiveAndTheNarrowerScanIsReported() throws Exception {
		// 17.5 GHz needs six increments of 3.40625 GHz, but five tunings reach only 105.2 GHz
		SpectralScan scan = scan(88, 105.5, 2000);
		SpectralScan.SpectralScanTunings tunings = scan.getTunings();
		assertFalse(tunings.isTwoSidebandScanSolution());
		assertEquals(SpectralScan.MAXTUNINGS, tunings.getNumberOfTunings());
		assertEquals(SpectralFeedback.AdvisoryType.WARNING, scan.getSpectralScanFeedback().getAdvisoryType());
		// The upper window of the fifth tuning lies at 88.9375 + 4 × 3.40625 + 1.703125 =
		// 104.265625 GHz. Adding half a window gives the reported 105.203125 GHz.
		assertEquals(105.203125, scan.getRealisableScanRange().max().getContentInGHz(), 1e-9);
	}

	@Test
	void wideScanUsesBothSidebandsOfEachTuning() throws Exception {
		SpectralScan.SpectralScanTunings tunings = scan(86, 115, 2000).getTunings();
		assertTrue(tunings.isTwoSidebandScanSolution());
		// 29 GHz is wider than five single-sideband tunings can cover, so each tuning carries four
		// windows, two in each sideband.
		assertEquals(5, tunings.getNumberOfTunings());
		List<Frequency> first = tunings.getTuning(0);
		assertEquals(4, first.size());
		// windows 2 and 3 sit 12 GHz (the 8 GHz sideband gap plus 4 GHz) above windows 0 and 1
		assertEquals(86.9375, first.get(0).getContentInGHz(), 1e-9);
		assertEquals(88.640625, first.get(1).getContentInGHz(), 1e-9);
		assertEquals(98.9375, first.get(2).getContentInGHz(), 1e-9);
		// The second tuning steps on by the same 3.40625 GHz as in a single-sideband scan.
		assertEquals(90.34375, tunings.getTuning(1).get(0).getContentInGHz(), 1e-9);
	}

	@Test
	void invalidScansAreRefusedWithTheirErrorCode() {
		assertError(SpectralScan.SpectralScanErrors.RECEIVERBANDRANGEVIOLATION, scan(110, 130, 2000));
		assertError(SpectralScan.SpectralScanErrors.SCANPARAMETERSINVALID, scan(100, 90, 2000));
		// A 250 MHz bandwidth is refused with the same code as a reversed range.
		assertError(SpectralScan.SpectralScanErrors.SCANPARAMETERSINVALID, scan(90, 100, 250));
		SpectralScan orphan = SpectralScan.createSpectralScan();
		orphan.setStartFrequency(Frequency.createFrequencyGHZ(90));
		orphan.setEndFrequency(Frequency.createFrequencyGHZ(100));
		// A scan that was never added to a spectral set-up has no document to work in. Solving it
		// fails with its own code, and no realisable range can be given.
		assertError(SpectralScan.SpectralScanErrors.NULLDOCUMENT, orphan);
		assertNull(orphan.getRealisableScanRange());
	}

	private static void assertError(SpectralScan.SpectralScanErrors code, SpectralScan scan) {
		// Each refusal is an UnableToFindSolutionException, and its error code tells the cases
		// apart.
		assertEquals(code, assertThrows(UnableToFindSolutionException.class, scan::getTunings).getErrorCode());
	}
}
