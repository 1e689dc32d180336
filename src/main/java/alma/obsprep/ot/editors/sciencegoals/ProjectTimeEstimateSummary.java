/*
 * Builds an XHTML summary page from per-science-goal estimates of total time, calibration time,
 * data volume and data rate, which callers or subclasses put into the protected maps before
 * calling build. build walks the goals in the insertion order of scienceGoalNameMap and looks up
 * each goal in the four estimate maps. It formats each cell with the static helpers and keeps
 * running column totals for an Overall row. When it finishes, it replaces the overallTimeMap field
 * with the new totals; build also records each goal's overall time in overallSGTimeMap, so
 * getOverallTime, getOverallTimeMap and getOverallSGTimeMap only give results after build has run.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.commons.lang3.StringEscapeUtils;

public class ProjectTimeEstimateSummary
{

	/**
	 * Per-goal total times keyed by column. build reads only the TWELVEMEXT, TWELVEMCOMPACT, ACA7M
	 * and ACATP keys and derives the combined and overall columns itself, so a goal listed in
	 * scienceGoalNameMap needs all four keys here or build throws a NullPointerException.
	 */
	protected final Map<ScienceGoal, Map<TimeTableColTypes, Time>> estimatedTotalTimeData = new HashMap< ScienceGoal, Map<TimeTableColTypes, Time>>();

	/**
	 * Drives both tables: only goals present here get a row, and the LinkedHashMap keeps rows in
	 * the order the goals were inserted. The value is the display name, which is HTML-escaped
	 * before output.
	 */
	protected final Map<ScienceGoal, String> scienceGoalNameMap = new LinkedHashMap< ScienceGoal, String>();

	/**
	 * Same shape and key requirements as the total time map, but holding calibration times; build
	 * reads it in step with estimatedTotalTimeData for every goal.
	 */
	protected final Map<ScienceGoal, Map<TimeTableColTypes, Time>> estimatedCalibrationTimeData = new HashMap< ScienceGoal, Map<TimeTableColTypes, Time>>();

	/**
	 * Per-goal average data rates; build reads all three DataTableColTypes keys for every listed
	 * goal.
	 */
	protected final Map<ScienceGoal, Map<DataTableColTypes, DataRate>> estimatedDataRates = new HashMap< ScienceGoal, Map<DataTableColTypes, DataRate>>();

	protected final Map<ScienceGoal, Map<DataTableColTypes, StorageVolume>> estimatedDataVolume = new HashMap< ScienceGoal, Map<DataTableColTypes, StorageVolume>>();

	/**
	 * Only the presence of a key is checked; the Boolean value is never read, so mapping a goal to
	 * false still marks its row as an error.
	 */
	protected Map<ScienceGoal, Boolean> badlyConfiguredScienceGoals = new HashMap<ScienceGoal, Boolean>();
	
	/**
	 * Empty until build runs; build then swaps in its freshly computed column totals.
	 */
	private Map<TimeTableColTypes, Time> overallTimeMap = new HashMap<TimeTableColTypes, Time>();
	
	/**
	 * Overall time of each goal, written during build; a later build overwrites the entry for each
	 * goal it processes.
	 */
	private final Map<ScienceGoal, Time> overallSGTimeMap = new HashMap<ScienceGoal, Time>();

	/***
	 * Formats a storage volume in human readable form.
	 *
	 * @param volumeToFormat The storage volume to format.
	 * @return A string in the format "<magnitude> <unit>", or "-" if the volume is zero or not a finite number
	 */
	protected static String formatStorageVolume(@NonNull StorageVolume volumeToFormat)
	{

		double contentInDefaultUnits 	= volumeToFormat.getContentInDefaultUnits();
		// A zero, NaN or infinite volume shows as "-" so empty or broken estimates don't print as
		// numbers.
		boolean isMeaningful 			= !volumeToFormat.isZero() && 
										!Double.isNaN(contentInDefaultUnits) && 
										!Double.isInfinite(contentInDefaultUnits);
		return isMeaningful ? TextUtils.format(volumeToFormat.convertToFriendlyUnit(), 2) : "-";
	}

	/***
	 * Format an data rate value in friendly form. 
	 * 
	 * @param dataRateToFormat The data rate object to format
	 * @return A string describing the data rate , i.e. 0.5 MB/s
	 */
	protected static String formatDataRate(@NonNull DataRate dataRateToFormat)
	{
		double contentInDefaultUnits 	= dataRateToFormat.getContentInDefaultUnits();
		boolean isMeaningful 			= !dataRateToFormat.isZero() && 
										!Double.isNaN(contentInDefaultUnits) && 
										!Double.isInfinite(contentInDefaultUnits);
		if (isMeaningful)
		{
			// The conversion is applied to the passed object and that same object is then
			// formatted, so the cell always reads in MB/s rather than a friendly unit.
			dataRateToFormat.convertToUnit(DataRate.UNIT_MB_S);
			return TextUtils.format(dataRateToFormat, 2);
		}
		return "-";
	}

	/***
	 * Formats a time quantity in human readable form.
	 *
	 * @param timeToFormat The time quantity to format.
	 * @return A string in the format "<magnitude> <unit>", i.e. "29.35 min"
	 */
	protected static String formatTime(@NonNull Time timeToFormat)
	{
		// Only zero is turned into "-"; unlike the volume and rate helpers there is no NaN or
		// infinity check here.
		if(timeToFormat.isZero())
		{
			return "-";
		}
		else
		{
			String timeString = TextUtils.format(timeToFormat.convertToFriendlyUnit(), 2);

			return timeString;
		}
	}

	/**
	 * Returns the whole page as one string: a style block, then the time table, then the volume
	 * and rate table, each ending with an Overall row. All listed goals must have complete entries
	 * in every estimate map.
	 */
	protected String build()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");

		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");

		sb.append("<head>");
		// Font
		sb.append("<style>\n");
		// Pulls the Lato web font from Google Fonts when the page is rendered with network access.
		sb.append("@import url('https://fonts.googleapis.com/css?family=Lato');\n");
		
		sb.append("table {");
		sb.append("text-shadow: 0 1px rgba(255,255,255,.8);");
		sb.append("-moz-border-radius: 5px;-webkit-border-radius: 5px;");
		sb.append("\tborder-radius: 5px;");
		sb.append("\t-moz-box-shadow: 10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);");
		sb.append("-webkit-box-shadow: 10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);");
		sb.append("box-shadow: 10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);");
		sb.append("}");
		// Generic style
		sb.append("td {");			
		sb.append("padding: 5px;");
		sb.append("text-align: left;");
		sb.append("border-bottom: 1px solid #ddd;");
		sb.append("}");

		// Sets the whole table to 100% width
		sb.append("table {");
		sb.append("width: 100%;");
		sb.append("}");

		// Highlight the row you are on
		sb.append("tr:hover {");
		sb.append("background-color: #EEEEEE;");
		sb.append("-webkit-box-shadow: 0 6px 6px -6px #EEEEEE;");
		sb.append("-moz-box-shadow: 0 6px 6px -6px #EEEEEE;");
		sb.append("box-shadow: 0 6px 6px -6px #EEEEEE;");
		sb.append("}");
		

		// Overall total style
		sb.append("td.overall {");			
		sb.append("text-align: left;");
		sb.append("background-color: #DEEAF6;");
		sb.append("border-bottom: 1px solid #ddd;");
		sb.append("}");
		
		// Error style
		sb.append("td.error {");			
		sb.append("text-align: left;");
		sb.append("color: ##f0000;");
		sb.append("border-bottom: 1px solid #ddd;");
		sb.append("}");
		
		// Header style
		sb.append("td.header {");			
		sb.append("text-align: left;");
		sb.append("background-color: #DEEAF6;");
		sb.append("border-bottom: 1px solid #ddd;");
		sb.append("}");


		///// Style used by table header
		sb.append("th {");
		sb.append("background-color: #BDD6EE;");
		sb.append("color: #202020;");
		sb.append("padding: 5px;");
		sb.append("text-align: left;");
		sb.append("border-bottom: 1px solid #ddd;");
		sb.append("}");
		

		sb.append("</style>");
		sb.append("</head>");


		sb.append("<body>\n");
		
		sb.append("<center>\n");
		
		sb.append("<h1> Total and Calibration Times</h1>\n");
		// The header uses two rows: the first gives six column groups each spanning two cells, and
		// the second labels each pair as total and calibration time.
		sb.append("<table>\n");

		// Science Goal/12m/ALMA7m/ACA TP/Overall
		sb.append("<tr><th>"	+
				"Science Goal" 	+
				"</th><th colspan=\"2\">" + TimeTableColTypes.TWELVEMEXT.getLabel() 	+
				"</th><th colspan=\"2\">" + TimeTableColTypes.TWELVEMCOMPACT.getLabel()	+
				"</th><th colspan=\"2\">" + TimeTableColTypes.COMBINEDTWELVEM.getLabel()	+
				"</th><th colspan=\"2\">" + TimeTableColTypes.ACA7M.getLabel() 	+
				"</th><th colspan=\"2\">" + TimeTableColTypes.ACATP.getLabel() 	+
				"</th><th colspan=\"2\">" + "Overall" 	+
				"</th></tr>\n");

		// Construct the next row
		sb.append("<tr><td  class=\"header\">&nbsp;" 	+
				"</td><td class=\"header\">" + "Tot." 	+
				"</td><td class=\"header\"> Cal." 		+ 
				"</td><td class=\"header\">" + "Tot." 	+ 
				"</td><td class=\"header\"> Cal." 		+ 
				"</td><td class=\"header\">" + "Tot." 	+ 
				"</td><td class=\"header\"> Cal." 		+ 
				"</td><td class=\"header\">" + "Tot." 	+ 
				"</td><td class=\"header\"> Cal." 		+ 
				"</td><td class=\"header\">" + "Tot." 	+ 
				"</td><td class=\"header\"> Cal." 		+ 
				"</td><td class=\"header\">" + "Tot." 	+ 
				"</td><td class=\"header\"> Cal." 		+
				"</td></tr>\n");

		// These locals are built from scratch on every call, so totals never carry over from an
		// earlier build. Every enum constant is seeded with a zero Time so plus below always has a
		// starting value.
		Map<TimeTableColTypes, Time> overallTimeMap = new HashMap<TimeTableColTypes, Time>();
		Map<TimeTableColTypes, Time> overallCalTimeMap = new HashMap<TimeTableColTypes, Time>();

		for(final TimeTableColTypes type : TimeTableColTypes.values())
		{
			overallTimeMap.put(type,  Time.createTime());
			overallCalTimeMap.put(type, Time.createTime());
		}

		for(final ScienceGoal sg : scienceGoalNameMap.keySet())
		{
			// Science Goal name
			String sgName = StringEscapeUtils.escapeHtml4(scienceGoalNameMap.get(sg));


			if(this.badlyConfiguredScienceGoals.containsKey(sg)) {
				
				sb.append("<tr color=\"red\"><td class=\"error\" >" + sgName + "</td>");
				
			} else {
				
				sb.append("<tr><td>" + sgName + "</td>");
			}

			Time totalOverallTime = null;

			Time totalOverallCalTime = null;

			// Total time table
			Map<TimeTableColTypes, Time> totalTimesMap = this.estimatedTotalTimeData.get(sg);

			// Cal time table
			Map<TimeTableColTypes, Time> calibrationTotalTimesMap = this.estimatedCalibrationTimeData.get(sg);


			// The range runs from the first to the last constant, so it covers all six columns in
			// declaration order, matching the header order.
			final EnumSet<TimeTableColTypes> remainingCols = EnumSet.range(TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.OVERALL);

			for(TimeTableColTypes col : remainingCols) 
			{
				Time totalTime = null;
				Time totalCalibTime = null;

				switch(col) 
				{
				case TWELVEMCOMPACT:
				case TWELVEMEXT:
				case ACA7M:
				case ACATP:

					totalTime = totalTimesMap.get(col);
					totalCalibTime = calibrationTotalTimesMap.get(col);

					break;

				case COMBINEDTWELVEM:

					// The combined 12-m column is the sum of the two 12-m configurations; for
					// example, 30 min extended plus 20 min compact shows as 50 min.
					totalTime =
					totalTimesMap.get(TimeTableColTypes.TWELVEMEXT)
						.plus(totalTimesMap.get(TimeTableColTypes.TWELVEMCOMPACT));

					totalCalibTime =
					calibrationTotalTimesMap.get(TimeTableColTypes.TWELVEMEXT)
						.plus(calibrationTotalTimesMap.get(TimeTableColTypes.TWELVEMCOMPACT));
					break;

				case OVERALL:

					// Only the larger of the ACA 7-m and ACA TP times counts towards the overall time
					final Time largerAca7m   = totalTimesMap.get(TimeTableColTypes.ACA7M).isGreaterThan(totalTimesMap.get(TimeTableColTypes.ACATP))?
							totalTimesMap.get(TimeTableColTypes.ACA7M):totalTimesMap.get(TimeTableColTypes.ACATP);
					
					final Time largerCalibAca7m   = calibrationTotalTimesMap.get(TimeTableColTypes.ACA7M).isGreaterThan(calibrationTotalTimesMap.get(TimeTableColTypes.ACATP))?
							calibrationTotalTimesMap.get(TimeTableColTypes.ACA7M):calibrationTotalTimesMap.get(TimeTableColTypes.ACATP);
					
					// Overall time is extended plus compact 12-m time plus the larger ACA column.
					// For example, 1 h + 0.5 h with ACA 7-m 2 h and TP 3 h gives 1 + 0.5 + 3 = 4.5
					// h. When 7-m and TP are equal, isGreaterThan is false and TP is taken, which
					// gives the same sum.
					totalTime = totalTimesMap.get(TimeTableColTypes.TWELVEMEXT).plus(totalTimesMap.get(TimeTableColTypes.TWELVEMCOMPACT)).plus(largerAca7m);
					totalCalibTime = calibrationTotalTimesMap.get(TimeTableColTypes.TWELVEMEXT).plus(calibrationTotalTimesMap.get(TimeTableColTypes.TWELVEMCOMPACT)).plus(largerCalibAca7m);

					Log.logger(ProjectTimeEstimateSummary.class).finest("Total Result: totalTime : " + totalTime + " , totalCalibTime :" + totalCalibTime);
				
					// The goal's overall total is kept separately as a deep copy, keyed by goal,
					// for getOverallSGTimeMap.
					overallSGTimeMap.put(sg, totalTime.deepCopy());

					break;

				default:
					// Cannot be reached while the range above covers only the constants handled by
					// the cases.
					throw new RuntimeException("Unknown column type specified");

				}

				// Column totals add each goal's cell value, so the Overall/Overall cell is the sum
				// of the per-goal overall times. For example, 4.5 h and 2 h give 6.5 h, rather
				// than a figure recomputed from the other column totals.
				overallTimeMap.put(col, overallTimeMap.get(col).plus(totalTime));
				overallCalTimeMap.put(col, overallCalTimeMap.get(col).plus(totalCalibTime));

				sb.append("<td>" + formatTime(totalTime)  + "</td>" + 
						"<td>" + formatTime(totalCalibTime)	+ "</td>");
			}
			
			sb.append("</tr>");
			
		}

		sb.append("<tr><td  class=\"overall\">Overall</td>");

		// Uses the same range as the per-goal rows, so the total cells line up under the same
		// headers.
		for(TimeTableColTypes col : EnumSet.range(TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.OVERALL)) 
		{
			Time overallTime 	= overallTimeMap.get(col);
			Time overallCalTime = overallCalTimeMap.get(col);

			sb.append("<td class=\"overall\">" + formatTime(overallTime) + "</td>"
					+ "<td class=\"overall\">" + formatTime(overallCalTime) + "</td>");

		}




		sb.append("</tr>\n");





		sb.append("</table>\n");

		// The second table has three volume columns followed by three rate columns, one for each
		// DataTableColTypes constant.
		sb.append("<h1>Data Volumes and Data Rates</h1>\n");
		sb.append("<table>\n");
		sb.append("<tr><th>" 
				+ "Science Goal" 
				+ "</th><th colspan=\"3\"> Data Volume "
				+ "</th> <th colspan=\"3\"> Avg. Data Rate" 
				+ "</th></tr>\n");


		sb.append("<tr><td  class=\"header\">&nbsp;" 	+
				"</td><td class=\"header\">" + DataTableColTypes.TWELVEM.getLabel() 	+
				"</td><td class=\"header\">" +  DataTableColTypes.ACA7M.getLabel() 	+
				"</td><td class=\"header\">" + DataTableColTypes.ACATP.getLabel() 	+
				"</td><td class=\"header\">" + DataTableColTypes.TWELVEM.getLabel() +
				"</td><td class=\"header\">" + DataTableColTypes.ACA7M.getLabel() 	+
				"</td><td class=\"header\">" + DataTableColTypes.ACATP.getLabel() 		+
				"</td></tr>\n");


		// Seeded with zero values for the same reason as the time totals: plus below always has a
		// starting value.
		Map<DataTableColTypes, DataRate> overallDatarates = new HashMap<DataTableColTypes, DataRate>();
		Map<DataTableColTypes, StorageVolume> overallVolumes = new HashMap<DataTableColTypes, StorageVolume>();

		for(DataTableColTypes oCol : DataTableColTypes.values()) 
		{
			overallDatarates.put(oCol, DataRate.createDataRate());
			overallVolumes.put(oCol, StorageVolume.createStorageVolume());
		}

		for(final ScienceGoal sg : scienceGoalNameMap.keySet())
		{


			// Science Goal name
			String sgName = 
					StringEscapeUtils.escapeHtml4(scienceGoalNameMap.get(sg));

			if(this.badlyConfiguredScienceGoals.containsKey(sg)) {
				
				sb.append("<tr class=\"td.error\" color=\"red\"><td class=\"error\" >" + sgName + "</td>\n");
			} else {
				
				sb.append("<tr><td>" + sgName + "</td>");
			}

			// Each listed goal needs entries in both maps for all three column types. A missing
			// map or key leads to a NullPointerException in the formatters, because their
			// parameters are @NonNull.
			Map<DataTableColTypes, StorageVolume> confDataVolumeMap 	= this.estimatedDataVolume.get(sg);
			Map<DataTableColTypes, DataRate> 	  confDataRateMap 		= this.estimatedDataRates.get(sg);
			
			sb.append("<td>" + formatStorageVolume(confDataVolumeMap.get(DataTableColTypes.TWELVEM)) 	+ "</td>"
					+ "<td>" + formatStorageVolume(confDataVolumeMap.get(DataTableColTypes.ACA7M)) 		+ "</td>"
					+ "<td>" + formatStorageVolume(confDataVolumeMap.get(DataTableColTypes.ACATP)) 		+ "</td>"
					+ "<td>" + formatDataRate(confDataRateMap.get(DataTableColTypes.TWELVEM)) 			+ "</td>"
					+ "<td>" + formatDataRate(confDataRateMap.get(DataTableColTypes.ACA7M)) 				+ "</td>"
					+ "<td>" + formatDataRate(confDataRateMap.get(DataTableColTypes.ACATP)) 				+ "</td></tr>\n");

			// Sum up for the overall row
			for(DataTableColTypes oCol : DataTableColTypes.values()) 
			{
				// Rates and volumes of all goals are summed per column, but only the volume totals
				// are shown in the Overall row.
				overallDatarates.put(oCol, overallDatarates.get(oCol).plus(confDataRateMap.get(oCol)));
				overallVolumes.put(oCol, overallVolumes.get(oCol).plus(confDataVolumeMap.get(oCol)));
			}

		}

		// The Overall row shows summed volumes, while the three rate cells are left blank with
		// non-breaking spaces.
		sb.append("<tr><td class=\"header\">Overall</td>"  	
				+ "<td class=\"header\">" + formatStorageVolume(overallVolumes.get(DataTableColTypes.TWELVEM)) + 
				"</td><td class=\"header\">" + formatStorageVolume(overallVolumes.get(DataTableColTypes.ACA7M)) +
				"</td><td class=\"header\">" + formatStorageVolume(overallVolumes.get(DataTableColTypes.ACATP).convertToFriendlyUnit()) +
				"</td><td class=\"header\"> &nbsp;"+
				"</td><td class=\"header\"> &nbsp; "+
				"</td><td class=\"header\"> &nbsp; "+
				"</td></tr>\n");

		sb.append("</table></center></body></html>\n");

		// Publishes the time totals only after both tables are built, so an exception partway
		// through leaves the previous totals in place.
		this.overallTimeMap = overallTimeMap;

		return sb.toString();
	}

	/**
	 * Constant order matters: build iterates a range from TWELVEMEXT to OVERALL, and that order
	 * must match the header columns.
	 */
	public enum TimeTableColTypes
	{
		TWELVEMEXT("12-m (1)"),
		TWELVEMCOMPACT("12-m (2)"),
		COMBINEDTWELVEM("12-m (1+2)"),
		ACA7M("ACA 7-m"),
		ACATP("ACA TP"),
		OVERALL("Overall");

		private final String label;

		private TimeTableColTypes(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return this.label;
		}
	}

	/**
	 * The per-goal volume and rate tables are both keyed by these three columns, and build
	 * iterates values() to sum them.
	 */
	protected enum DataTableColTypes
	{
		TWELVEM("12-m (1+2)"),
		ACA7M("ACA 7-m"),
		ACATP("ACA TP");

		private final String label;

		private DataTableColTypes(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return this.label;
		}
	}

	/**
	 * Returns null until build has run, because the field starts as an empty map.
	 */
	public Time getOverallTime()
	{
		return this.overallTimeMap.get(TimeTableColTypes.OVERALL);
	}

	/**
	 * Returns the live map, not a copy, so callers can fill in estimates through it before calling
	 * build.
	 */
	public Map<ScienceGoal, Map<TimeTableColTypes, Time>> getEstimatedTotalTimeData()
	{
		return estimatedTotalTimeData;
	}

	/**
	 * Reflects the totals from the last build, or an empty map before any build.
	 */
	public Map<TimeTableColTypes, Time> getOverallTimeMap()
	{
		return overallTimeMap;
	}

	/**
	 * Holds one entry per goal processed by any build so far.
	 */
	public Map<ScienceGoal, Time> getOverallSGTimeMap()
	{
		return overallSGTimeMap;
	}


}
