package alma.obsprep.guiutil.events;

/**
 * The kinds of events published through the {@link EventManager}.
 */
public enum EventTypes {
    /** A node of a project tree was selected; the event's source is the node. */
    NODESELECTED
}
