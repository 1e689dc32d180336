package alma.obsprep.guiutil.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each published event to the receivers subscribed to its type, in order of subscription.
 */
public class EventManager {
    /**
     * Static: one registry for the whole program.
     */
    private static final Map<EventTypes, List<EventReceiver>> receivers = new ConcurrentHashMap<>();

    public static void subscribeByType(EventTypes type, EventReceiver receiver) {
        // A receiver subscribed twice is called twice per event.
        receivers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public static void publish(Event e) {
        // Iterates a snapshot, so a receiver may subscribe during delivery; a type with no
        // receivers gets nothing.
        for (EventReceiver r : receivers.getOrDefault(e.getType(), List.of())) {
            r.receiveEvent(e);
        }
    }
}
