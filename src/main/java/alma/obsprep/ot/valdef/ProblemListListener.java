package alma.obsprep.ot.valdef;

/**
 * Told when the problems of a {@link ProblemListModel} change.
 */
@FunctionalInterface
public interface ProblemListListener {
    /**
     * Called once per change, on the thread that made the change.
     */
    void problemListChanged(ProblemListEvent e);
}
