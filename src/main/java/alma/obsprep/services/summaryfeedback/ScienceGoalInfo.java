/*
 * Captures, once at construction, a snapshot of one clustered science goal: its name, the
 * coordinates of its sole target, receiver band, largest angular scale, ACA flags, source count
 * and the requested observing time per array. Times come from an ObservingTimeCalculator built on
 * the goal, and each array's time is an Optional that stays empty when that array is not used. The
 * getters only return what the constructor stored; nothing is recomputed afterwards.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.editors.sciencegoals.TimeEstimateInterface;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Optional;

import lombok.NonNull;

// Class for capturing some Science goal information
class ScienceGoalInfo {

	final ScienceGoal sg;
	String sgname;
	SkyCoordinates sourceCoordinates;
	ReceiverBand receiverBand;
	Angle largestAngularScale;
	boolean isACAUsed, isStandAloneACA;

	/**
	 * Each Optional stays empty unless the constructor finds its array in use, so callers must
	 * check presence rather than expect a zero time.
	 */
	private Optional<Time> tmTime = Optional.empty(), aca7mTime = Optional.empty(), tpTime = Optional.empty();
	/**
	 * The default of 1 is always overwritten in the constructor by the goal's target parameter
	 * count.
	 */
	private int noOfSources = 1;

	ScienceGoalInfo(@NonNull ScienceGoal clusteredScienceGoal) throws InvalidObsProgramParametersException, TimeEstimateInterface.UnableToGenerateTimeEstimateException {
		this.sg = clusteredScienceGoal;
		sgname = sg.getNameOrDefault();

		// When the goal has no sole target parameters, sourceCoordinates stays null.
		TargetParameters tp = sg.getSoleTargetParameters(); // because there is only one
		if (tp != null) {
			sourceCoordinates = tp.getSourceCoordinates();
		}

		PerformanceParameters perf = sg.getPerformanceParameters();
		receiverBand = sg.getSpectralSetupParameters().getReceiverBand();
		largestAngularScale = perf.getDesiredLargestScale();
		isACAUsed = perf.getUseACA();
		isStandAloneACA = sg.isStandAloneACA();
		noOfSources = sg.getTargetParametersCount();

		ObservingTimeCalculator timeCalculator = new ObservingTimeCalculator(sg);
		boolean isSimultaneousMosaic12and7 = sg.getPerformanceParameters().isSimultaneous12and7Observation();
		// An UnknownEntityException from the solar check is swallowed, so the goal is then treated
		// as non-solar.
		boolean isSolar = false;
		try {
			isSolar = sg.isSolarScienceGoal();
		} catch (UnknownEntityException ignored) {
		}

		// The 12-m time is the sum of two calculator calls that differ only in their third boolean
		// argument. For a solar goal, the second term is replaced by Time.createTime().
		if (!isStandAloneACA) {
			tmTime = Optional.of(timeCalculator.getTotalRequestedTime(Array.ARRAY_12M, false, false, true)
					.plus(isSolar ? Time.createTime() : timeCalculator.getTotalRequestedTime(Array.ARRAY_12M, false, true, true)));
		}
		// When 12-m and 7-m are observed simultaneously, the 7-m time is requested against
		// ARRAY_12M rather than ARRAY_7M.
		if (isACAUsed || isStandAloneACA) {
			aca7mTime = Optional.of(timeCalculator.getTotalRequestedTime(isSimultaneousMosaic12and7 ? Array.ARRAY_12M : Array.ARRAY_7M, false, false, true));
		}

		// The same simultaneous-observation swap applies here, with ARRAY_12M taking the place of
		// ARRAY_TP.
		if (perf.getUseTP()) {
			tpTime = Optional.of(timeCalculator.getTotalRequestedTime(isSimultaneousMosaic12and7 ? Array.ARRAY_12M : Array.ARRAY_TP, false, false, true));
		}

		Log.Logger logger = Log.logger(getClass());
		// The guard skips building log strings when fine logging is off. A goal that is not
		// clustered only loses the header line.
		if (logger.fine()) {
			try {
				logger.fine("Science goal timing for " + sgname + " cluster " + sg.getClusterIndex());
			} catch (ScienceGoal.NotClusteredScienceGoalException ignored) {
			}
			tmTime.ifPresent(time -> logger.fine("TM time " + time));
			aca7mTime.ifPresent(time -> logger.fine("ACA 7-m time " + time));
			tpTime.ifPresent(time -> logger.fine("TP time " + time));
		}
	}

	public ScienceGoal getSg() {
		return sg;
	}

	public String getSgname() {
		return sgname;
	}

	public SkyCoordinates getSourceCoordinates() {
		return sourceCoordinates;
	}

	public ReceiverBand getReceiverBand() {
		return receiverBand;
	}

	public Angle getLargestAngularScale() {
		return largestAngularScale;
	}

	public boolean isACAUsed() {
		return isACAUsed;
	}

	public boolean isStandAloneACA() {
		return isStandAloneACA;
	}

	public Optional<Time> getTmTime() {
		return tmTime;
	}

	public Optional<Time> getAca7mTime() {
		return aca7mTime;
	}

	public Optional<Time> getTpTime() {
		return tpTime;
	}

	public int getNoOfSources() {
		return noOfSources;
	}
}
