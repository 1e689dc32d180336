/*
 * Reworks a total-power solar schedblock for regional mapping. It relabels the existing group at
 * index 1 as full-disc science with 200 s integration. It then adds a new group holding an
 * ephemeris copy of that group's single science target, sized to the goal's mapping diameter, and
 * a further group that reuses the first science target. configureSB runs OG2, then OG3, then OG4:
 * OG3 reads group index 1 after OG2 has relabelled it, and OG4 looks up science targets after OG3
 * has added the copy. Each reference position configured here is set to the horizon system at 2
 * degrees longitude, with 10 s / 9.216 s timing.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class TPSchedBlockRegionalMappingSolarObservingConfigurator implements SchedBlockConfiguratorInterface {
	@NonNull
	private final SchedBlock sb;
	@NonNull
	private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

	@Override
	public void configureSB() {
		configureOG2ForRegionalMapping();
		configureOG3ForRegionalMapping();
		configureOG4ForRegionalMapping();
	}

	private void configureOG3ForRegionalMapping() {
		final int indexOG = 1;
		int index = 1;
		final ObservingGroup og = sb.createObservingGroup();
		og.setName("Science (regional mapping)");
		final List<Target> sourcesOg2 = sb.getObservingGroup(indexOG)
				.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
		// Exactly one science target is accepted; zero targets and two or more targets both throw.
		if (sourcesOg2.isEmpty() || sourcesOg2.size() != 1) {
			throw new WizardSBGenerationException("Only 1 solar field source is expected in OG2");
		} else {
			final Target sourceTargetPOG2 = sourcesOg2.get(0);
			final Target targetP = Target.duplicateTarget(sb,
					sourceTargetPOG2, "Ephemeris", "Ephemeris SS", "Science Parameters (regional mapping)");
			final FieldSource fieldSourceP = targetP.getFieldSource();
			fieldSourceP.setSolarSystemObject(FieldSource.SOLARSYSTEMOBJECT_EPHEMERIS);
			// The ephemeris and mapping diameter come from the first target parameters of the
			// generation goal.
			final TargetParameters targetParamP = sb.getSbGenerationContext().getGoal().getTargetParameters()[0];
			fieldSourceP.setSourceEphemeris(targetParamP.getSourceEphemeris());
			// The copy integrates 400 s less than the per-EB time; for example, a t_int_EB of 1000
			// s gives 600 s.
			targetP.getFirstScienceParameters()
					.ifPresent(sp -> sp.setIntegrationTime(
							IntTimeSource.of(solarExecutionTimeResult.t_int_EB.minus(Time.createTimeSec(400)))));
			sb.addTarget(targetP);

			final OrderedTarget otP = OrderedTarget.createOrderedTarget();
			otP.setTarget(targetP);
			otP.setIndex(index++);
			og.addOrderedTarget(otP);

			// The copy gets the same horizon-offset reference setup as the full-disc targets.
			configureRegionalMappingReferencePosition(targetP.getFieldSource());

			// This check runs after targetP was added to the schedblock and the new group, so a
			// non-fill pattern throws with those additions already made.
			if (!(fieldSourceP.getFieldPattern() instanceof FillPattern)) {
				throw new WizardSBGenerationException("Field pattern for TP regional mapping should be a fill pattern");
			}

			final FillPattern fillPattern = (FillPattern) fieldSourceP.getFieldPattern();
			final Angle regionalDiameter = targetParamP.getSolarMappingDiameter();
			// Both axes get the same diameter, giving a square map, each through its own deepCopy.
			fillPattern.setLatitudeLength(regionalDiameter.deepCopy());
			fillPattern.setLongitudeLength(regionalDiameter.deepCopy());

			og.setMainTarget(targetP);

		}

	}

	/**
	 * Adds a second full-disc group whose only ordered target, at index 1, is also its main
	 * target.
	 */
	private void configureOG4ForRegionalMapping() {
		ObservingGroup og;
		OrderedTarget ot;
		Target targetP;
		int index = 1;
		og = sb.createObservingGroup();
		og.setName("Science (full disc)");
		ot = OrderedTarget.createOrderedTarget();
		targetP = sb.getScienceTargets().get(0);
		ot.setTarget(targetP);
		ot.setIndex(index++);
		og.addOrderedTarget(ot);
		og.setMainTarget(targetP);

	}

	private void configureOG2ForRegionalMapping() {
		final List<Target> scienceTargets = sb.getScienceTargets();
		for (final Target scienceTarget : scienceTargets) {
			final FieldSource fieldSource = scienceTarget.getFieldSource();
			// Exactly one TP reference position per science target is required before it is
			// rewritten.
			if (fieldSource.getReferenceCount() != 1) {
				throw new WizardSBGenerationException("There should be a single TP reference position");
			}
			scienceTarget.getScienceParametersCollection().stream().forEach(sp -> {
				sp.setName("Science parameters (full disc)");
				sp.setIntegrationTime(IntTimeSource.of(Time.createTimeSec(200)));
			});
			configureRegionalMappingReferencePosition(fieldSource);
		}
		final ObservingGroup og2 = sb.getObservingGroup(1);
		og2.setName("Science (full disc)");
	}

	private void setReferencePositionTimingParameters(@NonNull final Reference referencePosition) {
		referencePosition.setIntegrationTime(Time.createTimeSec(10));
		referencePosition.setSubScanDuration(Time.createTimeSec(9.216));
	}

	/**
	 * Uses only reference 0, after setting its timing, and moves its coordinates to the horizon
	 * frame with a 2 degree longitude.
	 */
	private void configureRegionalMappingReferencePosition(@NonNull final FieldSource fieldSource) {
		final Reference referencePosition = fieldSource.getReference(0);
		setReferencePositionTimingParameters(referencePosition);
		final SkyCoordinates referenceCoordinates = referencePosition.getReferenceCoordinates();
		referenceCoordinates.setSystem(SkyCoordinates.SYSTEM_HORIZON);
		referenceCoordinates.setLongitude(Longitude.createLongitude(2, Longitude.UNIT_DEG));
	}

}
