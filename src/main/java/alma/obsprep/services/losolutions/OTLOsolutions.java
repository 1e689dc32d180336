package alma.obsprep.services.losolutions;

import alma.Control.DSBbasebandSpec;
import alma.Control.LO2Parameters;
import alma.Control.LOSolutions.LOSolutions;
import alma.Control.SSBbasebandSpec;
import alma.Control.TuningParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Solves the first local oscillator (LO1) tuning of a receiver band: the LO1 frequencies that put
 * every 2 GHz wide baseband, centred on the given sky frequencies, inside the band's IF range in
 * one of its sidebands. For the LO tool it also works out whole tunings (LO1, and the IF and
 * second LO of each baseband) with the LO solutions library.
 */
public class OTLOsolutions {

	/**
	 * Basebands are 2 GHz wide, so their centres must stay 1 GHz inside the IF range.
	 */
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
			// Kept in GHz, the unit of the band limits.
			skyCentresGHz[i] = shift.dopplerShift(centres[i]).getContentInGHz();
		}
		// A new setup clears the earlier solution until computeSolutions runs again.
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
		// Start from the band's whole LO1 range; with no baseband centres this range is the
		// answer.
		allowed.add(new double[] {band.getLOMin(), band.getLOMax()});
		// Example: an IF range of 4 to 8 GHz lets baseband centres lie from 4.999 to 7.001 GHz.
		double low = band.getIFMin() + BASEBAND_HALF_WIDTH_GHZ - TOLERANCE_GHZ;
		double high = band.getIFMax() - BASEBAND_HALF_WIDTH_GHZ + TOLERANCE_GHZ;
		for (double f : skyCentresGHz) {
			List<double[]> forThis = new ArrayList<>();
			if (band.isUpperSidebandPresent()) {
				// Upper sideband: sky = LO1 + IF. Sky 100 GHz with IF 4.999 to 7.001 gives LO1
				// 92.999 to 95.001.
				forThis.add(new double[] {f - high, f - low});
			}
			if (band.isLowerSidebandPresent()) {
				// Lower sideband: sky = LO1 − IF, so LO1 = sky + IF.
				forThis.add(new double[] {f + low, f + high});
			}
			// Each baseband narrows the allowed ranges; a band with neither sideband leaves none.
			allowed = intersect(allowed, forThis);
		}
		double[] widest = null;
		for (double[] r : allowed) {
			// The strict comparison keeps the first of equally wide ranges.
			if (widest == null || r[1] - r[0] > widest[1] - widest[0]) {
				widest = r;
			}
		}
		if (widest == null) {
			throw new LOSolutionException("No LO1 of " + band.getName() + " puts all basebands into its IF band");
		}
		// The midpoint of the widest range, in GHz.
		preferredLO1 = Frequency.createFrequencyGHZ((widest[0] + widest[1]) / 2);
	}

	private static List<double[]> intersect(List<double[]> a, List<double[]> b) {
		List<double[]> result = new ArrayList<>();
		for (double[] x : a) {
			for (double[] y : b) {
				double lo = Math.max(x[0], y[0]);
				double hi = Math.min(x[1], y[1]);
				// Ranges touching at one point are kept as zero-width ranges.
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

	/**
	 * Works out the tuning of the requested basebands, all single- or two-sideband requests or all
	 * double-sideband ones, in the LO and IF ranges of the band.
	 *
	 * @throws IllegalArgumentException if no tuning serves all basebands of non-zero weight
	 */
	public TuningParameters computeSolutions(List<AbstractBasebandSpecWrapper> basebands, Optional<ReceiverBand> band) {
		// The band must be present; an empty Optional throws NoSuchElementException.
		ReceiverBand rb = band.get();
		// The band limits are in GHz; the library takes Hz.
		LOSolutions solutions = new LOSolutions(rb.getLOMin() * 1e9, rb.getLOMax() * 1e9, rb.getIFMin() * 1e9, rb.getIFMax() * 1e9);
		// The first baseband decides the kind, so the list must not mix kinds.
		if (!basebands.isEmpty() && basebands.get(0) instanceof DSBbasebandSpecWrapper) {
			return solutions.computeSolutions(basebands.stream().map(b -> (DSBbasebandSpec) b.exportNativeBasebandSpec()).toArray(DSBbasebandSpec[]::new));
		}
		return solutions.computeSolutions(basebands.stream().map(b -> (SSBbasebandSpec) b.exportNativeBasebandSpec()).toArray(SSBbasebandSpec[]::new));
	}

	/** @return the first LO of the tuning, in Hz */
	public double LO1Freq(TuningParameters tuning) {
		return tuning.LO1FreqHz;
	}

	/** @return the IF centre of a tuned baseband, in Hz */
	public double IFfrequency(LO2Parameters lo2) {
		return lo2.ifFreqHz;
	}

	/** @return the sky frequency at the centre of baseband {@code i} in the given sideband, in Hz */
	public double actualSkyFreq(TuningParameters tuning, int i, SidebandSelectWrapper sideband) {
		return LOSolutions.getSkyFreq(tuning, i, sideband.getNativeSidebandSelect());
	}

	/** @return the sky, LO and IF ranges of the receiver bands, a line per band */
	public String getHardwareParameters() {
		StringBuilder sb = new StringBuilder(String.format("%-12s %-18s %-18s %s%n", "Band", "Sky [GHz]", "LO1 [GHz]", "IF [GHz]"));
		for (ReceiverBand b : ReceiverBand.getFullReceiverBands()) {
			sb.append(String.format("%-12s %7.1f - %7.1f  %7.1f - %7.1f  %4.1f - %4.1f  %s%n", b.getName(), b.getRFMin(), b.getRFMax(),
					b.getLOMin(), b.getLOMax(), b.getIFMin(), b.getIFMax(), b.getType()));
		}
		return sb.toString();
	}
}
