// Stand-in for the observatory's source catalogue client utilities: joins texts.
package alma.common.sourcecatalog.utilities;

import java.util.Collection;

/** Text helpers. */
public final class TextUtils {
    private TextUtils() {
    }

    /** @return the texts, in order, with the separator between them */
    public static String join(Collection<String> texts, String separator) {
        return String.join(separator, texts);
    }
}
