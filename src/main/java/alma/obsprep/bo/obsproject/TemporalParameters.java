/*
 * Adds date handling to temporal parameters that are stored as strings, converting them to and
 * from UTC ZonedDateTime values through one shared millisecond pattern. The gettrue readers return
 * null for empty or unparsable text, logging a warning for unparsable text. The plain getters
 * replace a missing value with the current UTC second and write it back, so reading can change the
 * stored data. The object also serves as its own summary-table row.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TemporalParametersT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.data.TemporalParametersData;
import alma.obsprep.ot.editors.misc.TemporalParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Time;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TemporalParameters extends TemporalParametersData implements SummaryTableRow{

	/**
	 * Created once per instance and bound to this object; getSummaryTableColumns returns this same
	 * instance on every call.
	 */
	private final SummaryTableColumns summaryTableColumns = new TemporalParametersSummaryTableColumns(this);

	public TemporalParameters(TemporalParametersT xmlData) {
		super(xmlData);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();

		// A new instance starts with zero allowed margin and zero repeats; LST bounds are empty
		// strings rather than null.
		setAllowedMargin(Time.createTime(0, Time.UNIT_MIN));
		setRepeats(0);
		setLSTMin("");
		setLSTMax("");
	}
	
	/**
	 * The Z is quoted literal text, not a zone field, so parsing yields a time with no offset, and
	 * exactly three fraction digits are required.
	 */
	private static final DateTimeFormatter almaDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	public static ZonedDateTime convertStringToDate(String dateTimeAsString) throws DateTimeParseException {
		LocalDateTime localDateTime = LocalDateTime.parse(dateTimeAsString, almaDateFormat);
		// The parsed wall-clock time is taken as UTC; text not matching the pattern throws
		// DateTimeParseException to the caller.
		ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneOffset.UTC);
		return zonedDateTime;
	}

	public static String convertDateToString(ZonedDateTime time) throws DateTimeException {
		// No zone conversion happens: a time in another zone is written with its own local fields,
		// still gets the Z suffix, and loses digits below milliseconds.
		return time.format(almaDateFormat);
	}
	
	/**
	 * splitting Start time view of data model to help date picking by the
	 * user
	 */

	public ZonedDateTime gettrueStartTimeInDate() {

		String startTime = this.gettrueStartTime();
		// Null or empty means unset and returns null without logging; only non-empty malformed
		// text reaches the warning below.
		if (null == startTime || startTime.isEmpty()) {
			return null;
		}

		try {
			ZonedDateTime startZonedDateTime = convertStringToDate(startTime);

			return startZonedDateTime;
		} catch (DateTimeParseException e) {
			String message = "Unexpected start time format : " + e.getMessage();
			Log.logger(this).warning(message);
			return null;
		}
	}

	public void setStartTimeInDate(ZonedDateTime newDate) {
		// newDate must not be null, since formatting it would throw a NullPointerException.
		String newStartTime = convertDateToString(newDate);
		this.setStartTime(newStartTime);
	}

	public static ZonedDateTime nowInUTC() {
		ZonedDateTime nowInUtc = ZonedDateTime.now(ZoneOffset.UTC);
		// With nanoseconds cleared, the value formats with .000 and parses back to the same
		// instant.
		return nowInUtc.withNano(0); // without nanoseconds
	}

	/**
	 * Return the start time as a Date (i.e. zoned in UTC) after encapsulating
	 * the formating details. An unset start time is set to the current UTC time.
	 */
	public ZonedDateTime getStartTimeInDate() {

		ZonedDateTime startTime = gettrueStartTimeInDate();
		// An unset or unparsable start time is replaced by now and stored, so malformed text is
		// overwritten rather than kept.
		if (null == startTime) {
			startTime = nowInUTC();
			setStartTimeInDate(startTime);

		}
		return startTime;
	}

	public ZonedDateTime gettrueEndTimeInDate() {

		String endTime = this.gettrueEndTime();
		if (null == endTime || endTime.isEmpty()) {
			return null;
		}

		try {
			ZonedDateTime endZonedDateTime = convertStringToDate(endTime);

			return endZonedDateTime;
		} catch (DateTimeParseException e) {
			String message = "Unexpected end time format : " + e.getMessage();
			Log.logger(this).warning(message);
			return null;
		}

	}

	public ZonedDateTime getEndTimeInDate() {

		ZonedDateTime endTime = gettrueEndTimeInDate();
		// The end time uses the same fallback, so when both are unset and read together they can
		// end up nearly equal.
		if (null == endTime) {
			endTime = nowInUTC();
			setEndTimeInDate(endTime);

		}
		return endTime;
	}

	public void setEndTimeInDate(ZonedDateTime newDate) {
		String newEndTime = convertDateToString(newDate);
		this.setEndTime(newEndTime);
	}

	@Override
	public SummaryTableColumns getSummaryTableColumns() {
		return this.summaryTableColumns;
	}
}
