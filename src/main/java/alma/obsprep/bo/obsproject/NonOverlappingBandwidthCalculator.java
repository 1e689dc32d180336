/*
 * Base for calculators of a spectral setup's non-overlapping bandwidth. Factories pick the
 * continuum, scan or line subclass by setup type, taking the source velocity from target
 * parameters or from an expected-properties element. calculate scales the subclass's
 * single-polarisation result by the polarisation's observation count.
 */
package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

public abstract class NonOverlappingBandwidthCalculator {

	SpectralSetupParameters ssp;
	Velocity sourceVelocity;

	public NonOverlappingBandwidthCalculator(SpectralSetupParameters ssp, Velocity sourceVel) {
		this.ssp = ssp;
		this.sourceVelocity = sourceVel;
	}

	/**
	 * Any type other than continuum or scan, including null, falls to the spectral-line
	 * calculator; equals is called on the constant, so a null type is allowed.
	 */
	public static NonOverlappingBandwidthCalculator getCalculator(SpectralSetupParameters ssp, TargetParameters tp) {

		Velocity specLineVel = tp.getSourceVelocity();
		String type = ssp.getType();
		if (SpectralSetupParameters.TYPE_CONTINUUM.equals(type)) {
			return new SingleContinuumNonOverlappingBandwidthCalculator(ssp, specLineVel);
		}

		else if (SpectralSetupParameters.TYPE_SCAN.equals(type))
			return new SpectralScanNonOverlappingBandwidthCalculator(ssp, specLineVel);
		else
			return new SpectralLineNonOverlappingBandwidthCalculator(ssp, specLineVel);
	}

	/**
	 * Same dispatch as the target-parameter overload, but the velocity comes from the element's
	 * velocity field.
	 */
	public static NonOverlappingBandwidthCalculator getCalculator(SpectralSetupParameters ssp,
			ExpectedPropertiesElements epe) {

		Velocity specLineVel = epe.velocity;
		String type = ssp.getType();
		if (SpectralSetupParameters.TYPE_CONTINUUM.equals(type)) {
			return new SingleContinuumNonOverlappingBandwidthCalculator(ssp, specLineVel);
		}

		else if (SpectralSetupParameters.TYPE_SCAN.equals(type))
			return new SpectralScanNonOverlappingBandwidthCalculator(ssp, specLineVel);
		else
			return new SpectralLineNonOverlappingBandwidthCalculator(ssp, specLineVel);
	}

	public Frequency calculate() {
		// A null per-polarisation result is returned as null without scaling. Otherwise, for
		// example, 2 GHz with an observation count of 2 gives 4 GHz.
		Frequency nonOverlappingSPWBandwidth = calculatePerPoln();
		if (nonOverlappingSPWBandwidth == null)
			return null;
		return nonOverlappingSPWBandwidth.multiply(CorrPolarization.getCorrPolarization(ssp.getPolarisation()).getObsCount());
	}

	/**
	 * Calculates the non-overlapping bandwidth for a single polarisation;
	 * {@link #calculate()} scales it by the polarisation count.
	 */
	public abstract Frequency calculatePerPoln();
}
