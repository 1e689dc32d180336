package alma.obsprep.ot.editors.spectralvisual;

/**
 * Told when the frequency range a display shows changes.
 */
public interface ZoomObserver {

    /** @param zoomedToLine whether the display shows less than its whole default range */
    void update(ZoomObservable o, boolean zoomedToLine);
}
