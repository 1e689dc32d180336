/*
 * For each science target in the observing group at index 1, takes the field source's first
 * reference position and sets its integration time to 10 s and its subscan duration to 9.216 s.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class TPSchedBlockFullDiscSolarObservingConfigurator implements SchedBlockConfiguratorInterface {
	@NonNull
	private final SchedBlock sb;

	@Override
	public void configureSB() {
		final List<Target> scienceTargets = sb.getObservingGroup(1)
				.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
		// Only reference 0 of each field source is changed, so any further references keep their
		// timing.
		scienceTargets.stream()
				.map(Target::getFieldSource)
				.map(fs -> fs.getReference(0))
				.forEach(this::setReferencePositionTimingParameters);

	}

	private void setReferencePositionTimingParameters(@NonNull final Reference referencePosition) {
		referencePosition.setIntegrationTime(Time.createTimeSec(10.0));
		referencePosition.setSubScanDuration(
				Time.createTimeSec(9.216));
	}

}
