/*
 * Builds one scheduling block for the twelve-metre array from an observatory goal. getSchedBlocks
 * creates the block, attaches a generation context and a name, then configure fills in mode,
 * procedure script, constraints, spectral spec, field sources, targets and observing parameters.
 * Field sources, targets and observing groups come from a field-source worker, and the spectral
 * spec from a spectral-spec worker. Calibrator and purpose-specific parameters come from a factory
 * picked by the goal's purpose string. Any purpose other than the three handled ones ends in an
 * AssertionError.
 */
package alma.obsprep.services.generator;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObsProcedure;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Length;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObservatoryGoalSchedBlockWorker {
	
	/**
	 * Fixed mode string, used both for the expert's block update and to look up the control
	 * script, so the two always agree.
	 */
	private final String mode;
	private final ObservingModeExpert ome = ObservingModeExpert.getInstance();
	private final ObservatoryGoal goal;
	private final ObservatoryGoalFieldSourceWorker fsWorker;
	private final ObservatoryGoalSpectralSpecWorker ssWorker;
	
	/**
	 * Correlator expert for the BL correlator type, used only to derive the subscan duration at
	 * the end of configure.
	 */
	private final CorrelatorExpert correlatorExpert = CorrelatorExpert.getInstance( CorrelatorType.BL);

	/**
	 * The spectral-spec worker gets the goal's spectral setup and integration time here, once, so
	 * later changes to the goal do not reach it.
	 */
	public ObservatoryGoalSchedBlockWorker(ObservatoryGoal goal){

		this.goal = goal;
		mode = "Calibration Target Survey";
		fsWorker = new ObservatoryGoalFieldSourceWorker(goal);
		ssWorker = new ObservatoryGoalSpectralSpecWorker(goal.getSpectralSetupParameters(),
				goal.getIntegrationTime());
	}
	
	/**
	 * Returns a list holding exactly one block. Fails with WizardSBGenerationException when the
	 * goal uses no query and has no target parameters.
	 */
	public List<SchedBlock> getSchedBlocks() throws WizardSBGenerationException {
		SchedBlock schedBlock = SchedBlock.createSchedBlock();
		
        SBGenerationContext sbGenContext = new SBGenerationContext();
		// Starts from an empty EnumSet so STANDARD is the only generation schema.
		Set<SBGeneratorTemplate.SBGenerationSchema> schemas = EnumSet.noneOf(SBGeneratorTemplate.SBGenerationSchema.class);
        schemas.add(SBGeneratorTemplate.SBGenerationSchema.STANDARD);
        sbGenContext.setArray(RequestedArray.TWELVE_M)
                .setSBGenerationSchema(schemas)
                .setSBType(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
        schedBlock.setSbGenerationContext(sbGenContext);
		
		String name = determineSBName(goal);
		schedBlock.setName(name);
		
		configure(schedBlock);
		
		List<SchedBlock> sbList = new ArrayList<>();
		sbList.add(schedBlock);
		
		return sbList;
	}
	
	/**
	 * The name is "query" when the goal uses a query. Otherwise it is the source name of the first
	 * target parameter, and later entries are ignored.
	 */
	private String determineSBName(ObservatoryGoal observatoryGoal) {
		//
		// Argument check
		//
		if (observatoryGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: observatoryGoal");
		}
		
		String name = null;
		
		if (observatoryGoal.getUseQuery() == true) {
			name = "query";
		}
		else {
			var targetParams = observatoryGoal.getObservatoryGoalTargetParameters();
			// Without this check, index 0 below would throw ArrayIndexOutOfBoundsException instead
			// of a wizard error with a readable message.
			if (targetParams.length==0) {
				throw new WizardSBGenerationException("No sources have been defined");
			}
			name = targetParams[0].getSourceName();
		}
		
		assert name!=null;
		
		return name;
		
	}
	
	/**
	 * Order matters: the mode is set and the expert update runs before the sub-structures are
	 * configured, and the spectral spec must exist before field sources, parameters and the
	 * subscan duration refer to it.
	 */
	private void configure(SchedBlock schedBlock) {
		schedBlock.setModeName(mode);
		ome.updateSchedBlock(schedBlock, mode);

		configure(schedBlock.getObsProcedure());
		configure(schedBlock.getUnitDependencies());
		configure(schedBlock.getObsUnitControl());
		configure(schedBlock.getPreconditions());
		configure(schedBlock.getSchedBlockControl());
		configure(schedBlock.getSchedulingConstraints());

		SpectralSpec spectralSpec = ssWorker.getSpectralSpec();
		schedBlock.addSpectralSpec(spectralSpec);

		// The representative frequency comes from the goal, while the receiver band comes from the
		// generated spectral spec.
		Frequency repFreq = goal.getRepresentativeFrequency();
		SchedulingConstraints sc = schedBlock.getSchedulingConstraints();
		sc.setRepresentativeFrequency(repFreq);
		sc.setRepresentativeReceiverBand(spectralSpec.getReceiverBandName());
		
		//
		// Add field sources: targets first, then the calibrators of each intent
		//
		List<FieldSource> fieldSourceList = new ArrayList<FieldSource>( fsWorker.getTargetFieldSources() );
		
		
		String purpose = goal.getPurpose();
		
		// Copying into a HashSet drops duplicate intents. Both loops over intents iterate this
		// same unmodified set, so field sources and calibrator targets follow the same intent
		// order.
		Set<String> intents = new HashSet<>( ObservingModeExpert.getCalibratorIntents(goal) );
		for (String intent : intents) {
			fieldSourceList.addAll(  fsWorker.getCalibratorFieldSources(intent) );
		}
		schedBlock.setFieldSource(fieldSourceList.toArray(new FieldSource[fieldSourceList.size()]));

		// The factory is chosen by exact, case-sensitive string match. A null purpose fails the
		// three equals checks and reaches the AssertionError, so the purpose.equals calls further
		// down never see null.
		CalibratorParametersFactory factory;
		if ("Calibrator Survey".equals(purpose)) {
			factory = new CalibratorSurveyCalibratorParametersFactory(spectralSpec, goal.getIntegrationTime());
		} else if ("Baseline Calibration".equals(purpose)) {
			factory = new BaselineCalibrationCalibratorParametersFactory(spectralSpec, goal.getIntegrationTime());
		} else {
			if (!"Radiometric Pointing".equals(purpose)) {
				throw new AssertionError("Cannot generate SBs for unhandled Observatory Goal");
			} else {
				factory = new RadiometricPointingCalibratorParametersFactory(
						spectralSpec, goal.getIntegrationTime());
			}
		}
		
		// Every calibrator and science target is tied to the spectral spec at index 0.
		int spectSpecIdOfInterest = 0;
		
		//Set the observing parameters
		for (String calIntent : intents) {
			// Each calibrator target gets its own CalibratorParameters object, added both to the
			// block and to that target.
			for (Target calibrator : fsWorker.getCalibratorTargets(calIntent)) {
				CalibratorParameters calParams = factory.getCalibratorParameters(calIntent, spectSpecIdOfInterest);
				schedBlock.addObservingParameters(calParams);
				linkTargetStructure(calibrator, schedBlock.getSpectralSpec(spectSpecIdOfInterest), calParams);
				schedBlock.addTarget(calibrator);
			}
		}
		
		// Science targets are added after all calibrator targets, so calibrators come first in the
		// block's target list.
		for (Target target : fsWorker.getTargets()) {
			schedBlock.addTarget(target);
		}


		// One purpose-specific parameter object is created, with the same argument 2 in each
		// branch, and shared by all science targets. Each target also gets spectral spec 0.
		if (purpose.equals("Calibrator Survey")) {
			AmplitudeCalParameters ampCalParams = factory.getAmplitudeCalParameters( 2);
			schedBlock.addObservingParameters(ampCalParams);
			for (Target target : fsWorker.getTargets()) {
				linkTargetStructure(target, schedBlock.getSpectralSpec(spectSpecIdOfInterest), ampCalParams);
			}
		} else if (purpose.equals("Radiometric Pointing")) {
			PointingCalParameters pntCalParams = factory.getPointingCalParameters( 2);
			schedBlock.addObservingParameters(pntCalParams);
			for (Target target : fsWorker.getTargets()) {
				linkTargetStructure(target, schedBlock.getSpectralSpec(spectSpecIdOfInterest), pntCalParams);
			}
		} else if (purpose.equals("Baseline Calibration")) {
			DelayCalParameters delayCalParams = factory.getDelayCalParameters( 2);
			schedBlock.addObservingParameters(delayCalParams);
			for (Target target : fsWorker.getTargets()) {
				linkTargetStructure(target, schedBlock.getSpectralSpec(spectSpecIdOfInterest), delayCalParams);
			}
		} else {
			// Purposes outside the three already fail when the factory is chosen, so this branch
			// is not reached on that path.
			throw new AssertionError("Unhandled ObservatoryGoal purpose: " + purpose);
		}
		
		// These parameters are added to the block but not linked to any target.
		RadiometricPointingParameters radPointingParams = getRadiometricPointingParameters();
		schedBlock.addObservingParameters(radPointingParams);

		ObservingGroup[] og = new ObservingGroup[2];
		og[0] = fsWorker.getInitialCalibrationObservingGroup();
		og[1] = fsWorker.getTargetsObservingGroup();
		String[] names = new String[] { "Calibrators", "Science" };

		//
		// Here we have to set the observing group index numbers, starting from "1"
		//
		schedBlock.setObservingGroup(og);
		// Indexes start at 1, and names[index - 1] maps index 1 to "Calibrators" and index 2 to
		// "Science". This relies on the block returning the groups in the order they were set.
		int index = 1;
		for (ObservingGroup group : schedBlock.getObservingGroup()) {
			group.setName(names[index - 1] );
			group.setIndex(index++);
		}

		// Both durations are read in seconds. The goal's integration time and the correlator's
		// integration duration go to the correlator expert, whose result is in seconds.
		double scanDurationMin = goal.getIntegrationTime().getContentInUnits(Time.UNIT_S);
		double subscanDurationMin = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		double subScanDurationSec = correlatorExpert.calcSubscanDuration(scanDurationMin, subscanDurationMin, null);
	
		// Only entries that are ScienceParameters instances receive the subscan duration; other
		// observing parameters keep their own values.
		for (ObservingParameters obsParams : schedBlock.getObservingParameters()) {
			if (obsParams instanceof ScienceParameters) {
				((ScienceParameters) obsParams).setSubScanDuration(Time.createTime(subScanDurationSec, Time.UNIT_S));
			}
		}
		
	}
	
	/**
	 * A target can collect several observing parameters, but setSpectralSpec sets its single
	 * spectral spec, so a later call replaces the earlier spec.
	 */
	private static void linkTargetStructure(Target target, SpectralSpec spectSpec, ObservingParameters obsParams) {
		target.addObservingParameters(obsParams);
		target.setSpectralSpec(spectSpec);
	}
	
	private RadiometricPointingParameters getRadiometricPointingParameters() {
		return RadiometricPointingParameters.createRadiometricPointingParameters();
	}


	
	/**
	 * Sets the representative frequency from a deep copy of the representative window's centre
	 * frequency, and the integration time converted to seconds. The sensitivity goal is a fixed 10
	 * Jy.
	 */
	private ScienceParameters getScienceParameters(ObservatoryGoal observatoryGoal) {
		ScienceParameters scienceParameters = ScienceParameters.createScienceParameters();
		
		scienceParameters.setName("Cal Survey Params");
		
		SpectralSetupParameters specSetupParams = observatoryGoal.getSpectralSetupParameters();
		scienceParameters.setRepresentativeFrequency( specSetupParams.getRepresentativeSpectralWindow().getCenterFrequency().deepCopy()  );
		scienceParameters.setRepresentativeBandwidth( specSetupParams.getRepresentativeBandwidth());
		scienceParameters.setSensitivityGoal(Sensitivity.createSensitivity( 10.0, Sensitivity.UNIT_JY));

		scienceParameters.setIntegrationTime( IntTimeSource.createIntTimeSource(observatoryGoal.getIntegrationTime().getContentInUnits(Time.UNIT_S), IntTimeSource.UNIT_S));
				
		return scienceParameters;
	}
	
	/**
	 * One execution, an empty dependency expression and zero delay.
	 */
	private void configure(UnitDependencies unitDependencies) {
		unitDependencies.setExecutionCount(1);
		unitDependencies.setExpression("");
		unitDependencies.setDelay( Time.createTime(0, Time.UNIT_S));
	}

	private void configure(ObsProcedure obsProcedure) {
		// The control script is looked up from the same mode string set on the block.
		obsProcedure.setObsProcScript(ome.getControlScriptForMode(mode));
	}

	/**
	 * The hour-angle range from 0 to 359.999999 degrees covers nearly the whole circle. Baseline
	 * and polarization calibrations are marked not valid.
	 */
	private static void configure(Preconditions preconditions) {
		preconditions.setBaselineCalValid(false);
		preconditions.setPolarizationCalValid(false);
		preconditions.setMinAllowedHA(UserAngle.createUserAngle(0.0, UserAngle.USERUNIT_DEG));
		preconditions.setMaxAllowedHA(UserAngle.createUserAngle(359.999999, UserAngle.USERUNIT_DEG));
		// The weather constraints are read, changed in place and set back on the preconditions.
		WeatherConstraints wc = preconditions.getWeatherConstraints();
		wc.setMaxPWVC(Length.createLength(10.0, Length.UNIT_MM));
		wc.setSeeing(Angle.createAngle(3, Angle.UNIT_ARCSEC));
		wc.setPhaseStability(Angle.createAngle(40, Angle.UNIT_DEG));
		wc.setMaxWindVelocity(Speed.createSpeed(60.0, Speed.UNIT_KM_S));
		preconditions.setWeatherConstraints(wc);
	}

	/**
	 * Caps each run at 6 hours, while indefinite repeat and quicklook are switched on.
	 */
	private static void configure(SchedBlockControl schedBlockControl) {
		schedBlockControl.setSBMaximumTime(Time.createTime(6, Time.UNIT_H));
		schedBlockControl.setIndefiniteRepeat(true);
		schedBlockControl.setRunQuicklook(true);
	}
	
	/**
	 * Requests the twelve-metre array and sets estimated execution time and pointing accuracy to
	 * zero.
	 */
	private static void configure(ObsUnitControl obsUnitControl) {
		obsUnitControl.setArrayRequested(ControlBlock.ARRAYREQUESTED_TWELVE_M);
		obsUnitControl.setMaximumTime(Time.createTime(0, Time.UNIT_H)); // NO time control
		obsUnitControl.setEstimatedExecutionTime(Time.createTime(0, Time.UNIT_S));
		obsUnitControl.getCalibrationRequirements().setPointingAccuracy(Angle.createAngle(0.0, Angle.UNIT_ARCSEC));
	}
	
	/**
	 * Accepts angular resolution from 0.1 to 10 arcseconds with a dynamic range of 1.0.
	 */
	private static void configure(SchedulingConstraints schedulingConstraints) {
		schedulingConstraints.setMinAcceptableAngResolution(Angle.createAngle(0.1, Angle.UNIT_ARCSEC));
		schedulingConstraints.setMaxAcceptableAngResolution(Angle.createAngle(10, Angle.UNIT_ARCSEC));
		schedulingConstraints.setDynamicRange(1.0);
	}
	
	/**
	 * Clears start and end times and sets a zero allowed margin.
	 */
	private static void configure(TemporalConstraints temporalConstraints) {
		temporalConstraints.setStartTime(null);
		temporalConstraints.setEndTime(null);
		temporalConstraints.setAllowedMargin( Time.createTime( 0, Time.UNIT_S));
	}

}
