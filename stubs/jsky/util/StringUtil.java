// Stand-in for jsky's StringUtil: string replacement.
package jsky.util;

/** String helpers. */
public class StringUtil {

    /** @return {@code s} with every occurrence of {@code from} replaced by {@code to} */
    public static String replace(String s, String from, String to) {
        return s.replace(from, to);
    }
}
