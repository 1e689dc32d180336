package alma.obsprep.util;

import java.util.Arrays;

/**
 * Helpers for texts.
 */
public class TextUtils {

    /** @return {@code value} in decimal with leading zeros to {@code width} digits, e.g. 7 as "07" */
    public static String zeroPadded(int width, long value) {
        return String.format("%0" + width + "d", value);
    }

    /**
     * @return {@code text} with the first characters of {@code pad} put before it up to
     *         {@code width} characters, e.g. ("000000", 6, "5") gives "000005"
     */
    public static String padded(String pad, int width, String text) {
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
}
