package alma.obsprep.services.network;

/**
 * A service of the program that talks to a server.
 */
public interface NetworkService {
    /** Connects to the server, as far as it can be reached. */
    void goOnline();
}
