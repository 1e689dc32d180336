package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decides, for a science goal, which arrays its scheduling blocks are made for. */
public class SchedBlockExpert {

	/** Thrown when a goal needs no more compact 12 m configuration, or none can be found. */
	public static class UnableToDetermine12mCompactConfiguration extends Exception {
		public UnableToDetermine12mCompactConfiguration(String message) {
			super(message);
		}
	}

	private final ScienceGoal goal;
	private final boolean useTPArray;

	/**
	 * Only getInstance creates one, and it keeps it with the goal.
	 */
	private SchedBlockExpert(ScienceGoal goal) {
		this.goal = goal;
		PerformanceParameters pp = goal.getPerformanceParameters();
		// Worked out once here. Because the expert is kept with the goal, later changes to its
		// total power or 7 m settings are not seen.
		useTPArray = pp.getUseTP() && (pp.getUseACA() || goal.isStandAloneACA());
	}

	/** @return the expert of the goal, made and kept with the goal on first use */
	public static SchedBlockExpert getInstance(ScienceGoal goal) {
		// The goal keeps the expert, so every call on one goal returns the same object.
		if (goal.getSchedBlockExpert() == null) {
			goal.setSchedBlockExpert(new SchedBlockExpert(goal));
		}
		return goal.getSchedBlockExpert();
	}

	/** @return whether total power antennas observe the goal: asked for, with the 7m array */
	public boolean getUseTPArray() {
		return useTPArray;
	}

	/** @return the integration time on one pointing of the target for the array to reach the goal's sensitivity */
	public Time timeCalculate(TargetParameters tp, RequestedArray array) throws InvalidFrequencyException, SourceNeverVisibleException {
		try {
			return new ObservingTimeCalculator(goal).singlePointOnSourceTime(array.getArray(), tp, true,
					ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
		} catch (InvalidObsProgramParametersException e) {
			// Parameter errors are passed on unchecked, so callers declare only the frequency and
			// visibility exceptions.
			throw new WizardSBGenerationException(e);
		}
	}

	/** @return the integration time on one pointing of the ACA 7 m array: its time multiplier times that of the 12 m array on the key target */
	public Time timeCalculateACA() throws InvalidFrequencyException, SourceNeverVisibleException {
		try {
			// Example: 600 s for the 12 m array with a multiplier of 2 gives 1200 s.
			return timeCalculate(goal.getKeyTargetParameters(), RequestedArray.TWELVE_M)
					.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, goal));
		} catch (InvalidObsProgramParametersException e) {
			// This catch is reached through the multiplier lookup, because timeCalculate already
			// wraps its own parameter errors.
			throw new WizardSBGenerationException(e);
		}
	}

	/** @return the sensitivity the goal asks for, which every SB of it is to reach */
	public Sensitivity calcAllocatedSensitivity() {
		// Converted to Jy, whatever unit the goal stores it in.
		return Sensitivity.createSensitivity(goal.getPerformanceParameters().getDesiredSensitivity().getContentInUnits(Sensitivity.UNIT_JY), Sensitivity.UNIT_JY);
	}

	/**
	 * @return the 12 m configurations scheduled for the goal; for a goal with no extended 12 m
	 *         configuration scheduled, the one whose resolution at the frequency is nearest its wish
	 */
	public static RequiredConfigurations getRecommended12mConfigurations(ScienceGoal goal, Frequency frequency) throws InvalidConfigurationParametersException {
		ConfigurationSet set;
		try {
			// Only the first set is used.
			set = Configuration.getConfigurationsToBeScheduled(goal).get(0);
		} catch (InvalidObsProgramParametersException e) {
			// The new exception carries neither the message nor the cause of the parameter error.
			throw new InvalidConfigurationParametersException();
		}
		Configuration extended = set.getTM1Configuration().orElse(null);
		// Only the extended configuration has a fallback; the compact one is taken from the set as
		// it is, possibly empty.
		if (extended == null) {
			extended = Configuration.getBestConfiguration(frequency.getContentInGHz(), RequestedArray.TWELVE_M, goal);
		}
		return new RequiredConfigurations(extended, set.getTM2Configuration());
	}

	/**
	 * @return the ObsUnitSets of the program of the primary project, top down, each followed by its
	 *         SchedBlocks
	 */
	public static List<IBusinessObject> getAllSBsInObsProgram() throws SchedBlock.UnableToFindParentScienceGoalException {
		ObsProject project = ObservingToolController.getOTGui().getPrimaryProject();
		if (project == null || project.getObsProgram() == null) {
			// A missing program is reported with the exception type callers already handle for a
			// missing parent goal.
			throw new SchedBlock.UnableToFindParentScienceGoalException("no program is open");
		}
		List<IBusinessObject> all = new ArrayList<>();
		try {
			// Each ObsUnitSet is directly followed by its own SchedBlocks, so an SB's parent is
			// the nearest ObsUnitSet before it.
			for (ObsUnitSet ous : project.getObsProgram().getObsPlan().findObsUnitSets()) {
				all.add(ous);
				all.addAll(Arrays.asList(ous.getSchedBlock()));
			}
		} catch (UnknownEntityException e) {
			throw new SchedBlock.UnableToFindParentScienceGoalException(e.getMessage());
		}
		return all;
	}
}
