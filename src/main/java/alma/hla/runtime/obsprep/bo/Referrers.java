package alma.hla.runtime.obsprep.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * The business objects that refer to one object, and how. The owner of an object (its parent) is
 * the latest referrer by composition; removing that referral gives the object back to the one
 * before it.
 */
public class Referrers {

    /**
     * Parallel lists: entry i of kinds says how referrer i refers. Both change together, under the
     * lock.
     */
    private final List<BusinessObject> referrers = new ArrayList<>();
    private final List<Referring.By> kinds = new ArrayList<>();

    /**
     * The same referrer may be added more than once; each referral is kept.
     */
    public synchronized void add(BusinessObject referrer, Referring.By by) {
        referrers.add(referrer);
        kinds.add(by);
    }

    /** Removes the latest referral of {@code referrer} made in the given way. */
    public synchronized boolean remove(BusinessObject referrer, Referring.By by) {
        // Searching from the end removes the latest match, so an earlier owner becomes owner
        // again.
        for (int i = referrers.size() - 1; i >= 0; i--) {
            if (referrers.get(i) == referrer && kinds.get(i) == by) {
                referrers.remove(i);
                kinds.remove(i);
                return true;
            }
        }
        return false;
    }

    /** @return the latest referrer by composition, or null */
    public synchronized BusinessObject owner() {
        for (int i = referrers.size() - 1; i >= 0; i--) {
            if (kinds.get(i) == Referring.By.UmlComposition) {
                return referrers.get(i);
            }
        }
        return null;
    }
}
