package alma.obsprep.ot.editors.spatialvisual.mapper;

/** Tells that a mapper drew its figures, or removed them. */
public class MapperEvent {

    /** What happened to the figures of a mapper. */
    public enum MapperEventType {
        ADDED, REMOVED
    }

    /**
     * The mapper whose figures changed, so one listener can tell several mappers apart.
     */
    private final Mapper source;
    private final MapperEventType eventType;

    public MapperEvent(Mapper source, MapperEventType eventType) {
        this.source = source;
        this.eventType = eventType;
    }

    public Mapper getSource() {
        return source;
    }

    public MapperEventType getEventType() {
        return eventType;
    }
}
