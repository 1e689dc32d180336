package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A problem list whose validators first collect problems in a buffer; duplicates are removed
 * from the buffer before it is committed to the list.
 */
public class DefaultProblemListModel extends ProblemListModel {
    /**
     * Guarded by this object's lock; every method touching it is synchronized.
     */
    private final List<Problem> buffer = new ArrayList<>();

    @Override
    public synchronized void addProblemToBuffer(Problem problem) {
        buffer.add(problem);
    }

    /** Keeps the first of problems with equal severity, description, suggestion and object. */
    public synchronized void removeDuplicateProblemsFromBuffer() {
        // List equality compares element by element with equals, so two problems match only when
        // all four values are equal.
        Set<List<Object>> seen = new HashSet<>();
        // A later problem matching an earlier one fails seen.add and is removed, so the first one
        // found is kept.
        buffer.removeIf(p -> !seen.add(Arrays.asList(p.getSeverity(), p.getDescription(), p.getSuggestion(),
                p.getBusinessObject())));
    }

    /** Moves the problems of the buffer to the list. */
    public synchronized void commitProblemsToModel() {
        // Each problem fires its own ADDED event. Duplicates are removed only if
        // removeDuplicateProblemsFromBuffer was called first.
        buffer.forEach(this::add);
        buffer.clear();
    }

    /** @return the problems of the list */
    public Iterator<Problem> iterator() {
        // A copy, so changes to the list after this call do not show in the iterator.
        List<Problem> all = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            all.add(getProblemAt(i));
        }
        return all.iterator();
    }

    /** @return whether the list holds an error */
    public boolean hasErrorOrWorse() {
        for (int i = 0; i < getSize(); i++) {
            // Stops at the first problem whose isError is true.
            if (getProblemAt(i).isError()) {
                return true;
            }
        }
        return false;
    }
}
