package alma.obsprep.ot.valdef;

/**
 * Tells that the problems of a {@link ProblemListModel} changed.
 */
public class ProblemListEvent {
    /** A problem was added. */
    public static final int ADDED = 1064;
    /** The list was emptied. */
    public static final int CLEARED = 1065;
    /** A validation run has ended. */
    public static final int FINISHED = 1066;

    /**
     * The model that changed; listeners read its problems from here, because the event does not
     * carry them.
     */
    private final ProblemListModel source;
    /**
     * One of ADDED, CLEARED or FINISHED; the constructor does not check.
     */
    private final int type;

    public ProblemListEvent(ProblemListModel source, int type) {
        this.source = source;
        this.type = type;
    }

    public ProblemListModel getSource() {
        return source;
    }

    public int getType() {
        return type;
    }
}
