package alma.obsprep.services.network.roledirectory;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.services.network.NetworkService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the observatory's role directory, which tells the signed-in user's permissions: no
 * such server is reachable from here, so nobody signs in and no permission is granted.
 */
public class RoleDirectoryService implements NetworkService {

    /** Told when the user has signed in. */
    public interface UserAuthenticatesListener {
        void userHasAuthenticated();
    }

    private static final List<UserAuthenticatesListener> listeners = new CopyOnWriteArrayList<>();

    private final UserAuthenticator authenticator;

    public RoleDirectoryService(UserAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public static void addUserAuthenticatesListener(UserAuthenticatesListener listener) {
        listeners.add(listener);
    }

    @Override
    public void goOnline() {
        Log.logger(RoleDirectoryService.class).info("No role directory is reachable; "
                + (authenticator.getUsername() == null ? "nobody" : authenticator.getUsername())
                + " is not signed in and has no special permissions");
    }
}
