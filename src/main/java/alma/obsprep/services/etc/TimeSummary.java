package alma.obsprep.services.etc;

import alma.obsprep.services.calibration.CalType;
import alma.valuetypes.Time;

/** The time a kind of calibration takes over all executions of a science goal, and how often it is made. */
public class TimeSummary {

	private final CalType type;
	/**
	 * Starts at zero seconds, and add() aggregates into it. The getter hands out this instance,
	 * not a copy.
	 */
	private final Time totalCalibrationTime = Time.createTime(0, Time.UNIT_S);
	private int numberOfCalibrationExecutions;
	private boolean atmCalIncluded;

	public TimeSummary(CalType type) {
		this.type = type;
	}

	/** Counts further calibrations of the kind, of the given total time, which may include atmospheric calibrations. */
	void add(Time time, int executions, boolean withAtmCal) {
		totalCalibrationTime.aggregate(time);
		numberOfCalibrationExecutions += executions;
		// Once any addition includes an atmospheric calibration, the flag stays true.
		atmCalIncluded |= withAtmCal;
	}

	public CalType getType() {
		return type;
	}

	public Time getTotalCalibrationTime() {
		return totalCalibrationTime;
	}

	public int getNumberOfCalibrationExecutions() {
		return numberOfCalibrationExecutions;
	}

	public boolean isAtmCalIncluded() {
		return atmCalIncluded;
	}
}
