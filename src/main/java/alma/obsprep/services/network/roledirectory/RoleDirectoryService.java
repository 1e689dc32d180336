package alma.obsprep.services.network.roledirectory;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.RoleDirectory;
import alma.obsprep.services.network.NetworkService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the observatory's role directory, which tells the signed-in user's permissions: the
 * user named in the account is signed in when the user server answers at its address, but no
 * permission is granted. In privilege simulation mode (system property
 * {@value #PRIVILEGE_SIMULATION} set to true) a simulated directory signs the user in and grants
 * every permission, in this program only.
 */
public class RoleDirectoryService implements NetworkService, RoleDirectory {
    /** System property that switches privilege simulation on. */
    public static final String PRIVILEGE_SIMULATION = "ot.privilegeSimulation";

    /** Told when the user has signed in. */
    public interface UserAuthenticatesListener {
        void userHasAuthenticated();
    }

    /** The state of the connection to the user server. */
    public static class ExternalState {
        public enum Code {
            online_loggedin, online_loggedout, offline_notfound, offline_badurl, offline_default
        }

        public final Code code;
        public final String url;

        ExternalState(Code code, String url) {
            this.code = code;
            this.url = url;
        }
    }

    /**
     * Static, so every instance shares these listeners, and whichever instance signs a user in
     * tells them all.
     */
    private static final List<UserAuthenticatesListener> listeners = new CopyOnWriteArrayList<>();

    private final UserAuthenticator authenticator;
    /** The user signed in, or null. */
    private volatile String signedIn;

    public RoleDirectoryService(UserAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public static void addUserAuthenticatesListener(UserAuthenticatesListener listener) {
        listeners.add(listener);
    }

    /** @return whether privilege simulation is on */
    public boolean isSimulation() {
        // Read on every call, so setting the property while the program runs takes effect at once.
        return Boolean.getBoolean(PRIVILEGE_SIMULATION);
    }

    /** Points the directory, and the sign-in, at the user server of that address. */
    public void setServerUrl(String url) {
        // Keeps the account's username but passes an empty password along with the new address.
        authenticator.setNameAndPasswordAndServer(authenticator.getUsername(), new char[0], url);
    }

    /** @return whether the user may do the operation: only in privilege simulation */
    @Override
    public boolean canExecute(OTOperation operation) throws IOException {
        // The operation is not looked at; every operation gets the same answer.
        return isSimulation();
    }

    /** @return whether the user server answers at its address */
    public ExternalState attemptConnection() {
        String url = authenticator.getServerUrl();
        try {
            // A null address throws NullPointerException, bad syntax or a relative address
            // IllegalArgumentException, an unknown protocol MalformedURLException, and a non-HTTP
            // scheme ClassCastException. All four report offline_badurl.
            HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            // Any status, error codes included, counts as the server answering. Only a failed or
            // timed-out connection, after 5 seconds each to connect and to read, gives
            // offline_notfound.
            c.getResponseCode();
            c.disconnect();
            // In simulation this reports online_loggedin even when nobody is signed in.
            return new ExternalState(isSimulation() || isSignedIn() ? ExternalState.Code.online_loggedin : ExternalState.Code.online_loggedout, url);
        } catch (IllegalArgumentException | NullPointerException | MalformedURLException | ClassCastException e) {
            return new ExternalState(ExternalState.Code.offline_badurl, url);
        } catch (IOException e) {
            return new ExternalState(ExternalState.Code.offline_notfound, url);
        }
    }

    /** @return whether the user named in the account is the one signed in */
    private boolean isSignedIn() {
        // Changing the account's username ends the sign-in, though signedIn keeps the old name.
        return signedIn != null && signedIn.equals(authenticator.getUsername());
    }

    /**
     * Connects to the user server and signs in the user named in the account, if the server
     * answers and the account names one; then tells the listeners.
     */
    public ExternalState attemptConnectionAndLogin() {
        ExternalState state = attemptConnection();
        // A reachable server and a non-null username are all it takes; no password is checked
        // here.
        if (state.code == ExternalState.Code.online_loggedout && authenticator.getUsername() != null) {
            signedIn = authenticator.getUsername();
            state = new ExternalState(ExternalState.Code.online_loggedin, state.url);
        }
        // Listeners are told on every logged-in result, so a repeated call, or simulation, tells
        // them again.
        if (state.code == ExternalState.Code.online_loggedin) {
            listeners.forEach(UserAuthenticatesListener::userHasAuthenticated);
        }
        return state;
    }

    /** @throws IOException if the user named in the account has not signed in for the purpose */
    public void ensureLoggedIn(String purpose) throws IOException {
        // Simulation passes without a sign-in.
        if (!isSimulation() && !isSignedIn()) {
            throw new IOException(purpose + " needs a login: sign in under Preferences, Connection");
        }
    }

    @Override
    public void goOnline() {
        Log.logger(RoleDirectoryService.class).info(isSimulation() ? "Privilege simulation: all permissions granted locally"
                : "No role directory is reachable; no special permissions are granted");
    }
}
