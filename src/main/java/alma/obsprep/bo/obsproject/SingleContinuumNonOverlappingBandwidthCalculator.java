package alma.obsprep.bo.obsproject;

import alma.valuetypes.Velocity;

/**
 * The bandwidth a single continuum set-up covers: that of its spectral windows, each counted once
 * where they overlap.
 */
public class SingleContinuumNonOverlappingBandwidthCalculator extends SpectralLineNonOverlappingBandwidthCalculator {

	/**
	 * Bandwidth is counted exactly as for spectral line windows; nothing is overridden.
	 */
	public SingleContinuumNonOverlappingBandwidthCalculator(SpectralSetupParameters ssp, Velocity sourceVel) {
		super(ssp, sourceVel);
	}
}
