package alma.obsprep.ot.editors.spectralvisual;

/**
 * A display whose frequency range can be zoomed and panned, which tells its observers of it.
 */
public interface ZoomObservable {

    /**
     * Each observer added is told by every later notifyObservers().
     */
    void addObserver(ZoomObserver observer);

    /** Tells the observers whether the display is zoomed in. */
    void notifyObservers();
}
