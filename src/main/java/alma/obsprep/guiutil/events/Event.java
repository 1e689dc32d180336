package alma.obsprep.guiutil.events;

/**
 * An event of a given type about a source object.
 */
public class Event {
    private final Object source;
    private final EventTypes type;

    /**
     * Neither argument is checked for null.
     */
    public Event(Object source, EventTypes type) {
        this.source = source;
        this.type = type;
    }

    public Object getSource() {
        return source;
    }

    public EventTypes getType() {
        return type;
    }
}
