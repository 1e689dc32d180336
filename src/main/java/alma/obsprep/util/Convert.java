package alma.obsprep.util;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Pattern;

import static java.util.Calendar.*;

/**
 * Functions for converting between formats of celestial coordinates.
 * <p>
 * The format <code>DDMMSS</code>, denotes degrees (or hours), minutes,
 * seconds, where the separator is a colon <code>:</code>; seconds
 * include a decimal point and three decimal places for the value of
 * milliseconds, the optionally milliarcseconds.
 */
public final class Convert {
	
	public static final int DECIMAL_PLACES_ACCURACY = 3;
	public static final double HOURS_TO_DEGREES = 360.0 / 24.0;
	/**
	 * 90 degrees is 324,000,000 milliarcseconds.
	 */
	public static final double MAX_MILLISECS_DEC = 90 * 3600 * 1000;
	/**
	 * Largest RA in milliarcseconds: 23:59:59.999 is 86,399,999 ms of time, and times 15 that
	 * gives 1,295,999,985.
	 */
	public static final double MAX_MILLISECS_RA = 1.295999985E09;
	public static final int MILLISECS_PER_SEC = 1000;
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int MINUTES_PER_DEGREE = 60;
	public static final int MINUTES_PER_HOUR = 60;
	public static final int DEC_MAX_DEGREES = 90;
	public static final int RA_MAX_HOURS = 24;
	public static final int MILLISECS_PER_MINUTE = MILLISECS_PER_SEC
			* SECONDS_PER_MINUTE;
	/**
	 * One hour or one degree in milliseconds: 3,600,000.
	 */
	public static final int MILLISECS_PER_UNIT = MILLISECS_PER_MINUTE
			* MINUTES_PER_HOUR;
	public static final int FW_BEFORE = 2;
	public static final int FW_AFTER = 3;
	public static final BigDecimal BD_MILLISECS_PER_UNIT = BigDecimal
			.valueOf(MILLISECS_PER_UNIT);
	public static final BigDecimal BD_MILLISECS_PER_MINUTE = BigDecimal
			.valueOf(MILLISECS_PER_MINUTE);
	public static final BigDecimal BD_MILLISECS_PER_SEC = BigDecimal
			.valueOf(MILLISECS_PER_SEC);

	private Convert() {
	}

	/**
	 * Degrees arrive as a magnitude with the sign passed separately, so +90 and -90 meet the same
	 * limit. At 90 degrees only exactly 90:00:00.000 is allowed.
	 */
	private static void checkBoundsDDMMSS(int sign, int degrees, int minutes,
			int seconds, int millis) throws InvalidCoordException {
		if (degrees > DEC_MAX_DEGREES || minutes >= MINUTES_PER_DEGREE
				|| seconds >= SECONDS_PER_MINUTE || millis >= MILLISECS_PER_SEC) {
			throw new InvalidCoordException(
					"Illegal DD:MM:SS value: "
							+ valuesToString(sign, degrees, minutes, seconds,
									millis));
		}
		if (degrees == DEC_MAX_DEGREES) {
			if (minutes > 0 || seconds > 0 || millis > 0) {
				throw new InvalidCoordException(
						"Illegal DD:MM:SS value: "
								+ valuesToString(sign, degrees, minutes,
										seconds, millis));
			}
		}
	}

	/**
	 * RA must be non-negative and below 24 hours.
	 */
	private static void checkBoundsHHMMSS(int sign, int hours, int minutes,
			int seconds, int millis) throws InvalidCoordException {
		if (sign < 0 || hours >= RA_MAX_HOURS || minutes >= MINUTES_PER_HOUR
				|| seconds >= SECONDS_PER_MINUTE || millis >= MILLISECS_PER_SEC) {
			throw new InvalidCoordException("Invalid HH:MM:SS.SSS value: "
					+ valuesToString(sign, hours, minutes, seconds, millis));
		}
	}

	/**
	 * Return a string that represents a time in the format
	 * <code>"-HHMMSS.SSS"</code>. Hours may be greater than 23.
	 */
	public static String convertToXXMMSS(long millis) {
		// Hours are not wrapped at 24, and the output has no separators. For example, 90,000,000
		// gives "250000.000" and -3,723,004 gives "-010203.004".
		String sign = "";
		if (millis < 0) {
			sign = "-";
			millis = -millis;
		}
		long msecs = millis % 1000;
		long rem = millis / 1000;
		long secs = rem % 60;
		rem = rem / 60;
		long minutes = rem % 60;
		rem = rem / 60;
		long hours = rem;

        return sign + TextUtils.zeroPadded(2, hours)
        + TextUtils.zeroPadded(2, minutes)
        + TextUtils.zeroPadded(2, secs) + "."
        + TextUtils.zeroPadded(3, msecs);
	}

	/**
	 * Convert a Dec value in format DDMMSS (left aligned) to decimal degrees.
	 * Valid input format example: <code>"+80:00:00.000"</code>. It is assumed
	 * that <code>""</code> is invalid and <code>"+"</code> and
	 * <code>"-"</code> equate to zero. The optional sign indicates whether to
	 * expect a positive or negative offset.
	 * 
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static double DDMMSSToDeg(String ddmmss)
			throws InvalidCoordException, NumberFormatException {
		return DDMMSSToMilliarcsec(ddmmss) / (MILLISECS_PER_UNIT);
	}

	/**
	 * Convert a Dec value in format DDMMSS (left aligned) to milliarcseconds.
	 * Valid input format example: <code>"+80:00:00.000"</code>. It is assumed
	 * that <code>""</code> is invalid and <code>"+"</code> and
	 * <code>"-"</code> equate to zero. The optional sign indicates whether to
	 * expect a positive or negative offset.
	 * 
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static double DDMMSSToMilliarcsec(String ddmmss)
			throws InvalidCoordException, NumberFormatException {
		return stringToMilliarcsec(ddmmss, false, false);
	}

	/**
	 * Convert a RA value in format HHMMSS (left aligned) to decimal degrees.
	 * Valid input format example: <code>"1:37:11.123"</code>. It is assumed
	 * that <code>""</code> is invalid and <code>"+"</code> and
	 * <code>"-"</code> equate to zero. The optional sign indicates whether to
	 * expect a positive or negative offset.
	 * 
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static double HHMMSSToDeg(String hhmmss)
			throws InvalidCoordException, NumberFormatException {
		// The RA value is already scaled by 15, so dividing by 3,600,000 yields degrees: "1:00:00"
		// gives 54,000,000 / 3,600,000 = 15.0.
		return HHMMSSToMilliarcsec(hhmmss) / MILLISECS_PER_UNIT;
	}

	/**
	 * Convert a RA value in format HHMMSS (left aligned) to milliarcseconds.
	 * Valid input format example: <code>"1:37:11.123"</code>. It is assumed
	 * that <code>""</code> is invalid and <code>"+"</code> and
	 * <code>"-"</code> equate to zero. The optional sign indicates whether to
	 * expect a positive or negative offset.
	 * 
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static double HHMMSSToMilliarcsec(String hhmmss)
			throws InvalidCoordException, NumberFormatException {
		return stringToMilliarcsec(hhmmss, true, false);
	}

	/**
	 * Convert time value in format HHMMSS (left aligned) to seconds.
	 * 
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static double HHMMSSToSec(String hhmmss) throws InvalidCoordException,
			NumberFormatException {
		return stringToMilliarcsec(hhmmss, false, true) / MILLISECS_PER_SEC;
	}

	/**
	 * True if a given Dec value is valid.
	 */
	public static boolean isValidDec(long masec) {
		return -MAX_MILLISECS_DEC <= masec && masec <= MAX_MILLISECS_DEC;
	}

	/**
	 * True if a given value is a declination expressed in milliarcseconds.
	 */
	public static boolean isValidDec(BigDecimal masec) {
		// compareTo(...) != 1 means "not greater than", so both bounds are inclusive.
		return BigDecimal.valueOf(MAX_MILLISECS_DEC).negate().compareTo(masec) != 1
				&& masec.compareTo(BigDecimal.valueOf(MAX_MILLISECS_DEC)) != 1;
	}

	/**
	 * True if a given RA value is valid.
	 */
	public static boolean isValidRA(long masec) {
		return 0L <= masec && masec <= MAX_MILLISECS_RA;
	}

	/**
	 * True if a given value is a right ascension expressed in milliarcseconds.
	 */
	public static boolean isValidRA(BigDecimal masec) {
		// The upper bound here is MAX_MILLISECS_RA + 1, one above the bound of the long overload.
		return BigDecimal.ZERO.compareTo(masec) != 1
				&& masec.compareTo(BigDecimal.valueOf(MAX_MILLISECS_RA + 1)) != 1;
	}

	/**
	 * Convert a Dec value in decimal degrees to format DDMMSS. Example: <code>
	 * -00:01:52.621</code>.
	 * 
	 * @throws OutOfRangeException If the number is too large.
	 */
	public static String degToDDMMSS(double deg) throws OutOfRangeException,
			InvalidCoordException {
		// Degrees times 3,600,000, rounded half-up to three decimals of a milliarcsecond.
		BigDecimal masec = BigDecimal.valueOf(deg).multiply(
				BigDecimal.valueOf(MILLISECS_PER_UNIT)).setScale(
				DECIMAL_PLACES_ACCURACY, BigDecimal.ROUND_HALF_UP);
		return milliarcsecToString(masec, false, false);
	}

	/**
	 * Convert a RA value in decimal degrees to format HHMMSS. Example: <code>
	 * -00:01:52.621</code>.
	 * 
	 * @throws OutOfRangeException If the number is too large.
	 */
	public static String degToHHMMSS(double deg) throws OutOfRangeException,
			InvalidCoordException {
		BigDecimal masec = BigDecimal.valueOf(deg).multiply(
				BigDecimal.valueOf(MILLISECS_PER_UNIT)).setScale(
				DECIMAL_PLACES_ACCURACY, BigDecimal.ROUND_HALF_UP);
		return milliarcsecToString(masec, true, false);
	}

	/**
	 * Convert Dec in milliarcsec to a string in format DDMMSS.SSS.
	 * Example: <code>-00:01:03.456</code>.
	 * 
	 * @throws OutOfRangeException
	 *             If the number is too large.
	 */
	public static String milliarcsecToDDMMSS(double masecD)
			throws OutOfRangeException, InvalidCoordException {
		BigDecimal masec = BigDecimal.valueOf(masecD);
		return milliarcsecToString(masec, false, false);
	}

	/**
	 * Convert RA in milliarcsec to a string in format HHMMSS.SSS. Example:
	 * <code>2:14:27.879</code>.
	 * 
	 * @throws OutOfRangeException
	 *             If the number is too large.
	 */
	public static String milliarcsecToHHMMSS(double masecD)
			throws OutOfRangeException, InvalidCoordException {
		BigDecimal masec = BigDecimal.valueOf(masecD);
		return milliarcsecToString(masec, true, false);
	}

	/**
	 * Formats milliarcseconds as "UU:MM:SS.fff". For RA the value is first divided by 15, so units
	 * are hours. Non-negative values start with a space instead of a sign.
	 */
	public static String milliarcsecToString(BigDecimal masec, boolean ra,
			boolean canExceedMax) throws OutOfRangeException,
			InvalidCoordException {
		// Check the value range unless exceeding the maximum is allowed.
		if (!canExceedMax) {
			if (ra) {
				if (!isValidRA(masec)) {
					throw new InvalidCoordException("Invalid masec RA: " + masec);
				}
			} else {
				if (!isValidDec(masec)) {
					throw new InvalidCoordException("Invalid masec Dec: " + masec);
				}
			}
		}
		// RA is converted from degrees to hours before splitting into units.
		MathContext mc = MathContext.DECIMAL128;
		// DecimalFormat takes the default locale's symbols, so the decimal separator follows that
		// locale.
		DecimalFormat sf = new DecimalFormat();
		sf.setMinimumIntegerDigits(2); // seconds, minutes/degrees and hours
		// Seconds are truncated, so a value just below 60 never prints as 60.
		sf.setRoundingMode(RoundingMode.DOWN);
		BigDecimal absMillis;
		if (ra) {
			absMillis = masec.divide(BigDecimal.valueOf(HOURS_TO_DEGREES), mc);
			// RA seconds show four decimals, Dec seconds three.
			sf.setMinimumFractionDigits(4);
		} else {
			absMillis = new BigDecimal(masec.toString());
			sf.setMinimumFractionDigits(3);
		}
		char sign = ' ';
		if (absMillis.compareTo(BigDecimal.ZERO) < 0) {
			sign = '-';
			absMillis = absMillis.negate();
		}
		// Find units and remainder.
		BigDecimal units = absMillis.divideAndRemainder(BD_MILLISECS_PER_UNIT,
				mc)[0];
		absMillis = absMillis.subtract(units
				.multiply(BD_MILLISECS_PER_UNIT));
		// Find minutes and remainder.
		BigDecimal minutes = absMillis.divideAndRemainder(
				BD_MILLISECS_PER_MINUTE, mc)[0];
		absMillis = absMillis.subtract(minutes
				.multiply(BD_MILLISECS_PER_MINUTE));
		// Find seconds.
		BigDecimal seconds = absMillis.divide(BD_MILLISECS_PER_SEC, mc);

		return sign
				+ TextUtils.zeroPadded(2, units.intValue()) + ":"
				+ TextUtils.zeroPadded(2, minutes.intValue()) + ":"
				+ sf.format(seconds);
	}

	/**
	 * Normalize a string representing a declination value, to a string in the
	 * format DD:MM:SS.SSS.
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static String normalizeDec(String dec)
			throws OutOfRangeException, InvalidCoordException,
			NumberFormatException {
		double masec = DDMMSSToMilliarcsec(dec);
		return milliarcsecToDDMMSS(masec);
	}

	/**
	 * Normalize a string representing a RA value, to a string in the format
	 * HH:MM:SS.SSS.
	 * @raises InvalidCoordException If the string does not represent a valid
	 *             number of seconds.
	 * @raises NumberFormatException If the decimal string does not parse two
	 *             unsigned numbers.
	 */
	public static String normalizeRa(String ra)
			throws OutOfRangeException, InvalidCoordException,
			NumberFormatException {
		double masec = HHMMSSToMilliarcsec(ra);
		return milliarcsecToHHMMSS(masec);
	}

	/**
	 * Return the number <i>v</i> rounded to the specified number of <i>places</i>.
	 */
	public static double round(double v, int places) {
		// Rounds half away from zero: round(-1.25, 1) gives -12.5 - 0.5 = -13, then -1.3. The
		// scaled value must fit in an int because of the cast.
		double p = 1.0;
		for (int i = 1; i <= places; i++) {
			p = p * 10.0;
		}
		v *= p;
		double getIt = (v >= .0) ? (v + .5) : (v - 0.5);
		return (int)(getIt) / p;
	}

	/**
	 * @param seconds
	 *            The number of seconds to convert.
	 * @throws OutOfRangeException
	 * @throws InvalidCoordException
	 */
	public static String secToHHMMSS(long seconds) throws OutOfRangeException,
			InvalidCoordException {
		BigDecimal masec = BigDecimal.valueOf(seconds).multiply(
				BigDecimal.valueOf(MILLISECS_PER_SEC));
		// With ra=false the total is split straight into hours, minutes and seconds, and the range
		// check is skipped, so more than 90 hours is accepted. For example, 3661 becomes 3,661,000
		// and " 01:01:01.000".
		return milliarcsecToString(masec, false, true);
	}

	/**
	 * Parses the colon form or the colon-free form and returns milliarcseconds; RA time is
	 * multiplied by 15. Example "1:37:11.123": 5,831,123 ms times 15 gives 87,466,845.
	 */
	private static double stringToMilliarcsec(String ddmmss, boolean ra,
			boolean canExceedMax) throws InvalidCoordException,
			NumberFormatException {
		try {
			int units;
			int minutes = 0;
			int seconds = 0;
			int millis = 0;

			// Remove whitespace.
			ddmmss = ddmmss.trim();

			// Remove leading "+" sign.
			if (ddmmss.startsWith("+")) {
				ddmmss = ddmmss.substring(1);
			}

			// Without colons the components are written without separators.
			if (ddmmss.indexOf(':') == -1) {
				return stringToMilliarcsecNoColons(ddmmss, ra, canExceedMax);
			}

			// Later nextToken calls replace the delimiter set for the rest of this tokenizer.
			// Seconds stop at '.', ',' or ':', and the fraction may follow either '.' or ','.
			StringTokenizer tokenizer = new StringTokenizer(ddmmss, " :");
			String bigStr = tokenizer.nextToken();
			// The sign comes from the leading "-" of the text, not from the parsed number. That
			// keeps "-0:30:00" negative, although parseInt("-0") is 0.
			int sign = 1;
			if (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				minutes = Integer.parseInt(token);
				if (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken(": ,.");
					seconds = Integer.parseInt(token);
					if (tokenizer.hasMoreTokens()) {
						token = tokenizer.nextToken(".,");
                        // The fraction is padded with zeros and cut to three digits, so ".5" gives
                        // 500 ms and ".12345" gives 123 ms.
                        for (int i = 1; i <= 3; i++) {
							token += "0";
						}
						millis = Integer.parseInt(token.substring(0, 3));
					}
				}
			}
			if (bigStr.startsWith("-")) {
				sign = -1;
				units = -Integer.parseInt(bigStr);
			} else {
				units = Integer.parseInt(bigStr);
			}
			if (!canExceedMax) {
				if (ra) {
					checkBoundsHHMMSS(sign, units, minutes, seconds, millis);
				} else {
					checkBoundsDDMMSS(sign, units, minutes, seconds, millis);
				}
			}
			double value = sign
					* ((units * MILLISECS_PER_UNIT)
							+ (minutes * MILLISECS_PER_MINUTE)
							+ (seconds * MILLISECS_PER_SEC) + millis);
			if (ra) {
				value *= HOURS_TO_DEGREES;
			}
			return value;
		} catch (NumberFormatException e) {
			// The exception is rethrown with the offending text quoted in the message.
			throw new NumberFormatException("Invalid number: '" + e.getMessage()
					+ "'");
		}
	}

	/**
	 * Colon-free form: the integer part is read at fixed positions, two digits each for units,
	 * minutes and seconds. For example, "013711.5" is 01:37:11 plus 500 ms. A padded integer part
	 * longer than six characters is rejected.
	 */
	private static double stringToMilliarcsecNoColons(String ddmmss, boolean ra,
			boolean canExceedMax) throws InvalidCoordException,
			NumberFormatException {

		String hhStr;
		String mmStr;
		String secStr;
		String msecStr;
		String decimalString;
		String parsedString;

		double value = 0;
		int sign = -1;
		int units = -1;
		int minutes;
		int seconds;
		int millis;

		int t_j;
		int t_iLen;

		String bigStr = null;
		
		// Prime.
		String intPart = null;
		// With no decimal point the milliseconds stay 0.
		String fractPart = "000";
		int decimalPos = 0;
		int sPos = 0;

		// Remove whitespace.
		ddmmss = ddmmss.trim();

		// Check whether a decimal point was specified.
		decimalPos = ddmmss.indexOf('.');
		t_iLen = ddmmss.length();

		// If no decimal, use string length for decimal location.
		if (decimalPos == -1) {
			decimalPos = t_iLen;
		}
		
		// Check sign.
		if (ddmmss.startsWith("-")) {
			sPos = 1;
			sign = -1;
		} else {
			sPos = 0;
			sign = 1;
		}

		intPart = ddmmss.substring(sPos, decimalPos).trim();

		// With a fractional part the integer part is padded on the left.
		if (decimalPos < t_iLen) {
			// Digits past the third decimal are dropped, not rounded.
			fractPart = ddmmss.substring(decimalPos + 1, t_iLen) + "000";
			parsedString = TextUtils.padded("000000", 6, intPart);
		} else {
			// No decimals, do simple parsing.
			// If length == 1 then the first digit is the units (any
			// zero value is assumed).
			if (intPart.length() == 1) {
				// A single digit is read as the units field, so "5" means 5 units.
				intPart = "0" + intPart;
			}
			parsedString = TextUtils.rightpadded("000000", 6, intPart);
		}
		
		// We have assured millisecond precision on the string, so we are w/ 6
		// chars now.
		t_j = 3;
		decimalString = fractPart.substring(0, t_j);

		if (parsedString.length() > 6) {
			throw new InvalidCoordException("String too long: '" + ddmmss + "'");
		}

		// Parse components.
		hhStr = parsedString.substring(0, 2);
		mmStr = parsedString.substring(2, 4);
		secStr = parsedString.substring(4, 6);
		msecStr = decimalString;

		try {
			units = Integer.parseInt(hhStr);
		} catch (NumberFormatException e) {
			throw new NumberFormatException(e.getMessage());
		}
		minutes = Integer.parseInt(mmStr);
		seconds = Integer.parseInt(secStr);
		try {
			millis = Integer.parseInt(msecStr);
		} catch (NumberFormatException e) {
			throw new NumberFormatException(e.getMessage());
		}
		
		// Possibly verify numbers.
		if (!canExceedMax) {
			if (ra) {
				checkBoundsHHMMSS(sign, units, minutes, seconds, millis);
			} else {
				checkBoundsDDMMSS(sign, units, minutes, seconds, millis);
			}
		}
		// Convert to milliarcseconds using hours or degrees.
		value = sign
				* ((units * MILLISECS_PER_UNIT)
						+ (minutes * MILLISECS_PER_MINUTE)
						+ (seconds * MILLISECS_PER_SEC) + millis);
		
		
		if (ra) {
			value *= HOURS_TO_DEGREES;
		}
		return value;
	}

	private static String valuesToString(int sign, int units, int minutes,
			int seconds, int millis) {
		String signStr = (sign < 0) ? "-" : "";
		return signStr + units + ":" + minutes + ":" + seconds + "." + millis;
	}
	
	/**
	 * Convert a Date to a string.
	 * @param date The date to convert.
	 */
    public static String convertToDateTime(Date date) {
        try {
            // SimpleDateFormat instances are not thread-safe. Each call borrows one of three
            // shared formatters, blocks while all are in use, and puts it back afterwards.
            DateFormat converter = converterPool.take();
            try {
                return converter.format(date);
            } finally {
                converterPool.offer(converter);
            }
        } catch (InterruptedException e) {
            // This "should never happen"
            return new SimpleDateFormat("yyyy.MM.dd HH.mm").format(date);
        }
    }
    
    /**
     * A fair queue of three identical formatters, all in the default time zone.
     */
    private static ArrayBlockingQueue<DateFormat> converterPool = new ArrayBlockingQueue<DateFormat>(3, true,
    		Arrays.asList(new SimpleDateFormat("yyyy.MM.dd HH.mm"), new SimpleDateFormat("yyyy.MM.dd HH.mm"), 
    				new SimpleDateFormat("yyyy.MM.dd HH.mm")));
	
	public static String convertToISO(long millis) {
		return convertToISO(new Date(millis), false);
	}

	public static String convertToISO(Date date) {
		return convertToISO(date, false);
	}

	public static String convertToShortISO(long millis) {
		return convertToISO(new Date(millis), true);
	}

	public static String convertToShortISO(Date date) {
		return convertToISO(date, true);
	}

	/**
	 * Fields come from a Calendar in the default time zone. The year is not zero-padded, and
	 * shortForm omits the milliseconds.
	 */
	static String convertToISO(Date date, boolean shortForm) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(YEAR);
		int month = 0;
		// Calendar months are zero-based; this maps them to 1 to 12.
		switch (cal.get(MONTH)) {
			case JANUARY:
				month = 1;
				break;
			case FEBRUARY:
				month = 2;
				break;
			case MARCH:
				month = 3;
				break;
			case APRIL:
				month = 4;
				break;
			case MAY:
				month = 5;
				break;
			case JUNE:
				month = 6;
				break;
			case JULY:
				month = 7;
				break;
			case AUGUST:
				month = 8;
				break;
			case SEPTEMBER:
				month = 9;
				break;
			case OCTOBER:
				month = 10;
				break;
			case NOVEMBER:
				month = 11;
				break;
			case DECEMBER:
				month = 12;
				break;
		}

		int day = cal.get(DAY_OF_MONTH);
		
		int hour = cal.get(HOUR_OF_DAY);
		int minute = cal.get(MINUTE);
		int second = cal.get(SECOND);
		int millisecond = cal.get(MILLISECOND);

		StringBuilder buffer = new StringBuilder();
        buffer.append(year).append("-").append(twoChars(month)).append("-").append(twoChars(day));
        buffer.append("T");
        buffer.append(twoChars(hour)).append(":").append(twoChars(minute)).append(":").append(twoChars(second));
        
        if (!shortForm) {
            buffer.append(".").append(threeChars(millisecond));
        }
		
		return buffer.toString();
	}
	
	/**
	 * Parse a date of the form YYYY-MM-DD [hh:mm:ss.mmm], where the seconds
	 * may end in "Z" for UT. Blank input gives null.
	 */
	public static Calendar convertToCalendar(String dateString) throws NumberFormatException, IllegalArgumentException {
		Calendar outCal = null;
		int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;
		int millisecond = 0; 
		float sec;
		String rawDate[];
		if (dateString == null || dateString.equals("") || Pattern.compile("^\\s+$").matcher(dateString).find()) {
			return null;
		} else {
			// Splitting on 'T', space, ':' and '-' yields year, month and day, then optional hour,
			// minute and seconds. Fewer than three parts throws ArrayIndexOutOfBoundsException.
			rawDate = dateString.split("[T :-]");
			year = Integer.valueOf(rawDate[0]);
			// Months above 12 are left as they are, so the non-lenient check below rejects them.
			month = Integer.valueOf(rawDate[1]);
			// Calendar months are zero based.
			if (month >= 1 && month <= 12) {
				month = month - 1;
			}
			day = Integer.valueOf(rawDate[2]);
			boolean utc = false;
			// Fields present from the end are parsed falling through to hours.
			switch (6 - rawDate.length) {
			// 6 - length is 0 with seconds present, 1 with minutes, 2 with hours only and 3 with
			// the date alone. More than six parts also land here, and the extra parts are ignored.
			default:
				String seconds = rawDate[5];
				if (seconds.endsWith("Z")) {
					utc = true;
					sec = Float.valueOf(seconds.substring(0, seconds.length() - 1));
				} else {
					sec = Float.valueOf(seconds);					
				}
				second = (int) sec;
				// "12.5Z" gives second 12 and millisecond 500, and selects UT.
				millisecond = Math.round(1000 * (sec - second));
			case 1:
				minute = Integer.valueOf(rawDate[4]);
			case 2:
				hour = Integer.valueOf(rawDate[3]);
				break;
			case 3:
				break;
			}

			outCal = Calendar.getInstance();
			// The zone is set before the fields so that they are read as UT.
			if (utc) {
				outCal.setTimeZone(TimeZone.getTimeZone("UT"));
			}
			// Non-lenient mode defers validation to the first get. Reading every field forces it,
			// so a day such as the 30th of February throws here.
			outCal.setLenient(false);
			outCal.set(year, month, day, hour, minute, second);
			outCal.set(Calendar.MILLISECOND, millisecond);
			try {
				for (int i = Calendar.ERA; i < Calendar.FIELD_COUNT; i++) {
					outCal.get(i);
				}
			} catch (IllegalArgumentException ive) {
				throw new IllegalArgumentException("Invalid field (" + ive.getMessage() + "). Required format is YYYY-MM-DD [hh:mm:ss.mmm]");
			}		
		}

		return outCal;
	}

	/**
	 * Pads to two digits for values 0 to 99.
	 */
	private static String twoChars(int number) {
		String numberString = Integer.toString(number);
		if (number < 10) {
			numberString = "0" + numberString;
		}
		return numberString;
	}

	private static String threeChars(int number) {
		String numberString = "00" + Integer.toString(number);
		return numberString.substring(numberString.length() - 3);
	}

	/**
	 * Converts sample RA strings and back, printing the input, its milliarcseconds and the
	 * reformatted text. The negative sample fails the RA check, so its line shows 0 and null.
	 */
	public static void main(String[] args) {
		String[] values = { "00:00:00.000", "11:11:11.111", "05:05:05.050",
				"23:59:59.999", "-23:59:59.999" };
		for (String value : values) {
			double masec = 0;
			String r = null;
			try {
				masec = stringToMilliarcsec(value, true, false);
				r = milliarcsecToString(BigDecimal.valueOf(masec), true, false);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (InvalidCoordException e) {
				e.printStackTrace();
			} catch (OutOfRangeException e) {
				e.printStackTrace();
			}
			System.out.println(value + " - " + masec + " - " + r);
		}
	}
}
