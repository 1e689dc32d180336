package alma.obsprep.guiutil.events;

/**
 * Receives the events of the types it subscribed to.
 */
public interface EventReceiver {
    /**
     * Called on the publishing thread, before publish returns.
     */
    void receiveEvent(Event e);
}
