package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;
import alma.obsprep.services.etc.ETCTimeCalculator.CorrelatorModeConversionEnum;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator.SolarExecutionTimeResult;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Estimates the observing time of a science goal on each array. The time on source comes from the
 * radiometer equation ({@link ETCTimeCalculator}) for the 12 m array, or the 7 m array of a
 * stand-alone ACA goal; the second, compact 12 m configuration and the ACA arrays follow from it
 * by the configuration's time multipliers. The time on source is split into executions; each
 * execution adds a setup, the calibrations of its calibrator group and, repeated in their cycles,
 * those of each target ({@link SBTimeEstimateHelper}), with the slews to the calibrators and their
 * atmospheric calibrations as overheads.
 */
public class ObservingTimeCalculator implements ObservingTimeCalculatorInterface, Phase1DataRateCalculatorInterface {

	/** Thrown when a time estimate cannot be made from the parameters given. */
	public static class UnableToCalculateTimeEstimateException extends Exception {
		public UnableToCalculateTimeEstimateException(String message) {
			super(message);
		}
	}

	/** The overheads of calibrating an execution. */
	public enum CalibrationOverheads {
		/** Starting an execution: tuning, setting up the correlator. */
		SETUP,
		/** Moving between the targets and their calibrators. */
		SLEWING,
		/** The atmospheric calibrations the calibrators need. */
		ATMOSPHERIC
	}

	/** The time on source one execution of an interferometer holds at most (s). */
	private static final double MAX_ON_SOURCE_PER_EXECUTION_S = 40 * 60;
	/**
	 * Setup time (s), added once per execution.
	 */
	private static final double EXECUTION_SETUP_S = 180;
	/** Overheads while on source, as a part of the time on source: subscans and mosaic moves, and the reference positions of the total power array. */
	private static final double ON_SOURCE_OVERHEAD = 0.1, TP_ON_SOURCE_OVERHEAD = 0.3;
	/** Full polarization is observed over at least this long (h), to cover the calibrator's parallactic angle. */
	private static final double FULL_POLARIZATION_MIN_H = 3;
	/** The part of the time added for the retunings of a goal with several setups. */
	private static final double RETUNING_FRACTION = 0.1;
	/** The representative frequency assumed for a goal that has none (GHz). */
	private static final double REFERENCE_FREQUENCY_GHZ = 100;

	/** The estimate of an array (and configuration); times in s, data and overheads by kind of calibration, the overheads' slews before their atmospheric calibrations. */
	private record Estimate(double onSource, int executions, double setup, double onSourceOverheads, double[] calibration, double[] overheads,
			Map<CalType, TimeSummary> summary) {

		/**
		 * Sums a calibration or overheads array. The index modulo the number of CalTypes finds the
		 * type in either half of overheads. So, without polarization, polarization is left out of
		 * both its slews and its atmospheric calibrations.
		 */
		double sum(double[] times, boolean withPolarization) {
			double s = 0;
			for (int i = 0; i < times.length; i++) {
				s += withPolarization || i % CalType.values().length != CalType.Polarization.ordinal() ? times[i] : 0;
			}
			return s;
		}
	}

	private final ScienceGoal goal;
	/**
	 * Estimates keyed by (array, compact, conversion). List.of compares by elements, so equal keys
	 * find the same entry. Entries are never removed, so this instance does not see a change to
	 * the goal made after an estimate.
	 */
	private final Map<List<Object>, Estimate> estimates = new HashMap<>();
	/**
	 * Chosen on first use and kept, like the estimates.
	 */
	private Integer wvIndex;

	public ObservingTimeCalculator(ScienceGoal goal) {
		this.goal = goal;
	}

	/** @return the water vapour column the estimates are made for: chosen for the key target at the representative frequency */
	public int getWaterVapourContentUsed() {
		if (wvIndex == null) {
			TargetParameters key = goal.getKeyTargetParameters();
			// Without a key target, the column is chosen for declination 0.
			wvIndex = WaterVaporColumns.wvindexSelector(goal.getRepresentativeFrequencyInSky().getContentInGHz(),
					key == null ? 0 : key.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG),
					Optional.ofNullable(goal.getReceiverBand()));
		}
		return wvIndex;
	}

	private ETCTimeCalculator etc(Array array) {
		return new ETCTimeCalculator(goal, array, getWaterVapourContentUsed());
	}

	/** @return the array the goal is principally observed with: the 7 m array for stand-alone ACA, else the 12 m array */
	private Array principalArray() {
		return goal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;
	}

	private static CorrelatorModeConversionEnum conversion(boolean eightGHzMode) {
		return eightGHzMode ? CorrelatorModeConversionEnum.NoCorrelatorConversion : CorrelatorModeConversionEnum.Convert4BitModeTo2Bit;
	}

	/** @return the time on source (s) of the array, in its second, compact configuration when asked */
	private double onSource(Array array, boolean compact, CorrelatorModeConversionEnum conversion)
			throws InvalidObsProgramParametersException, InvalidFrequencyException, SourceNeverVisibleException {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// The 12 m array gives nothing for stand-alone ACA. Its compact configuration takes the
		// extended time scaled by the configuration's multiplier.
		if (Array.isTM(array)) {
			if (goal.isStandAloneACA()) {
				return 0;
			}
			double extended = radiometricOnSource(array, conversion);
			return compact ? extended * Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, goal) : extended;
		}
		// Only the 12 m array has a compact configuration.
		if (compact) {
			return 0;
		}
		if (Array.is7m(array)) {
			if (goal.isStandAloneACA()) {
				return radiometricOnSource(array, conversion);
			}
			if (!pp.getUseACA()) {
				return 0;
			}
			// The 7 m time scales from the compact 12 m time, or from the extended one when the
			// compact time comes to 0.
			double twelve = onSource(Array.ARRAY_12M, true, conversion);
			return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, goal)
					* (twelve > 0 ? twelve : onSource(Array.ARRAY_12M, false, conversion));
		}
		// The total power time scales from the 7 m time, and the 7 m time from the 12 m time.
		// These recursive calls bypass the estimate cache.
		return SchedBlockExpert.getInstance(goal).getUseTPArray()
				? Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, goal) * onSource(Array.ARRAY_7M, false, conversion)
				: 0;
	}

	private double radiometricOnSource(Array array, CorrelatorModeConversionEnum conversion)
			throws InvalidObsProgramParametersException, InvalidFrequencyException, SourceNeverVisibleException {
		double seconds = 0;
		for (TargetParameters tp : targets()) {
			// Each target's time per pointing includes shadowing.
			seconds += etc(array).singlePointTime(tp, true, conversion) * tp.getNumberOfPointings(array);
		}
		return seconds;
	}

	private TargetParameters[] targets() throws InvalidObsProgramParametersException {
		TargetParameters[] targets = goal.getTargetParameters();
		if (targets.length == 0) {
			throw new InvalidObsProgramParametersException("No targets in " + goal.getNameOrDefault());
		}
		return targets;
	}

	private Estimate estimate(Array array, boolean compact, CorrelatorModeConversionEnum conversion)
			throws InvalidObsProgramParametersException, InvalidFrequencyException, SourceNeverVisibleException {
		List<Object> key = List.of(array, compact, conversion);
		Estimate e = estimates.get(key);
		if (e == null) {
			// computeIfAbsent is not used here: estimate throws checked exceptions, which a
			// java.util.function.Function cannot.
			e = estimate(array, onSource(array, compact, conversion), targets());
			estimates.put(key, e);
		}
		return e;
	}

	/** @return the estimate of the array for the time on source (s), calibrated on the targets given */
	private Estimate estimate(Array array, double onSource, TargetParameters[] targets)
			throws InvalidObsProgramParametersException, InvalidFrequencyException, SourceNeverVisibleException {
		double[] calibration = new double[CalType.values().length];
		double[] overheads = new double[2 * CalType.values().length];
		Map<CalType, TimeSummary> summary = new EnumMap<>(CalType.class);
		// With no time on source there are zero executions and no calibrations. The arrays are
		// still sized, so sum() works on them.
		if (onSource <= 0) {
			return new Estimate(0, 0, 0, 0, calibration, overheads, summary);
		}
		// Total power takes its limit per execution from the observatory policies.
		double maxPerExecution = Array.isTP(array) ? AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs() : MAX_ON_SOURCE_PER_EXECUTION_S;
		// Example: 6000 s on source at 2400 s per execution gives 3 executions.
		int executions = (int) Math.ceil(onSource / maxPerExecution);
		SBTimeEstimateHelper helper = new SBTimeEstimateHelper(goal, array, targets);
		int pointings = Stream.of(targets).mapToInt(tp -> tp.getNumberOfPointings(array)).sum();
		// The calibrator group's calibrations come from its first entry only and are repeated in
		// every execution.
		for (CalObs c : helper.getCalibrationsForGroup(GroupType.CALIBRATORS).get(0)) {
			add(c, executions * pointingCalibrations(c, helper, GroupType.CALIBRATORS, targets.length, executions), calibration, overheads, summary);
		}
		List<CalObs[]> science = helper.getCalibrationsForGroup(GroupType.SCIENCE);
		for (int i = 0; i < targets.length; i++) {
			// This is the target's share of one execution, by pointings. 6000 s with 3 of 4
			// pointings over 3 executions gives 1500 s.
			double perExecution = onSource * targets[i].getNumberOfPointings(array) / pointings / executions;
			for (CalObs c : science.get(i)) {
				double cycle = c.cycleTime().getSecs();
				// Counts per execution. A pointing calibration uses pointingCalibrations. A
				// repeating calibration with a cycle runs once per started cycle, phase once more.
				// Anything else uses its fixed scan count. 1500 s at a 600 s phase cycle gives 3 +
				// 1 = 4 scans.
				int n = c.getCalType() == CalType.Pointing ? pointingCalibrations(c, helper, GroupType.SCIENCE, targets.length, executions)
						: c.isExecutingRepeatedly() && cycle > 0 ? (int) Math.ceil(perExecution / cycle) + (c.getCalType() == CalType.Phase ? 1 : 0)
								: c.getNoOfScansPerNonRepeatingCal();
				add(c, n * executions, calibration, overheads, summary);
			}
		}
		// Setup is 180 s per execution. The on-source overheads are 10 % of the time on source, or
		// 30 % for total power.
		return new Estimate(onSource, executions, executions * EXECUTION_SETUP_S,
				onSource * (Array.isTP(array) ? TP_ON_SOURCE_OVERHEAD : ON_SOURCE_OVERHEAD), calibration, overheads, summary);
	}

	/**
	 * @return how many times a calibration is made in an execution when it is a pointing one: as
	 *         the spectral scan rules say for spectral scans (with the tunings one execution
	 *         observes), once otherwise
	 */
	private int pointingCalibrations(CalObs c, SBTimeEstimateHelper helper, GroupType group, int targets, int executions) {
		if (c.getCalType() != CalType.Pointing || !goal.isSpectralScan()) {
			return c.getNoOfScansPerNonRepeatingCal();
		}
		// These are the tunings one execution observes. 4 retunings (5 tunings) over 2 executions
		// give ceil(5 / 2) = 3.
		return new SpectralScanTimeEstimatesPointingCalculator().getNoOfPointingCalibrations(helper, goal, group, targets,
				(int) Math.ceil((double) (getNumRetunings() + 1) / executions));
	}

	/** Counts n calibrations: their time as data, the slews to them and their atmospheric calibrations as overheads. */
	private static void add(CalObs c, int n, double[] calibration, double[] overheads, Map<CalType, TimeSummary> summary)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		double time = c.calTime().getSecs();
		// The slew counts two one-way motions, there and back. Atmospheric calibrations get no
		// slew of their own.
		double slew = c.getCalType() == CalType.Atmospheric ? 0 : 2 * c.onewayMotionTime().getSecs();
		boolean atm = c.atmCalRequired(null);
		double atmTime = atm ? c.atmCalTime(null).getSecs() * c.getNoOfAtmCalsToBePerformed() : 0;
		calibration[c.getCalType().ordinal()] += n * time;
		// calibration is indexed by CalType ordinal. overheads holds slews in its first
		// CalType.values().length entries and atmospheric calibrations in the second.
		overheads[c.getCalType().ordinal()] += n * slew;
		overheads[CalType.values().length + c.getCalType().ordinal()] += n * atmTime;
		// The summary counts the data and both overheads together. Its TimeSummary is made from
		// the CalType on first use.
		summary.computeIfAbsent(c.getCalType(), TimeSummary::new).add(Time.createTimeSec(n * (time + slew + atmTime)), n, atm);
	}

	/**
	 * Frequency and visibility failures become InvalidObsProgramParametersException, which carries
	 * the cause.
	 */
	private Estimate checked(Array array, boolean compact, CorrelatorModeConversionEnum conversion) throws InvalidObsProgramParametersException {
		try {
			return estimate(array, compact, conversion);
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			throw new InvalidObsProgramParametersException(e);
		}
	}

	/** @return the principal array's estimate, or null (logged) when none can be made */
	private Estimate principalEstimate() {
		try {
			// Failures are logged and give null. Callers of principalEstimate turn null into zero
			// or an empty map.
			return checked(principalArray(), false, CorrelatorModeConversionEnum.NoCorrelatorConversion);
		} catch (InvalidObsProgramParametersException e) {
			Log.logger(ObservingTimeCalculator.class).warning("No time estimate for " + goal.getNameOrDefault() + ": " + e.getMessage());
			return null;
		}
	}

	@Override
	public Time getTotalRequestedTime(Array array, boolean includeOverheadsForThisArray, boolean secondCompactConfiguration,
			boolean isArrayOnlyOrTotalArrayTimeNeeded) throws InvalidObsProgramParametersException {
		Estimate e = checked(array, secondCompactConfiguration, CorrelatorModeConversionEnum.NoCorrelatorConversion);
		boolean total = isArrayOnlyOrTotalArrayTimeNeeded;
		// total adds the calibrations. includeOverheadsForThisArray adds the on-source overheads,
		// plus the calibration overheads and setup only when total is also set. The estimate is
		// always made without correlator conversion.
		double seconds = e.onSource() + (total ? e.sum(e.calibration(), true) : 0)
				+ (includeOverheadsForThisArray ? e.onSourceOverheads() + (total ? e.sum(e.overheads(), true) + e.setup() : 0) : 0);
		return Time.createTimeSec(seconds);
	}

	/** @return the time the array needs for the goal in its first configuration, with calibrations and, when asked, overheads */
	public Time getTotalRequestedTime(Array array, boolean includeOverheads) throws InvalidObsProgramParametersException {
		return getTotalRequestedTime(array, includeOverheads, false, true);
	}

	@Override
	public Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException {
		return getTotalRequestedTime(array, true);
	}

	/** @param useTPData whether the ACA's time is the longer of its 7 m and total power times */
	@Override
	public Time getRequestedTimeForAllConfigurations(Array array, boolean useTPData) throws InvalidObsProgramParametersException {
		Time time = getTotalRequestedTime(array);
		if (Array.isTM(array)) {
			// The 12 m array adds its compact configuration. For the 7 m array, total power can
			// only lengthen the time.
			time.aggregate(getTotalRequestedTime(array, true, true, true));
		} else if (Array.is7m(array) && useTPData) {
			time = Time.max(time, getTotalRequestedTime(Array.ARRAY_TP));
		}
		return time;
	}

	@Override
	public Time getTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException {
		return Time.createTimeSec(checked(array, false, CorrelatorModeConversionEnum.NoCorrelatorConversion).onSource());
	}

	/** @param eightGHzMode whether the correlator modes are taken as they are set, rather than 4-bit modes at their 2-bit equivalents' efficiency */
	@Override
	public Time getTotalOnSourceTime(Array array, boolean eightGHzMode) throws InvalidObsProgramParametersException {
		return Time.createTimeSec(checked(array, false, conversion(eightGHzMode)).onSource() + checked(array, true, conversion(eightGHzMode)).onSource());
	}

	/** @return the time of the second, compact 12 m configuration for the time of the first */
	@Override
	public Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode) throws InvalidObsProgramParametersException {
		// Time goes as 1/eta^2, so the efficiency ratio is squared: a ratio of 0.9 gives 0.81 of
		// the time. With eightGHzMode the ratio is 1.
		double efficiency = etc(Array.ARRAY_12M).correlatorEfficiency(CorrelatorModeConversionEnum.NoCorrelatorConversion)
				/ etc(Array.ARRAY_12M).correlatorEfficiency(conversion(eightGHzMode));
		return configurationTime.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, goal) * efficiency * efficiency);
	}

	/** @return as {@link #getTimeForSecond12mCompactArray(Time, boolean)}; nothing for the total power array, which has no such configuration */
	@Override
	public Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode, boolean isTp) throws InvalidObsProgramParametersException {
		return isTp ? Time.createTimeSec(0) : getTimeForSecond12mCompactArray(configurationTime, eightGHzMode);
	}

	/** @param isPolarisationScience whether the targets are observed for polarization, which interrupts them twice as often */
	@Override
	public Time getOnSourceOverheadsTime(boolean isPolarisationScience, Array array) throws InvalidObsProgramParametersException {
		// Polarization doubles the on-source overheads.
		return Time.createTimeSec(checked(array, false, CorrelatorModeConversionEnum.NoCorrelatorConversion).onSourceOverheads() * (isPolarisationScience ? 2 : 1));
	}

	/** @return the overheads (slews and atmospheric calibrations) of the calibrations of the principal array */
	@Override
	public Time getOverheadTimeForCalObs() {
		Estimate e = principalEstimate();
		return Time.createTimeSec(e == null ? 0 : e.sum(e.overheads(), true));
	}

	@Override
	public Time getOverheadTimes(boolean isTP, EnumSet<CalibrationOverheads> whatNeedsToBeCalibrated, Array array, TargetParameters sourceTargetParameters)
			throws InvalidObsProgramParametersException {
		// isTP overrides the array given.
		Array a = isTP ? Array.ARRAY_TP : array;
		Estimate e = checked(a, false, CorrelatorModeConversionEnum.NoCorrelatorConversion);
		double seconds = whatNeedsToBeCalibrated.contains(CalibrationOverheads.SETUP) ? e.setup() : 0;
		try {
			// The target gets its share of the time on source, by pointings, and is calibrated as
			// if it were the only target. This estimate is not cached. The setup still comes from
			// the whole goal's estimate.
			Estimate own = estimate(a, e.onSource() * sourceTargetParameters.getNumberOfPointings(a) / pointings(a), new TargetParameters[] { sourceTargetParameters });
			for (CalType t : CalType.values()) {
				if (whatNeedsToBeCalibrated.contains(CalibrationOverheads.SLEWING)) {
					seconds += own.overheads()[t.ordinal()];
				}
				if (whatNeedsToBeCalibrated.contains(CalibrationOverheads.ATMOSPHERIC)) {
					seconds += own.overheads()[CalType.values().length + t.ordinal()];
				}
			}
		} catch (InvalidFrequencyException | SourceNeverVisibleException ex) {
			throw new InvalidObsProgramParametersException(ex);
		}
		return Time.createTimeSec(seconds);
	}

	private int pointings(Array array) throws InvalidObsProgramParametersException {
		return Stream.of(targets()).mapToInt(tp -> tp.getNumberOfPointings(array)).sum();
	}

	/** @return the time each kind of calibration takes on the principal array; empty when no estimate can be made */
	public Map<CalType, TimeSummary> getCalibrationTimeSummary() {
		Estimate e = principalEstimate();
		return e == null ? new EnumMap<>(CalType.class) : e.summary();
	}

	/** @return how many executions the array needs for the goal */
	public int getSBExecutionCount(Array array) throws InvalidObsProgramParametersException {
		return checked(array, false, CorrelatorModeConversionEnum.NoCorrelatorConversion).executions();
	}

	/**
	 * @return the calibration time, for the target's share of the time on source and its
	 *         calibrations, of the executions of the scheduling blocks of the array
	 */
	@Override
	public Time getCalibrationExecutionTimeStats(boolean showOverheads, Array array, TargetParameters bandSelectionTP, boolean polarisationCal,
			SBRetriever sbRetriever) throws InvalidObsProgramParametersException, SourceNeverVisibleException {
		// Sums the executions of all the array's scheduling blocks that the retriever gives.
		int executions = 0;
		for (SchedBlock sb : sbRetriever.getSBs(array)) {
			executions += sb.getSchedBlockControl().getExecutionCount();
		}
		try {
			Estimate all = estimate(array, false, CorrelatorModeConversionEnum.NoCorrelatorConversion);
			Estimate own = estimate(array, all.onSource() * bandSelectionTP.getNumberOfPointings(array) / pointings(array),
					new TargetParameters[] { bandSelectionTP });
			// Takes the calibration of one of the target's own executions and scales it to the
			// blocks' executions. polarisationCal decides whether polarization counts. With no
			// executions the result is 0.
			double perExecution = own.executions() == 0 ? 0
					: (own.sum(own.calibration(), polarisationCal) + (showOverheads ? own.sum(own.overheads(), polarisationCal) : 0)) / own.executions();
			return Time.createTimeSec(perExecution * executions);
		} catch (InvalidFrequencyException e) {
			throw new InvalidObsProgramParametersException(e);
		}
	}

	/** @return the scheduling blocks generated for the goal that the array observes */
	public List<SchedBlock> getSBsViaSBGeneration(Array array) throws InvalidObsProgramParametersException {
		List<SchedBlock> result = new ArrayList<>();
		try {
			for (SchedBlock sb : generateSBs(goal).findSchedBlocks()) {
				// The 12 m array takes both extended and compact blocks. Any array other than 12 m
				// and 7 m takes the total power science blocks.
				if (Array.isTM(array) ? sb.is12mExtendedArraySB() || sb.is12mCompactArraySB() : Array.is7m(array) ? sb.isACA7mArraySB() : sb.isTotalPowerScienceSB()) {
					result.add(sb);
				}
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		return result;
	}

	/** @return a new ObsUnitSet holding scheduling blocks generated afresh for the goal, which is left as it is */
	public ObsUnitSet generateSBs(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		try {
			// Each call generates the blocks afresh; nothing is kept between calls.
			new ScienceGoalSchedBlockGenerator(scienceGoal, ous, false).generate();
		} catch (WizardSBGenerationException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		return ous;
	}

	/** @return the time on source of the science targets of the scheduling block, in one or in all its executions */
	public static Time getTotalTOSTimeForSB(SchedBlock sb, boolean singleExecution) throws InvalidObsProgramParametersException {
		double seconds = 0;
		for (Target t : sb.getScienceTargets()) {
			for (ScienceParameters sp : t.getScienceParametersList()) {
				seconds += sp.getIntegrationTime().getSecs();
			}
		}
		// An execution count below 1 counts as one execution.
		return Time.createTimeSec(seconds * (singleExecution ? 1 : Math.max(1, sb.getSchedBlockControl().getExecutionCount())));
	}

	/**
	 * @param applyCorrelatorConversionTo4BitMode whether the time is given for a 4-bit correlator
	 *            mode of the goal rather than for its 2-bit equivalent the blocks observe with
	 * @return the time on source of all executions of the array's generated scheduling blocks
	 */
	public Time getTotalArraySBScienceIntegrationTime(Boolean applyCorrelatorConversionTo4BitMode, Array array) throws InvalidObsProgramParametersException {
		double seconds = 0;
		for (SchedBlock sb : getSBsViaSBGeneration(array)) {
			seconds += getTotalTOSTimeForSB(sb, false).getSecs();
		}
		// The flag is a Boolean, so null throws NullPointerException on unboxing.
		if (applyCorrelatorConversionTo4BitMode) {
			double ratio = etc(array).correlatorEfficiency(CorrelatorModeConversionEnum.Convert4BitModeTo2Bit)
					/ etc(array).correlatorEfficiency(CorrelatorModeConversionEnum.NoCorrelatorConversion);
			// Time goes as 1/eta^2, hence the squared ratio of the converted to the unconverted
			// efficiency.
			seconds *= ratio * ratio;
		}
		return Time.createTimeSec(seconds);
	}

	/** @return the time on source per pointing of the target in the array's generated scheduling blocks */
	public Time singlePointOnSourceTimeFromSB(TargetParameters tp, Array array) throws InvalidObsProgramParametersException {
		double seconds = 0;
		for (SchedBlock sb : getSBsViaSBGeneration(array)) {
			for (Target t : sb.getScienceTargets()) {
				// Targets are matched by source name. Targets without a field source are skipped.
				if (t.getFieldSource() != null && tp.getSourceName().equals(t.getFieldSource().getSourceName())) {
					for (ScienceParameters sp : t.getScienceParametersList()) {
						seconds += sp.getIntegrationTime().getSecs() * Math.max(1, sb.getSchedBlockControl().getExecutionCount());
					}
				}
			}
		}
		// The sum covers all executions and all pointings, so it is divided by the target's
		// pointings on this array.
		return Time.createTimeSec(seconds / tp.getNumberOfPointings(array));
	}

	/** @param includeShadowing whether the time lost to the antennas shadowing each other is included */
	public Time singlePointOnSourceTime(Array array, TargetParameters tp, boolean includeShadowing, CorrelatorModeConversionEnum conversion)
			throws InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
		return Time.createTimeSec(etc(array).singlePointTime(tp, includeShadowing, conversion));
	}

	/** @return the sensitivity the array reaches in the time on one pointing of the target in the window */
	public Sensitivity singlePointOnSourceSensitivity(Array array, Time time, TargetParameters tp, ScienceSpectralWindow spw)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		return etc(array).sensitivity(time.getSecs(), tp, spw);
	}

	/** @return the configurations of the array the goal is observed in */
	public int getNumberOfAntennaConfigurations(RequestedArray requestedArray) throws InvalidObsProgramParametersException {
		int n = 0;
		for (ConfigurationSet set : Configuration.getConfigurationsToBeScheduled(goal)) {
			// TWELVE_M counts each of its two configurations that is present. Any value other than
			// TWELVE_M and SEVEN_M counts total power.
			n += switch (requestedArray) {
			case TWELVE_M -> (set.getTM1Configuration().isPresent() ? 1 : 0) + (set.getTM2Configuration().isPresent() ? 1 : 0);
			case SEVEN_M -> set.isACA7mRequired() ? 1 : 0;
			default -> set.isTPRequired() ? 1 : 0;
			};
		}
		return n;
	}

	/** @return how many times the receivers are tuned anew: for each tuning of a spectral scan, or each group of windows, after the first */
	public int getNumRetunings() {
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		try {
			// A spectral scan counts its tunings. Otherwise each non-negative group index is one
			// tuning.
			int tunings = ssp.isSpectralScan() ? ssp.getSpectralScan().getTunings().getNumberOfTunings()
					: (int) ssp.getGroupIndexSet().stream().filter(g -> g >= 0).count();
			// Retunings are the tunings after the first, never below 0. A failure to find them
			// counts as 0.
			return Math.max(0, tunings - 1);
		} catch (UnableToFindSolutionException | InvalidGroupIndexException e) {
			Log.logger(ObservingTimeCalculator.class).warning("No tunings for " + goal.getNameOrDefault() + ": " + e.getMessage());
			return 0;
		}
	}

	/** @return whether the scheduling blocks are observed in sessions of consecutive executions: so is full polarization, to cover the parallactic angle */
	@Override
	public boolean isSBToBeExecutedUsingSessions() {
		return goal.getSpectralSetupParameters().isFullPolarisation();
	}

	/** @return the time, at least {@value #FULL_POLARIZATION_MIN_H} h for a full polarization goal */
	@Override
	public Time adjustForFullPolarization(Time t) {
		return goal.getSpectralSetupParameters().isFullPolarisation() ? Time.max(t, Time.createTime(FULL_POLARIZATION_MIN_H, Time.UNIT_H)) : t;
	}

	/**
	 * @param includeCalibration whether calibrations and overheads are included, or the time on source alone
	 * @param useReferenceFrequencyIfNotDefined whether a goal without representative frequency is estimated at {@value #REFERENCE_FREQUENCY_GHZ} GHz
	 * @param useScienceGoalTELimitsIfDefined whether a time-constrained goal's own desired time is taken when it gives one
	 * @param assume0_1_FractionIfSciSpecWithDifferentSetups whether a goal with several setups gets a tenth more for its retunings
	 * @return the time of the goal on the 12 m array (both configurations) and the ACA (the longer of its arrays)
	 */
	@Override
	public Time getTotalTimeForScienceGoal(boolean includeCalibration, boolean useReferenceFrequencyIfNotDefined, boolean useScienceGoalTELimitsIfDefined,
			boolean assume0_1_FractionIfSciSpecWithDifferentSetups) throws UnableToCalculateTimeEstimateException {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// A time-constrained goal with a desired time returns it at once. The polarization minimum
		// and the retuning fraction are not applied to it.
		if (useScienceGoalTELimitsIfDefined && pp.getIsTimeConstrained() && !pp.getDesiredTime().isZero()) {
			return pp.getDesiredTime().deepCopy();
		}
		if (goal.getRepresentativeFrequency().getContentInGHz() <= 0) {
			if (!useReferenceFrequencyIfNotDefined) {
				throw new UnableToCalculateTimeEstimateException("No representative frequency for " + goal.getNameOrDefault());
			}
			ScienceGoal copy = goal.deepCopy();
			copy.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(REFERENCE_FREQUENCY_GHZ));
			// Retries on the deep copy with the reference frequency set. The false arguments stop
			// a second retry and skip the desired time check. The goal itself is left as it is.
			return new ObservingTimeCalculator(copy).getTotalTimeForScienceGoal(includeCalibration, false, false, assume0_1_FractionIfSciSpecWithDifferentSetups);
		}
		try {
			Time total = Time.createTimeSec(0);
			for (boolean compact : new boolean[] { false, true }) {
				// Both 12 m configurations add up. The last argument adds calibrations only when
				// calibration is included.
				total.aggregate(getTotalRequestedTime(Array.ARRAY_12M, includeCalibration, compact, includeCalibration));
			}
			// The ACA counts the longer of its 7 m and total power times.
			total.aggregate(Time.max(getTotalRequestedTime(Array.ARRAY_7M, includeCalibration, false, includeCalibration),
					getTotalRequestedTime(Array.ARRAY_TP, includeCalibration, false, includeCalibration)));
			// The polarization minimum is applied before the retuning fraction, so 3 h becomes 3.3
			// h with retunings.
			total = adjustForFullPolarization(total);
			// Retunings add a tenth: 10 h becomes 11 h.
			return assume0_1_FractionIfSciSpecWithDifferentSetups && getNumRetunings() > 0 ? total.multiply(1 + RETUNING_FRACTION) : total;
		} catch (InvalidObsProgramParametersException e) {
			throw new UnableToCalculateTimeEstimateException(e.getMessage());
		}
	}

	@Override
	public Time getTotalTimeForScienceGoal(boolean useScienceGoalTELimitsIfDefined) throws UnableToCalculateTimeEstimateException {
		// Defaults: calibrations included, no reference frequency, and the retuning fraction
		// applied.
		return getTotalTimeForScienceGoal(true, false, useScienceGoalTELimitsIfDefined, true);
	}

	/**
	 * @param includeOverheads whether the interferometric time holds the execution overheads, rather than the time asked alone
	 * @return the time of a solar goal on the array, split into executions by the solar observing rules
	 */
	public Time getSolarExecutionTime(ScienceGoal scienceGoal, boolean includeOverheads, Array array) throws InvalidObsProgramParametersException {
		if (scienceGoal.getReceiverBand() == null) {
			throw new InvalidObsProgramParametersException("No receiver band for the solar goal " + scienceGoal.getNameOrDefault());
		}
		SolarExecutionTimeResult r = new SolarExecutionTimeCalculator().calculateSolarIntegrationTimes(scienceGoal.getPerformanceParameters().getDesiredTime(),
				scienceGoal.getReceiverBand().getNumber(), scienceGoal.getTargetParametersCount(), !scienceGoal.getIsTPSolarRegionalMappingEnabled());
		// Total power takes its own time. Interferometric arrays take the time with overheads, or
		// the time asked alone.
		return Array.isTP(array) ? r.t_tp_SB : includeOverheads ? r.t_int_SB : r.t_t;
	}

	/**
	 * A new calculator per call; nothing is kept between data rate queries.
	 */
	private Phase1DataRateCalculator dataRates() {
		return new Phase1DataRateCalculator(this, goal);
	}

	@Override
	public StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException {
		return dataRates().getDataVolume(array);
	}

	@Override
	public DataRate getPeakDataRate(Array array, boolean exclude24Pointings) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getPeakDataRate(array, exclude24Pointings);
	}

	@Override
	public DataRate getAverageDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getAverageDataRate(array);
	}

	@Override
	public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getInstantaneousSpectralSpecBasedDataRates(array);
	}

	@Override
	public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getInstantaneousBaseBandBasedDataRates(array);
	}
}
