/*
 * Turns one already-split line of comma-separated text into a TemporalParameters row with UTC
 * start and end dates and a default allowed margin, and passes it to the inherited add.
 * ColumnIndexEnumeration fixes where each date sits in the line and is shared with the summary
 * columns class. Each failure first shows an error dialog through GUIUtilities.error and then
 * throws IllegalArgumentException, so callers see a single exception type.
 */
package alma.obsprep.ot.editors.misc;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Time;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TimingConstraintsTableLoader extends SummaryTableRowsLoader {

	public enum ColumnIndexEnumeration {
		COL_STARTDATE(0),
		COL_ENDDATE(1);		
		private final int columnIndex;
		
		public int getColumnIndex() {
			return columnIndex;
		}
		ColumnIndexEnumeration(int index) {
			columnIndex = index;
		}
		/**
		 * A linear search over the two constants; an index matching neither throws rather than
		 * returning null.
		 */
		public static ColumnIndexEnumeration findColumnIndex(int columnIndex) {
			for(ColumnIndexEnumeration item : ColumnIndexEnumeration.values()) {
				if(columnIndex == item.getColumnIndex()) {
					return item;
				}
			}
			throw new IllegalArgumentException("Unable to find index in the enumeration: " + columnIndex);
		}
	};
	
	private static ZonedDateTime parseDates(String dtString){
	     LocalDateTime ldt;
	     DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	     DateTimeFormatter formatter2Digits = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
	     // The quoted pattern literal is 21 characters long, so 21 - 2 = 19 selects the seconds
	     // format, as in "2014-10-01T09:30:55". Any other length uses the minutes format, as in
	     // "2014-10-01T09:30" (16 characters). A string that fits neither pattern throws
	     // DateTimeParseException.
	     if(dtString.length() == "yyyy-MM-dd'T'HH:mm:ss".length() - 2){//2-digits number of seconds
	         ldt = LocalDateTime.parse(dtString, formatter);
	     }else{//no seconds at all
	         ldt = LocalDateTime.parse(dtString, formatter2Digits);
	     }
	     // The local date-time is read as UTC, with no zone conversion.
	     return ldt.atZone(ZoneOffset.UTC);
	}
	
	private final static AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	/**
	 * This is half of the minimum advised margin in days, truncated by the int cast. For example,
	 * 3 days gives 1.5, which becomes 1. Any advised margin under 2 days becomes 0.
	 */
	private final static int DEFAULT_TIME_MARGIN = //setting default margin at 1/2 of the minimum advised available
	        (int)(almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D)/2.0);
	protected static final int EXPECTED_COLS = ColumnIndexEnumeration.values().length;	
	@Override
	public void parse(String[] separatedStrs, StringBuilder errMsg) {
		// Fewer than two fields raises a dialog and an exception with no message. Fields beyond
		// the first two are ignored.
		if(separatedStrs.length < EXPECTED_COLS) {
		    GUIUtilities.error(null, "<html>Input file format is invalid.<br>"
                    + "<br>Please ensure each line in your file contains comma-separated values with column order:"
                    + "<ol><li>Start Date</li><li>End Date</li></ol><br>"
                    + "<i>The dates should be in the format YYYY-MM-DDThh:mm:ss eg.</i>2014-10-01T12:22:14,"
                    + " 2014-11-01T14:06:14 </html>");
		    throw new IllegalArgumentException();
		}
		ZonedDateTime startDate = null;
		ZonedDateTime endDate = null;
		TemporalParameters timingConstraints = TemporalParameters.createTemporalParameters();
		
		// Start Date
		try {
		    startDate = parseDates(separatedStrs[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
	    } catch(IllegalArgumentException ex) {
	        GUIUtilities.error(null, "Unable to determine start date: "
	                + separatedStrs[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
	        throw new IllegalArgumentException(ex);
	    } catch(DateTimeParseException ex) {
	        GUIUtilities.error(null, "Unable to parse start date: "
	                + separatedStrs[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
	        throw new IllegalArgumentException(ex);
	    }
		
		// End Date
		try {
            endDate = parseDates(separatedStrs[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
		} catch(IllegalArgumentException ex) {
	        GUIUtilities.error(null, "Unable to determine end date: "
	                + separatedStrs[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
	        throw new IllegalArgumentException(ex);
		} catch(DateTimeParseException ex) {
            GUIUtilities.error(null, "Unable to parse end date: "
                    + separatedStrs[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
            throw new IllegalArgumentException(ex);
		}
		// The dates are set only after both have parsed, so a bad end date leaves no row added.
		timingConstraints.setStartTimeInDate(startDate);
		timingConstraints.setEndTimeInDate(endDate);
		
		timingConstraints.setAllowedMargin(Time.createTime(DEFAULT_TIME_MARGIN, Time.UNIT_D));
	
		// This is reached only when both dates parse, so each valid line adds exactly one row.
		add(timingConstraints);
	}
}
