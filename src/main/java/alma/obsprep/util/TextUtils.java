package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Frequency;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Helpers for texts.
 */
public class TextUtils {

    /** @return {@code value} in decimal with leading zeros to {@code width} digits, e.g. 7 as "07" */
    public static String zeroPadded(int width, long value) {
        // A value wider than width stays whole, e.g. (2, 123) gives "123". A negative value keeps
        // its sign first, e.g. (3, -7) gives "-07".
        return String.format("%0" + width + "d", value);
    }

    /**
     * @return {@code text} with the first characters of {@code pad} put before it up to
     *         {@code width} characters, e.g. ("000000", 6, "5") gives "000005"
     */
    public static String padded(String pad, int width, String text) {
        // pad must hold at least width characters, or substring throws. Text already width long or
        // longer comes back unchanged.
        return text.length() >= width ? text : pad.substring(0, width - text.length()) + text;
    }

    /** @return like {@link #padded} with the padding after the text: ("000000", 6, "1230") gives "123000" */
    public static String rightpadded(String pad, int width, String text) {
        return text.length() >= width ? text : text + pad.substring(0, width - text.length());
    }

    /** @return the texts of {@code array} other than {@code toRemove}, in order */
    public static String[] removeFromArray(String[] array, String toRemove) {
        return Arrays.stream(array).filter(s -> !s.equals(toRemove)).toArray(String[]::new);
    }

    /**
     * @return {@code value} with at most {@code maxFractionDigits} decimals, padded with spaces
     *         before it to at least {@code minIntegerChars} characters before the point
     */
    public static String format(double value, int minIntegerChars, int maxFractionDigits) {
        // Locale.US keeps '.' as the decimal point whatever the user's locale. Pattern "0" adds no
        // grouping, and rounding is half-even.
        DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        f.setMaximumFractionDigits(maxFractionDigits);
        String text = f.format(value);
        int point = text.indexOf('.');
        // Without a point, the whole text is the integer part, and a minus sign counts. For
        // example, (-3.5, 4, 1) gives "  -3.5".
        int before = point < 0 ? text.length() : point;
        return " ".repeat(Math.max(0, minIntegerChars - before)) + text;
    }

    /** @return the value with at most {@code maxFractionDigits} decimals and its unit, e.g. "123.45 GHz" */
    public static String format(AbstractDoubleWithUnit value, int maxFractionDigits) {
        return format(value.getContent(), 0, maxFractionDigits) + " " + value.getUnit();
    }

    /** @return the frequency with at most six decimals and its unit, e.g. "230.538 GHz" */
    public static String format(Frequency value) {
        return format(value, 6);
    }

    /** @return the range in words, e.g. (0, 360, true, false) gives "0 <= x < 360" */
    public static String range(double low, double high, boolean includesLow, boolean includesHigh) {
        // Bounds show at most five decimals; for example, 0.123456 prints as 0.12346.
        return format(low, 0, 5) + (includesLow ? " <= x " : " < x ") + (includesHigh ? "<= " : "< ") + format(high, 0, 5);
    }

    /** @return {@code text} without its HTML tags, e.g. "<html><b>1.875 GHz</b></html>" gives "1.875 GHz" */
    public static String stripHtmlTags(String text) {
        return text == null ? null : text.replaceAll("<[^>]*>", "");
    }
}
