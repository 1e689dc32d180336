package alma.obsprep.services.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the program's network services and takes them online together.
 */
public class NetworkServiceHandler {
    /**
     * Copy-on-write, so a service may be added while goOnline runs; that pass does not reach it.
     */
    private final List<NetworkService> services = new CopyOnWriteArrayList<>();

    public void addService(NetworkService service) {
        services.add(service);
    }

    public void goOnline() {
        // Services go online in the order they were added.
        services.forEach(NetworkService::goOnline);
    }
}
