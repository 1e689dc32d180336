package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The problems found in a project, in the order found; listeners are told of each change.
 */
public class ProblemListModel {
    /**
     * Copy-on-write, so reading and iterating while other threads add never throw
     * ConcurrentModificationException. Each add copies the whole list.
     */
    private final List<Problem> problems = new CopyOnWriteArrayList<>();
    private final List<ProblemListListener> listeners = new CopyOnWriteArrayList<>();

    public void add(Problem problem) {
        // Added before the event fires, so listeners already see the new size.
        problems.add(problem);
        fire(ProblemListEvent.ADDED);
    }

    /**
     * Adds a problem a validator found; a model that keeps no buffer of its own adds it at once.
     */
    public void addProblemToBuffer(Problem problem) {
        add(problem);
    }

    /** Adds the problems of {@code other}, in its order. */
    public void mergeProblems(ProblemListModel other) {
        // Fires one ADDED event per problem copied.
        for (int i = 0; i < other.getSize(); i++) {
            add(other.getProblemAt(i));
        }
    }

    public void clear() {
        problems.clear();
        fire(ProblemListEvent.CLEARED);
    }

    /** A validation run starts: the problems of the run before are dropped. */
    public void start() {
        // Fires CLEARED, which listeners such as ProblemLogger use to reset their state.
        clear();
    }

    /** A validation run has ended: listeners are told so. */
    public void finish() {
        fire(ProblemListEvent.FINISHED);
    }

    public int getSize() {
        return problems.size();
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < getSize().
     */
    public Problem getProblemAt(int index) {
        return problems.get(index);
    }

    public void addProblemListListener(ProblemListListener l) {
        listeners.add(l);
    }

    public void removeProblemListListener(ProblemListListener l) {
        listeners.remove(l);
    }

    private void fire(int type) {
        ProblemListEvent e = new ProblemListEvent(this, type);
        // Iterates over a snapshot, so listeners added or removed during a fire do not affect this
        // loop.
        for (ProblemListListener l : listeners) {
            l.problemListChanged(e);
        }
    }
}
