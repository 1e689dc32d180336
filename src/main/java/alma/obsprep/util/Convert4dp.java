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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Pattern;

/**
 * Static helpers that convert between sexagesimal strings, fractional arc seconds (1/10000 arcsec
 * per unit) and formatted dates. RA and Dec share one parser and one formatter, with flags
 * choosing RA scaling and whether range checks apply.
 */
public final class Convert4dp {

    private static final int DECIMAL_PLACES_ACCURACY = 4;

    static final double HOURS_TO_DEGREES = 15.0;

    /**
     * 90 degrees in fractional arc seconds: 90 * 3600 * 10000 = 3,240,000,000, which is why this
     * is a long.
     */
    static final long MAX_DECIMILLISECS_DEC = 90L * 60 * 60 * 10000;

    /**
     * One unit below 24 hours, scaled by 15 into fractional arc seconds. The RA checks add the 1
     * back, so exactly 24h (12,960,000,000) still passes them.
     */
    static final double MAX_DECIMILLISECS_RA = (24 * 60 * 60 * 10000 - 1) * HOURS_TO_DEGREES;

    public static final int FRACSECS_PER_SEC = 10000;

    static final int SECONDS_PER_MINUTE = 60;

    private static final int MINUTES_PER_DEGREE = 60;

    private static final int MINUTES_PER_HOUR = 60;

    private static final int DEC_MAX_DEGREES = 90;

    public static final int RA_MAX_HOURS = 24;

    public static final int FRACSECS_PER_MINUTE = SECONDS_PER_MINUTE * FRACSECS_PER_SEC;

    /**
     * Fractional seconds in one degree or hour: 60 * 600,000 = 36,000,000.
     */
    public static final int FRACSECS_PER_UNIT = MINUTES_PER_DEGREE * FRACSECS_PER_MINUTE;

    public final static int FW_BEFORE = 2;

    public final static int FW_AFTER = 4;

    /**
     * Convenience constants, BigDecimal equivalents of the "FRACSECS_PER_*"
     * constants.
     */
    public final static BigDecimal BD_FRACSECS_PER_UNIT = BigDecimal.valueOf(FRACSECS_PER_UNIT);

    public final static BigDecimal BD_FRACSECS_PER_MINUTE = BigDecimal.valueOf(FRACSECS_PER_MINUTE);

    public final static BigDecimal BD_FRACSECS_PER_SEC = BigDecimal.valueOf(FRACSECS_PER_SEC);

    /**
     * prevent object construction
     */
    private Convert4dp() {
        // empty
    }

    private static void checkBoundsDDMMSS(int sign, int dds, int mms, int sss, int fracs)
            throws InvalidCoordException {
        // Checks run on the absolute values, so sign only reaches the error message. Negative
        // fields are not rejected here.
        if (dds > DEC_MAX_DEGREES || mms >= MINUTES_PER_DEGREE || sss >= SECONDS_PER_MINUTE
                || fracs >= FRACSECS_PER_SEC) {
            throw new InvalidCoordException("Illegal DD:MM:SS value: "
                    + valuesToString(sign, dds, mms, sss, fracs));
        }
        // 90 degrees is legal only as 90:00:00.0000 exactly.
        if (dds == DEC_MAX_DEGREES && (mms > 0 || sss > 0 || fracs > 0)) {
            throw new InvalidCoordException("Illegal DD:MM:SS value: "
                    + valuesToString(sign, dds, mms, sss, fracs));
        }
    }

    private static void checkBoundsHHMMSS(int sign, int hhs, int mms, int sss, int fracs)
            throws InvalidCoordException {
        // RA must not be negative and must stay below 24 hours.
        if (sign < 0 || hhs >= RA_MAX_HOURS || mms >= MINUTES_PER_HOUR || sss >= SECONDS_PER_MINUTE
                || fracs >= FRACSECS_PER_SEC) {
            throw new InvalidCoordException("Invalid HH:MM:SS.SSSS value: "
                    + valuesToString(sign, hhs, mms, sss, fracs));
        }
    }

    /**
     * Splits a non-negative count of fractional seconds into HHMMSS.ffff with no separators. For
     * example, 123456789 gives 034245.6789. The hour field is not wrapped, so it can grow past two
     * digits.
     */
    public static String convertToXXMMSS(long fracsecs) {
        String signStr = "";
        if (fracsecs < 0) {
            signStr = "-";
            fracsecs = -fracsecs;
        }
        long ffff = (fracsecs % FRACSECS_PER_SEC);
        long sss = (fracsecs / FRACSECS_PER_SEC) % SECONDS_PER_MINUTE;
        long mms = ((fracsecs / FRACSECS_PER_SEC) / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR;
        long hhs = ((fracsecs / FRACSECS_PER_SEC) / SECONDS_PER_MINUTE) / MINUTES_PER_HOUR;

        return signStr + TextUtils.zeroPadded(2, hhs) + TextUtils.zeroPadded(2, mms)
                + TextUtils.zeroPadded(2, sss) + "." + TextUtils.zeroPadded(4, ffff);
    }

    public static double DDMMSSToDeg(String coord) throws InvalidCoordException, NumberFormatException {
        // The divisor is FRACSECS_PER_UNIT (36,000,000) written as a literal. For RA, the result
        // is in degrees because the parser has already multiplied by 15.
        return DDMMSSToMilliarcsec(coord) / 3.6E07;
    }

    public static double DDMMSSToMilliarcsec(String coord) throws InvalidCoordException, NumberFormatException {
        return stringToMilliarcsec(coord, false, false);
    }

    public static double HHMMSSToDeg(String ra) throws InvalidCoordException, NumberFormatException {
        return HHMMSSToMilliarcsec(ra) / 3.6E07;
    }

    public static double HHMMSSToMilliarcsec(String ra) throws InvalidCoordException, NumberFormatException {
        return stringToMilliarcsec(ra, true, false);
    }

    public static double HHMMSSToSec(String ra) throws InvalidCoordException, NumberFormatException {
        // This divides the 15x scaled value by 10000 only, so the result is seconds of arc, not
        // seconds of time.
        return HHMMSSToMilliarcsec(ra) / FRACSECS_PER_SEC;
    }

    /**
     * valid range is +/-90 degrees, in fractional arc seconds
     */
    public static boolean isValidDec(long dec) {
        return (-MAX_DECIMILLISECS_DEC <= dec) && (dec <= MAX_DECIMILLISECS_DEC);
    }

    /**
     * valid range is +/-90 degrees, in fractional arc seconds
     */
    public static boolean isValidDec(BigDecimal dec) {
        // compareTo != 1 means at or below the bound, so both ends of the range are inclusive.
        return (BigDecimal.valueOf(MAX_DECIMILLISECS_DEC).negate().compareTo(dec) != 1)
                && (dec.compareTo(BigDecimal.valueOf(MAX_DECIMILLISECS_DEC)) != 1);
    }

    /**
     * valid range is 0 up to 24 hours, in fractional arc seconds
     */
    public static boolean isValidRA(long ra) {
        return 0 <= ra && ra <= MAX_DECIMILLISECS_RA + 1;
    }

    /**
     * valid range is 0 up to 24 hours, in fractional arc seconds
     */
    public static boolean isValidRA(BigDecimal ra) {
        return (BigDecimal.ZERO.compareTo(ra) != 1)
                && (ra.compareTo(BigDecimal.valueOf(MAX_DECIMILLISECS_RA + 1)) != 1);
    }

    public static String degToDDMMSS(double deg) throws OutOfRangeException, InvalidCoordException {
        // Degrees times 36,000,000 gives fractional arc seconds, rounded half-up to three
        // decimals.
        return milliarcsecToString(BigDecimal.valueOf(deg).multiply(
                BigDecimal.valueOf(FRACSECS_PER_SEC * 60 * 60)).setScale(3, BigDecimal.ROUND_HALF_UP),
                false, false);
    }

    public static String degToHHMMSS(double deg) throws OutOfRangeException, InvalidCoordException {
        return milliarcsecToString(BigDecimal.valueOf(deg).multiply(
                BigDecimal.valueOf(FRACSECS_PER_SEC * 60 * 60)).setScale(3, BigDecimal.ROUND_HALF_UP),
                true, false);
    }

    public static String milliarcsecToDDMMSS(double milliarcsec) throws OutOfRangeException,
            InvalidCoordException {
        return milliarcsecToString(BigDecimal.valueOf(milliarcsec), false, false);
    }

    public static String milliarcsecToHHMMSS(double milliarcsec) throws OutOfRangeException,
            InvalidCoordException {
        return milliarcsecToString(BigDecimal.valueOf(milliarcsec), true, false);
    }

    public static String milliarcsecToString(BigDecimal milliarcsec, boolean isRA, boolean isOffset)
            throws OutOfRangeException, InvalidCoordException {
        /*
         * Use compatibility methods to check if it is valid.
         */
        if (!isOffset) {
            if (isRA) {
                if (!isValidRA(milliarcsec)) {
                    throw new InvalidCoordException("Invalid masec RA: " + milliarcsec);
                }
            } else {
                if (!isValidDec(milliarcsec)) {
                    throw new InvalidCoordException("Invalid masec Dec: " + milliarcsec);
                }
            }
        }

        // Working precision is 34 significant digits, independent of the digit count of the input.
        MathContext workingPrecision = MathContext.DECIMAL128;

        DecimalFormat dfV = new DecimalFormat();
        dfV.setMinimumIntegerDigits(2);
        // DOWN truncates the seconds field, so 59.99995 never prints as 60.
        dfV.setRoundingMode(RoundingMode.DOWN);

        BigDecimal toConvert;
        if (isRA) {
            // An RA input holds arc units; dividing by 15 turns it back into time units before
            // splitting into fields.
            toConvert = milliarcsec.divide(BigDecimal.valueOf(HOURS_TO_DEGREES), workingPrecision);
        } else {
            toConvert = new BigDecimal(milliarcsec.toString());
        }
        dfV.setMinimumFractionDigits(DECIMAL_PLACES_ACCURACY);

        // A space stands in for a missing sign, so positive results begin with a blank.
        int sign = ' ';
        if (toConvert.compareTo(BigDecimal.ZERO) < 0) {
            sign = '-';
            toConvert = toConvert.negate();
        }

        // The integer quotient by 36,000,000 gives whole hours or degrees. The remainder is
        // recovered by subtraction.
        BigDecimal mms = toConvert.divideAndRemainder(BD_FRACSECS_PER_UNIT, workingPrecision)[0];
        toConvert = toConvert.subtract(mms.multiply(BD_FRACSECS_PER_UNIT));

        BigDecimal secs = toConvert.divideAndRemainder(BD_FRACSECS_PER_MINUTE, workingPrecision)[0];
        toConvert = toConvert.subtract(secs.multiply(BD_FRACSECS_PER_MINUTE));
        // Leaves seconds with a fraction, e.g. 562345 becomes 56.2345.
        toConvert = toConvert.divide(BD_FRACSECS_PER_SEC, workingPrecision);

        return new String() + ((char) sign) + TextUtils.zeroPadded(2, mms.intValue()) + ":"
                + TextUtils.zeroPadded(2, secs.intValue()) + ":" + dfV.format(toConvert);
    }

    /**
     * Converts a Dec string into fractional arc seconds, then back to a formatted string.
     */
    public static String normalizeDec(String queriedDec) throws OutOfRangeException, InvalidCoordException,
            NumberFormatException {

        return Convert4dp.milliarcsecToDDMMSS(Convert4dp.DDMMSSToMilliarcsec(queriedDec));

    }

    /**
     * Converts an RA string into fractional arc seconds, then back to a formatted string.
     */
    public static String normalizeRa(String queriedRa) throws OutOfRangeException, InvalidCoordException,
            NumberFormatException {

        return Convert4dp.milliarcsecToHHMMSS(Convert4dp.HHMMSSToMilliarcsec(queriedRa));

    }

    /**
     * Half-away-from-zero rounding to the given number of decimal places. The (int) cast caps
     * scaled values at Integer.MAX_VALUE, so large values or many places overflow.
     */
    public static double round(double valueIn, int precision) {
        double scale = 1.0;
        for (int i = 1; i <= precision; i++) {
            scale *= 10.0;
        }

        valueIn *= scale;
        double rounders = (valueIn >= 0.0) ? 0.5 : -0.5;
        valueIn += rounders;
        valueIn = (int) valueIn;

        return valueIn / scale;
    }

    public static String secToHHMMSS(long sec) throws OutOfRangeException, InvalidCoordException {
        // isOffset skips the range checks, so durations past 24h format. isRA is false, so there
        // is no division by 15.
        return Convert4dp.milliarcsecToString(BigDecimal.valueOf(sec).multiply(
                BigDecimal.valueOf(FRACSECS_PER_SEC)), false, true);
    }

    /**
     * Parses a coordinate of the form [+|-]xx:yy:zz.ffff into fractional arc seconds; RA values are
     * scaled by 15. Strings without colons are handled by stringToMilliarcsecNoColons().
     *
     * @throws InvalidCoordException
     * @throws NumberFormatException
     */
    private static double stringToMilliarcsec(String queriedStr, boolean isRA, boolean isOffset)
            throws InvalidCoordException, NumberFormatException {

        double milliarcsec = 0;

        try {
            // A null input throws NullPointerException here, which is not caught below.
            queriedStr = queriedStr.trim();

            int sign = 1;
            if (queriedStr.startsWith("+")) {
                queriedStr = queriedStr.substring(1);
            }

            if (queriedStr.indexOf(':') == -1) {
                return stringToMilliarcsecNoColons(queriedStr, isRA, isOffset);
            } else {
                milliarcsec = 0;
                // form is xx:yy:zz.wwww or similar, note
                // allows numbers after fraction point
                StringTokenizer st = new StringTokenizer(queriedStr, " :");
                // An all-space string has no tokens and throws NoSuchElementException.
                String firstTok = st.nextToken();
                String tok;
                int hh_or_dd = 0;
                int mm = 0;
                int ss = 0;
                int ff = 0;
                if (st.hasMoreTokens()) {
                    tok = st.nextToken();
                    mm = Integer.parseInt(tok);
                    if (st.hasMoreTokens()) {
                        // Changing delimiters splits "56.78" at the dot. The following
                        // nextToken(".,") returns the fraction digits.
                        tok = st.nextToken(": ,.");
                        ss = Integer.parseInt(tok);
                        if (st.hasMoreTokens()) {
                            tok = st.nextToken(".,");
                            // fill with zeros to the right 0.1 must be 1, not 0001
                            for (int i = 1; i <= DECIMAL_PLACES_ACCURACY; i++) {
                                // Right-pads so ".1" becomes 1000 (0.1 s), then cuts to four
                                // digits. Any digits beyond the fourth are dropped, not rounded.
                                tok += "0";
                            }
                            tok = tok.substring(0, DECIMAL_PLACES_ACCURACY);
                            ff = Integer.parseInt(tok);
                        }
                    }
                }

                /*
                 * Note. checkBounds operates on the absolute values of its parameters, the sign is
                 * applied afterwards
                 */
                if (firstTok.startsWith("-")) {
                    sign = -1;
                    // Negating stores the magnitude for the bounds check, and the sign is
                    // reapplied below. A negative field in another position is accepted unchanged.
                    hh_or_dd = -Integer.parseInt(firstTok);
                } else {
                    hh_or_dd = Integer.parseInt(firstTok);
                }

                if (!isOffset) {
                    if (isRA) {
                        checkBoundsHHMMSS(sign, hh_or_dd, mm, ss, ff);
                    } else {
                        checkBoundsDDMMSS(sign, hh_or_dd, mm, ss, ff);
                    }
                }

                // Computed in double to avoid int overflow: 89 * 36,000,000 already exceeds
                // Integer.MAX_VALUE.
                double milliarcsecFixed = sign
                        * (hh_or_dd * (double) FRACSECS_PER_UNIT
                                + mm * (double) FRACSECS_PER_MINUTE + ss * (double) FRACSECS_PER_SEC + ff);
                if (isRA) {
                    // RA is actually in seconds
                    milliarcsecFixed *= HOURS_TO_DEGREES;
                }

                milliarcsec = milliarcsecFixed;
            }
        } catch (NumberFormatException nfe) {
            // The message wraps the parse error text, not the whole input string.
            throw new NumberFormatException("Invalid number: '" + nfe.getMessage() + "'");
        }

        return milliarcsec;
    }

    /**
     * Handles various instances of a single decimal point. Typical outputs (for Dec) are as follows:
     * <ul>
     * <li>Input: ".1234" -- Output: 1234</li>
     * <li>Input: "23." -- Output: 230000</li>
     * <li>Input: "23.4" -- Output: 234000</li>
     * <li>Input: "23.45" -- Output: 234500</li>
     * <li>Input: "23.456" -- Output: 234560</li>
     * <li>Input: "23.4567" -- Output: 234567</li>
     * </ul>
     *
     * @throws InvalidCoordException
     * @throws NumberFormatException
     */
    private static double stringToMilliarcsecNoColons(String queriedStr, boolean isRA, boolean isOffset)
            throws InvalidCoordException, NumberFormatException {
        double milliarcsec = 0;
        int sign = 1;
        int hh_or_dd = -1;
        int mm = -1;
        int ss = -1;
        queriedStr = queriedStr.trim();
        String rawStr = null;
        // With no dot, the default fraction "0000" gives ff = 0.
        String fracsecsStr = "0000";
        // get position of the decimal point
        int dot = queriedStr.indexOf('.');
        // get the length of the string
        int l = queriedStr.length();
        // if no decimal point, use the whole string
        // otherwise set the dot position as the position of the dot
        int dotPosn = (dot == -1) ? l : dot;
        int startInt = 0;
        // deal with negative number (-)
        if (queriedStr.startsWith("-")) {
            sign = -1;
            startInt = 1;
        }
        // split string into two parts
        // integer part
        String intStr = queriedStr.substring(startInt, dotPosn);
        // remove white space
        intStr = intStr.trim();
        // fraction part
        if (dotPosn < l) {
            // fill the right part with zeros
            // made longer than DECIMAL_PLACES_ACCURACY to cope with fraction sections >
            // DECIMAL_PLACES_ACCURACY
            // substring after decimal point
            fracsecsStr = queriedStr.substring(dotPosn + 1, l);
            // Appending four zeros guarantees at least four characters for the substring below,
            // even for "23.".
            fracsecsStr += "0000";
            // With a dot, the integer digits are left-padded to six, so "5.1" reads as 00:00:05.1.
            rawStr = TextUtils.padded("000000", 6, intStr);
        } else {
            // a single digit is taken as a two-digit field
            if (intStr.length() == 1) {
                // With no dot, the digits fill from the left, so "5" becomes 05:00:00 and "1230"
                // becomes 12:30:00.
                intStr = "0" + intStr;
            }
            rawStr = TextUtils.rightpadded("000000", 6, intStr);
        }
        /*
         * the integer part may hold at most six digits
         */
        if (rawStr.length() > 6) {
            // More than six integer digits cannot map to HHMMSS.
            throw new InvalidCoordException("String too long: '" + queriedStr + "'");
        } else {
            // retrieve the first two digits = hh
            String hh_or_ddStr = rawStr.substring(0, 2);
            // retrieve the next two digits, = mm
            String mmStr = rawStr.substring(2, 4);
            // retrieve the next two digits, = ss
            String ssStr = rawStr.substring(4, 6);
            // retrieve 4 digits from the decimal = ffff
            String ffStr = fracsecsStr.substring(0, DECIMAL_PLACES_ACCURACY);
            int ff = 0;
            try {
                hh_or_dd = Integer.parseInt(hh_or_ddStr);
            } catch (NumberFormatException nfe) {
                // Rethrown as a fresh exception carrying the same message.
                throw new NumberFormatException(nfe.getMessage());
            }
            mm = Integer.parseInt(mmStr);

            ss = Integer.parseInt(ssStr);

            try {
                ff = Integer.parseInt(ffStr);
            } catch (NumberFormatException nfe) {
                throw new NumberFormatException(nfe.getMessage());
            }
            if (!isOffset) {
                if (isRA) {
                    checkBoundsHHMMSS(sign, hh_or_dd, mm, ss, ff);
                } else {
                    checkBoundsDDMMSS(sign, hh_or_dd, mm, ss, ff);
                }
            }
            double milliarcsecFixed = sign
                    * (hh_or_dd * (double) FRACSECS_PER_UNIT + mm
                            * (double) FRACSECS_PER_MINUTE + ss * (double) FRACSECS_PER_SEC + ff);
            if (isRA) {
                milliarcsecFixed *= HOURS_TO_DEGREES;
            }
            milliarcsec = milliarcsecFixed;
        }
        return milliarcsec;
    }

    /**
     * Formats the given values as [-]HH:MM:SS.SSSS
     *
     * @return String
     */
    private static String valuesToString(int sign, int hh_or_dd, int mm, int ss, int ff) {
        String signStr = null;
        if (sign < 0) {
            signStr = "-";
        } else {
            signStr = "";
        }
        return signStr + hh_or_dd + ":" + mm + ":" + ss + "." + ff;
    }

    /**
     * Converts the given date into the format "yyyy.MM.dd HH.mm". Minutes are the smallest precision. Example:
     * "2004.04.02 04.03"
     *
     */
    public static String convertToDateTime(Date d) {
        try {
            // take() blocks while all three formatters are busy. A formatter is always returned to
            // the pool, even when format throws.
            DateFormat sdf = converterPool.take();
            try {
                return sdf.format(d);
            } finally {
                converterPool.offer(sdf);
            }
        } catch (InterruptedException iex) {
            // If interrupted while waiting, a new formatter is used, so the caller still gets a
            // result.
            return new SimpleDateFormat("yyyy.MM.dd HH.mm").format(d);
        }
    }

    // SimpleDateFormat is not thread-safe, so formatters are taken from a pool
    private static ArrayBlockingQueue<DateFormat> converterPool = new ArrayBlockingQueue<DateFormat>(3, true,
            Arrays.asList(new SimpleDateFormat[] { new SimpleDateFormat("yyyy.MM.dd HH.mm"),
                    new SimpleDateFormat("yyyy.MM.dd HH.mm"), new SimpleDateFormat("yyyy.MM.dd HH.mm") }));

    /**
     * Converts the given date (specified as milliseconds from the epoch) into the ISO string format before
     * returning it. For example, <it>2004-08-03T15:56:22.557</it>.
     */
    public static String convertToISO(long date) {
        return convertToISO(new Date(date), false);
    }

    /**
     * Converts the given date into an ISO string. For example, <it>2004-08-03T15:56:22.557</it>.
     */
    public static String convertToISO(Date date) {
        return convertToISO(date, false);
    }

    /**
     * Converts the given date (specified as milliseconds from the epoch) into a shortened ISO string format
     * before returning it. For example, <it>2004-08-03T15:56:22</it>.
     */
    public static String convertToShortISO(long date) {
        return convertToISO(new Date(date), true);
    }

    /**
     * Converts the given date into a shortened ISO string. For example, <it>2004-08-03T15:56:22</it>.
     */
    public static String convertToShortISO(Date date) {
        return convertToISO(date, true);
    }

    /**
     * Converts the given date, in the default time zone, into an ISO string. For example,
     * <it>2004-08-03T03:56:22.557</it>. When truncate is set, the milliseconds are left out.
     */
    static String convertToISO(Date date, boolean truncate) {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        int millisecond;

        // Uses the default time zone and locale, so the output depends on where it runs.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        year = c.get(Calendar.YEAR);
        switch (c.get(Calendar.MONTH)) {
        case Calendar.JANUARY:
            month = 1;
            break;
        case Calendar.FEBRUARY:
            month = 2;
            break;
        case Calendar.MARCH:
            month = 3;
            break;
        case Calendar.APRIL:
            month = 4;
            break;
        case Calendar.MAY:
            month = 5;
            break;
        case Calendar.JUNE:
            month = 6;
            break;
        case Calendar.JULY:
            month = 7;
            break;
        case Calendar.AUGUST:
            month = 8;
            break;
        case Calendar.SEPTEMBER:
            month = 9;
            break;
        case Calendar.OCTOBER:
            month = 10;
            break;
        case Calendar.NOVEMBER:
            month = 11;
            break;
        case Calendar.DECEMBER:
            month = 12;
            break;
        default:
            // Unreachable for a Gregorian calendar. It keeps month definitely assigned.
            month = 0;
        }
        day = c.get(Calendar.DAY_OF_MONTH);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        millisecond = c.get(Calendar.MILLISECOND);

        StringBuilder buf = new StringBuilder();

        buf.append(year);
        buf.append("-");
        buf.append(twoChars(month));
        buf.append("-");
        buf.append(twoChars(day));
        buf.append("T");
        buf.append(twoChars(hour));
        buf.append(":");
        buf.append(twoChars(minute));
        buf.append(":");
        buf.append(twoChars(second));

        if (!truncate) {
            buf.append(".");
            buf.append(threeChars(millisecond));
        }
        return buf.toString();
    }

    public static Calendar convertToCalendar(String dateStr) throws NumberFormatException,
            IllegalArgumentException {
        int year = 0;
        int month = 0;
        int day = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int milliseconds = 0;
        Calendar calendar = null;

        if ((dateStr != null) && (!dateStr.equals(""))
                && (!(Pattern.compile("^\\s+$").matcher(dateStr).find()))) {
            // Accepts "YYYY-MM-DD", optionally followed by hh, hh:mm, or hh:mm:ss.fff. T, Z,
            // space, colon and dash all split tokens. A string with fewer than three tokens throws
            // ArrayIndexOutOfBoundsException.
            String[] tokens = dateStr.split("[TZ :-]");

            year = Integer.valueOf(tokens[0]);
            month = Integer.valueOf(tokens[1]);
            day = Integer.valueOf(tokens[2]);

            // Adjust the month. Calendar months are zero-based.
            switch (month) {
            case 1:
                month = Calendar.JANUARY;
                break;
            case 2:
                month = Calendar.FEBRUARY;
                break;
            case 3:
                month = Calendar.MARCH;
                break;
            case 4:
                month = Calendar.APRIL;
                break;
            case 5:
                month = Calendar.MAY;
                break;
            case 6:
                month = Calendar.JUNE;
                break;
            case 7:
                month = Calendar.JULY;
                break;
            case 8:
                month = Calendar.AUGUST;
                break;
            case 9:
                month = Calendar.SEPTEMBER;
                break;
            case 10:
                month = Calendar.OCTOBER;
                break;
            case 11:
                month = Calendar.NOVEMBER;
                break;
            case 12:
                month = Calendar.DECEMBER;
                break;
            }

            // the number of tokens decides which time fields are present
            switch (6 - tokens.length) {
            default:
                // Seconds are parsed as a float, so the fraction becomes milliseconds. For
                // example, 22.557 gives 22 s and 557 ms, within float error.
                float secondsAndMillis = Float.valueOf(tokens[5]);
                seconds = (int) secondsAndMillis;
                milliseconds = Math.round(1000 * (secondsAndMillis - seconds));
            case 1:
                minutes = Integer.valueOf(tokens[4]);
            case 2:
                hours = Integer.valueOf(tokens[3]);
                break;
            case 3:
                break;
            }

            calendar = Calendar.getInstance();
            // Non-lenient mode makes out-of-range fields such as day 32 fail instead of rolling
            // over.
            calendar.setLenient(false);
            calendar.set(year, month, day, hours, minutes, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            try {
                // Validation happens only when fields are computed, so each field is read here to
                // force it.
                for (int i = 0; i < Calendar.FIELD_COUNT; i++) {
                    calendar.get(i);
                }
            } catch (IllegalArgumentException ex) {
                throw new IllegalArgumentException("Invalid field (" + ex.getMessage()
                        + "). Required format is YYYY-MM-DD [hh:mm:ss.mmm]");
            }
        }
        // Returns null for null, empty or all-whitespace input.
        return calendar;
    }

    // Pad the value to two characters
    private static String twoChars(int val) {
        String result = Integer.toString(val);
        // Assumes a non-negative value. A negative value gets a stray leading zero.
        if (val < 10) {
            return "0" + result;
        } else {
            return result;
        }
    } // end of twoChars

    // Pad the value to three characters
    private static String threeChars(int val) {
        String valstr = Integer.toString(val);
        if (val < 10) {
            return "00" + valstr;
        } else if (val < 100) {
            return "0" + valstr;
        }
        return valstr;
    } // end of threeChars

    /**
     * convert String to Coordinate, and then back to String to check for loss of information
     */
    public static void main(String[] args) {
        String[] testStrings = { "00:00:00.0000",
                "05:05:05.0505", "11:11:11.1111", "12:34:56.7893", "23:59:59.9999" };
        for (String coord : testStrings) {
            double coordMilliarcsec = 0;
            double coordDeg = 0;
            String convertedStringInHHMMSS = null;
            try {
                coordMilliarcsec = stringToMilliarcsec(coord, true, false);
                convertedStringInHHMMSS = milliarcsecToString(BigDecimal.valueOf(coordMilliarcsec), true,
                        false);
                coordDeg = HHMMSSToDeg(coord);
            } catch (NumberFormatException | InvalidCoordException | OutOfRangeException e) {
                e.printStackTrace();
            }
            System.out.println(coord + " - " + coordMilliarcsec + " - " + convertedStringInHHMMSS + " - "
                    + coordDeg);
        }
    }
}
