/*
 * Entry point for configuring a total-power solar schedblock. It rejects non-TP blocks and removes
 * science targets that are not the main target of any of their own observing groups. It then sets
 * the execution count from the solar time result, gives every remaining science target the TP
 * integration time and an offset pattern centre, and hands off to the regional-mapping or
 * full-disc configurator according to the goal.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.SkyCoordinates;

import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TPSolarSBConfigurator implements SchedBlockConfiguratorInterface {

	@NonNull
	private final SchedBlock sb;

	@NonNull
	private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

	@Override
	public void configureSB() {

		if (!sb.isTP()) {
			throw new IllegalArgumentException("The SB should be a TP SB");
		}
		// Pruning runs first, so removed targets are never configured, and the later configurators
		// see only main targets.
		ensureTPSolarSBHasSingleSource();

		sb.getSchedBlockControl().setExecutionCount(solarExecutionTimeResult.n_tp_EB);

		configureTPSolarScienceTargets();

		// The goal flag selects which configurator finishes the reference positions and groups.
		if (sb.getSbGenerationContext().getGoal().getIsTPSolarRegionalMappingEnabled()) {
			new TPSchedBlockRegionalMappingSolarObservingConfigurator(sb, solarExecutionTimeResult).configureSB();
		}else {
			new TPSchedBlockFullDiscSolarObservingConfigurator(sb).configureSB();
		}
		
	}

	private void configureTPSolarScienceTargets() {
		final List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

		// set integration time
		scienceTargets.stream()
				.forEach(t -> t.getScienceParametersCollection()
						.stream().forEach(sp -> sp.setIntegrationTime(IntTimeSource.createIntTimeSource(
								solarExecutionTimeResult.t_tp.getMins(), IntTimeSource.UNIT_MIN))));

		// set pattern center coordinates in offset
		scienceTargets.stream().forEach(t -> {
			FieldPattern fieldPattern = t.getFieldSource().getFieldPattern();
			// Every science target must use a fill pattern; any other pattern aborts generation
			// with its class name.
			if (fieldPattern instanceof FillPattern) {
				FillPattern fillPattern = (FillPattern) fieldPattern;
				fillPattern.setPatternCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
			} else {
				throw new WizardSBGenerationException(
						"Unexpected field pattern detected for TP solar SB : " + fieldPattern.getShortClassName());
			}
		});
	}

	private void ensureTPSolarSBHasSingleSource() {
		final List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		// For each target, anyMatch is true when it is the main target of some group in its own
		// group array; the filter keeps only targets where that is false, which are then removed
		// together with their field source.
		scienceTargets.stream()
				.filter(target -> Stream.of(target)
						.map(Target::getObservingGroupList)
						.map(ogs -> Stream.of(ogs)
								.map(ObservingGroup::getMainTarget)
								.anyMatch(mt -> mt.equals(target)))
						.filter(b -> !b)
						.findFirst()
						.isPresent())
				.forEach(t -> {
					sb.removeFieldSource(t.getFieldSource());
					sb.removeTarget(t);
				});

	}

}
