package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The bandwidth the spectral windows of a set-up cover, each counted once where windows overlap.
 * Windows given in the rest frame are shifted into the sky frame by the source velocity; a window
 * without a correlator mode counts with its nominal bandwidth.
 */
public class SpectralLineNonOverlappingBandwidthCalculator extends NonOverlappingBandwidthCalculator {

	public SpectralLineNonOverlappingBandwidthCalculator(SpectralSetupParameters ssp, Velocity sourceVel) {
		super(ssp, sourceVel);
	}

	@Override
	public Frequency calculatePerPoln() {
		List<double[]> ranges = new ArrayList<>();
		for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
			// Rest-frame centres are shifted into the sky, so all ranges share one frame before
			// overlaps are found.
			Frequency centre = w.getIsSkyFrequency() ? w.getCenterFrequency() : sourceVelocity.dopplerShift(w.getCenterFrequency());
			// A window without a mode has no effective bandwidth, so the asked bandwidth is used.
			Frequency width = w.getCorrConfigMode() == CorrConfigMode.INVALID_CORRCONFIGMODE ? w.getBandWidth() : w.getEffectiveBandwidth();
			double halfGHz = width.getContentInGHz() / 2;
			ranges.add(new double[] {centre.getContentInGHz() - halfGHz, centre.getContentInGHz() + halfGHz});
		}
		// A set-up with no windows gives 0 GHz.
		return Frequency.createFrequencyGHZ(union(ranges));
	}

	/** @return the length of the union of the [low, high] ranges */
	static double union(List<double[]> ranges) {
		// This sorts the caller's list in place.
		ranges.sort(Comparator.comparingDouble(r -> r[0]));
		double total = 0;
		double end = Double.NEGATIVE_INFINITY;
		for (double[] r : ranges) {
			// A range inside the span already covered adds nothing, and a partial overlap adds
			// only the part past end. For [1,3], [2,5] and [7,8] GHz the total is 2 + 2 + 1 = 5
			// GHz.
			if (r[1] > end) {
				total += r[1] - Math.max(r[0], end);
				end = r[1];
			}
		}
		return total;
	}
}
