package alma.obsprep.bo.schedblock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A closed interval of numbers, such as the frequencies (GHz) a window covers; bounds in either order. */
public final class Range {

    private final double min;
    private final double max;

    public Range(double a, double b) {
        // Bounds are ordered here so that min <= max holds everywhere; new Range(5, 3) is 3 - 5.
        min = Math.min(a, b);
        max = Math.max(a, b);
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public boolean contains(Range r) {
        // Ends are inclusive, so a range contains itself.
        return r.min >= min && r.max <= max;
    }

    public boolean overlaps(Range r) {
        // Ends are closed, so ranges that only touch, like 1-2 and 2-3, count as overlapping.
        return r.min <= max && r.max >= min;
    }

    /**
     * Gives each collection of ranges the lowest level (0, 1, ...) that no earlier collection with
     * an overlapping range has, so overlapping collections never share a level.
     *
     * @return the level of each collection, in the order given
     */
    public static List<Integer> partitionCollections(List<? extends Collection<Range>> collections) {
        List<Integer> levels = new ArrayList<>();
        // First fit, comparing each collection with all earlier ones. E.g. [1-2], [1.5-3], [4-5]
        // get levels 0, 1, 0.
        for (int i = 0; i < collections.size(); i++) {
            int level = 0;
            boolean taken = true;
            while (taken) {
                taken = false;
                for (int j = 0; j < i && !taken; j++) {
                    // Only earlier collections already on this level block it; on a clash, the
                    // next level is tried from the first collection again.
                    taken = levels.get(j) == level && overlap(collections.get(i), collections.get(j));
                }
                if (taken) {
                    level++;
                }
            }
            levels.add(level);
        }
        return levels;
    }

    private static boolean overlap(Collection<Range> a, Collection<Range> b) {
        return a.stream().anyMatch(x -> b.stream().anyMatch(x::overlaps));
    }

    @Override
    public boolean equals(Object o) {
        // Bounds are compared exactly, with no tolerance.
        return o instanceof Range && ((Range) o).min == min && ((Range) o).max == max;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(min) * 31 + Double.hashCode(max);
    }

    @Override
    public String toString() {
        return min + " - " + max;
    }
}
