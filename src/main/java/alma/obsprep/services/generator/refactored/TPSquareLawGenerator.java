/*
 * For total-power solar goals only, switches every science and pointing-calibration target from a
 * correlator configuration to a square-law detector setup, and sets its frequency setup to the
 * TOPO Doppler reference. Science targets get a 1 ms detector integration and pointing targets 16
 * ms. Any other array or goal type returns without changes, and an UnknownEntityException from the
 * checks is rethrown as a WizardSBGenerationException.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.data.SquareLawSetupData;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.data.TimeData;

import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TPSquareLawGenerator {
	@NonNull
	private final SchedBlock sb;

	public void process() {

		final SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
		try {
			// Both conditions must hold; a non-TP array or a non-solar goal leaves the schedblock
			// untouched.
			if (!sbGenerationContext.getArray().isTP() || !sbGenerationContext.getGoal().isSolarScienceGoal()) {
				return;
			}
		} catch (final UnknownEntityException e) {
			throw new WizardSBGenerationException(e);
		}

		convertScienceTargetsToSquareLawDetectorSetup();
		convertPointingTargetsToSquareLawDetectorSetup();
		convertTargetsFrequencySetupToTopo();
	}

	private void convertTargetsFrequencySetupToTopo() {
		final List<Target> targets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		// A target carrying both science and pointing parameters appears twice here, which is
		// harmless because setting TOPO again has the same effect.
		targets.addAll(sb.getAllTargets(PointingCalParameters.pointingCalParametersFilter));

		targets.stream()
				.forEach(t -> t.getSpectralSpec()
						.getFrequencySetup()
						.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO));
	}

	private void convertScienceTargetsToSquareLawDetectorSetup() {
		final List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		for (final Target target : scienceTargets) {
			// Each target gets its own new setup object, so changing one target's detector setup
			// does not affect another.
			final SquareLawSetup sqs = SquareLawSetupData.createSquareLawSetup();
			sqs.setIntegrationDuration(TimeData.createTime(1, TimeData.UNIT_MS));
			final SpectralSpec spectralSpec = target.getSpectralSpec();
			// The correlator configuration is cleared so the square-law setup is the only detector
			// setup left on the spectral spec.
			spectralSpec.setAbstractCorrelatorConfiguration(null);
			spectralSpec.setSquareLawSetup(sqs);
		}

	}

	private void convertPointingTargetsToSquareLawDetectorSetup() {
		final List<Target> ptTargets = sb.getAllTargets(PointingCalParameters.pointingCalParametersFilter);
		for (final Target target : ptTargets) {
			final SquareLawSetup sqs = SquareLawSetupData.createSquareLawSetup();
			// Pointing targets integrate 16 ms per sample, against 1 ms for science.
			sqs.setIntegrationDuration(TimeData.createTime(16, TimeData.UNIT_MS));
			final SpectralSpec spectralSpec = target.getSpectralSpec();
			spectralSpec.setAbstractCorrelatorConfiguration(null);
			spectralSpec.setSquareLawSetup(sqs);
		}
	}

}
