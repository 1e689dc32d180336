package alma.obsprep.services.losolutions;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * Solves the first local oscillator (LO1) tuning of a receiver band: the LO1 frequencies that put
 * every 2 GHz wide baseband, centred on the given sky frequencies, inside the band's IF range in
 * one of its sidebands.
 */
public class OTLOsolutions {

	private static final double BASEBAND_HALF_WIDTH_GHZ = 1.0;

	/** Basebands placed right at the edges of the IF range (to within 1 MHz) still fit. */
	private static final double TOLERANCE_GHZ = 1e-3;

	private double[] skyCentresGHz = new double[0];
	private Frequency preferredLO1;

	private OTLOsolutions() {
	}

	public static OTLOsolutions createOTLOsolutions() {
		return new OTLOsolutions();
	}

	/** Takes the baseband centres, shifted into the sky frame by the velocity. */
	public void setBasebandCenterFrequencies(Frequency[] centres, Velocity shift, ReceiverBand band) {
		skyCentresGHz = new double[centres.length];
		for (int i = 0; i < centres.length; i++) {
			skyCentresGHz[i] = shift.dopplerShift(centres[i]).getContentInGHz();
		}
		preferredLO1 = null;
	}

	/**
	 * Finds the LO1 frequencies allowed for all basebands and prefers the middle of the widest
	 * stretch of them, which keeps the basebands furthest from the IF edges.
	 *
	 * @throws LOSolutionException if no LO1 of the band serves all basebands
	 */
	public void computeSolutions(ReceiverBand band) throws LOSolutionException {
		List<double[]> allowed = new ArrayList<>();
		allowed.add(new double[] {band.getLOMin(), band.getLOMax()});
		double low = band.getIFMin() + BASEBAND_HALF_WIDTH_GHZ - TOLERANCE_GHZ;
		double high = band.getIFMax() - BASEBAND_HALF_WIDTH_GHZ + TOLERANCE_GHZ;
		for (double f : skyCentresGHz) {
			List<double[]> forThis = new ArrayList<>();
			if (band.isUpperSidebandPresent()) {
				forThis.add(new double[] {f - high, f - low});
			}
			if (band.isLowerSidebandPresent()) {
				forThis.add(new double[] {f + low, f + high});
			}
			allowed = intersect(allowed, forThis);
		}
		double[] widest = null;
		for (double[] r : allowed) {
			if (widest == null || r[1] - r[0] > widest[1] - widest[0]) {
				widest = r;
			}
		}
		if (widest == null) {
			throw new LOSolutionException("No LO1 of " + band.getName() + " puts all basebands into its IF band");
		}
		preferredLO1 = Frequency.createFrequencyGHZ((widest[0] + widest[1]) / 2);
	}

	private static List<double[]> intersect(List<double[]> a, List<double[]> b) {
		List<double[]> result = new ArrayList<>();
		for (double[] x : a) {
			for (double[] y : b) {
				double lo = Math.max(x[0], y[0]);
				double hi = Math.min(x[1], y[1]);
				if (lo <= hi) {
					result.add(new double[] {lo, hi});
				}
			}
		}
		return result;
	}

	/** @return the preferred LO1 (sky frame) of the last solution, or null */
	public Frequency getPreferredLO1FrequencySky() {
		return preferredLO1;
	}
}
