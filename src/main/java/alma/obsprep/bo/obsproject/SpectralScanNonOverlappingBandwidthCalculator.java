package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bandwidth a spectral scan covers at once: that of the windows of one tuning, each counted
 * once where they overlap, or null when the scan has no tuning solution.
 */
public class SpectralScanNonOverlappingBandwidthCalculator extends NonOverlappingBandwidthCalculator {

	public SpectralScanNonOverlappingBandwidthCalculator(SpectralSetupParameters ssp, Velocity sourceVel) {
		super(ssp, sourceVel);
	}

	@Override
	public Frequency calculatePerPoln() {
		SpectralScan scan = ssp.getSpectralScan();
		// A set-up without a scan has nothing to measure.
		if (scan == null) {
			return null;
		}
		try {
			// All windows of a tuning share the scan's effective bandwidth.
			double halfGHz = scan.getEffectiveBandwidth().getContentInGHz() / 2;
			List<double[]> ranges = new ArrayList<>();
			// Only the first tuning is measured, as the bandwidth covered at once.
			for (Frequency centre : scan.getTunings().getTuning(0)) {
				ranges.add(new double[] {centre.getContentInGHz() - halfGHz, centre.getContentInGHz() + halfGHz});
			}
			return Frequency.createFrequencyGHZ(SpectralLineNonOverlappingBandwidthCalculator.union(ranges));
		} catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
			return null;
		}
	}
}
