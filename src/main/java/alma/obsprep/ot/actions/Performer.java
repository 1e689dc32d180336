package alma.obsprep.ot.actions;

/**
 * Does the work of an action, asking its {@link Interactor} for what it needs.
 */
public abstract class Performer {
    /**
     * The interactor given at construction; subclasses cast it to the interactor type their
     * constructor accepts.
     */
    private final Interactor gui;

    /** A performer that works in the background, not on the event thread. */
    public interface Async2 {
    }

    /**
     * Every performer is tied to one interactor for its whole life.
     */
    protected Performer(Interactor gui) {
        this.gui = gui;
    }

    public Interactor getGui() {
        return gui;
    }

    /**
     * Runs the action, asking getGui() for whatever input it needs.
     */
    public abstract void perform();
}
