package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SchedBlockObservingTimeCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumMap;
import java.util.Map;

/**
 * The time estimate summary of the science goals of a project: for each goal, summed over its
 * source clusters, the total and calibration times of each array and 12 m configuration, and its
 * data volumes and average data rates. A goal that cannot be estimated is listed with zero times
 * and marked as badly configured.
 */
public class StandardProjectTimeEstimateSummary extends ProjectTimeEstimateSummary
{
	/**
	 * These three arrays are parallel by index: array, its data column and the time column that
	 * gates it.
	 */
	private static final Array[] DATA_ARRAYS = { Array.ARRAY_12M, Array.ARRAY_7M, Array.ARRAY_TP };
	private static final DataTableColTypes[] DATA_COLUMNS = { DataTableColTypes.TWELVEM, DataTableColTypes.ACA7M, DataTableColTypes.ACATP };
	/** The time column telling whether each data column's array observes the goal. */
	private static final TimeTableColTypes[] DATA_TIME_COLUMNS = { TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.ACA7M, TimeTableColTypes.ACATP };

	private final AbstractScienceGoal[] goals;

	public StandardProjectTimeEstimateSummary(AbstractScienceGoal[] goals)
	{
		this.goals = goals;
	}

	/**
	 * Estimates every science goal and builds the page.
	 *
	 * @return the summary as an XHTML page
	 */
	public String info()
	{
		for (AbstractScienceGoal asg : goals)
		{
			// Only ScienceGoal instances get entries; other kinds of goal are left out of every
			// map.
			if (asg instanceof ScienceGoal sg)
			{
				scienceGoalNameMap.put(sg, sg.getNameOrDefault());
				Map<TimeTableColTypes, Time> totals = new EnumMap<>(TimeTableColTypes.class);
				Map<TimeTableColTypes, Time> calibrations = new EnumMap<>(TimeTableColTypes.class);
				Map<DataTableColTypes, DataRate> rates = new EnumMap<>(DataTableColTypes.class);
				Map<DataTableColTypes, StorageVolume> volumes = new EnumMap<>(DataTableColTypes.class);
				// Every column starts at zero, so a goal whose estimate fails still has a value in
				// each column.
				for (TimeTableColTypes col : TimeTableColTypes.values())
				{
					totals.put(col, Time.createTimeSec(0));
					calibrations.put(col, Time.createTimeSec(0));
				}
				for (DataTableColTypes col : DataTableColTypes.values())
				{
					rates.put(col, DataRate.createDataRate());
					volumes.put(col, StorageVolume.createStorageVolume());
				}
				try
				{
					estimate(sg, totals, calibrations, rates, volumes);
				}
				catch (InvalidObsProgramParametersException | Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e)
				{
					Log.logger(StandardProjectTimeEstimateSummary.class).warning("Unable to estimate " + sg.getNameOrDefault() + ": " + e.getMessage());
					// The goal keeps its maps below, holding whatever estimate() filled before it
					// threw, with zeros elsewhere.
					badlyConfiguredScienceGoals.put(sg, true);
				}
				estimatedTotalTimeData.put(sg, totals);
				estimatedCalibrationTimeData.put(sg, calibrations);
				estimatedDataRates.put(sg, rates);
				estimatedDataVolume.put(sg, volumes);
			}
		}
		return build();
	}

	/**
	 * Fills the goal's maps. The calibration time of a column is its total less its time without
	 * calibrations; the data rate of an array is the highest average rate of the goal's clusters.
	 */
	private static void estimate(ScienceGoal sg, Map<TimeTableColTypes, Time> totals, Map<TimeTableColTypes, Time> calibrations,
			Map<DataTableColTypes, DataRate> rates, Map<DataTableColTypes, StorageVolume> volumes)
			throws InvalidObsProgramParametersException, Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException
	{
		SchedBlockObservingTimeCalculator calculator = new SchedBlockObservingTimeCalculator.Builder().scienceGoal(sg).build();
		TimeTableColTypes[] columns = { TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.TWELVEMCOMPACT, TimeTableColTypes.ACA7M, TimeTableColTypes.ACATP };
		Array[] arrays = { Array.ARRAY_12M, Array.ARRAY_12M, Array.ARRAY_7M, Array.ARRAY_TP };
		for (int i = 0; i < columns.length; i++)
		{
			// Both 12 m columns use ARRAY_12M; only this flag tells the compact configuration from
			// the extended one.
			boolean compact = columns[i] == TimeTableColTypes.TWELVEMCOMPACT;
			Time total = calculator.getTotalRequestedTime(arrays[i], true, compact, true);
			totals.put(columns[i], total);
			// Total with calibrations less total without, e.g. 3600 s less 2700 s gives 900 s of
			// calibration.
			calibrations.put(columns[i], total.minus(calculator.getTotalRequestedTime(arrays[i], true, compact, false)));
		}
		for (int i = 0; i < DATA_ARRAYS.length; i++)
		{
			// An array with no time gets no data volume or rate; its columns keep their initial
			// values.
			if (totals.get(DATA_TIME_COLUMNS[i]).isZero())
			{
				continue;
			}
			volumes.put(DATA_COLUMNS[i], calculator.getDataVolume(DATA_ARRAYS[i]));
			for (ScienceGoal cluster : calculator.getScienceGoalsWithClusters())
			{
				DataRate rate = new ObservingTimeCalculator(cluster).getAverageDataRate(DATA_ARRAYS[i]);
				// Keeps the highest of the clusters' average rates; a rate that is not greater
				// than the current one is ignored.
				if (rate.isGreaterThan(rates.get(DATA_COLUMNS[i])))
				{
					rates.put(DATA_COLUMNS[i], rate);
				}
			}
		}
	}
}
