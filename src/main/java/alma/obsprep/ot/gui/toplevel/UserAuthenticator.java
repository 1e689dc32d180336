package alma.obsprep.ot.gui.toplevel;

/**
 * The user's sign-in. Stand-in: no sign-in server is reachable from here, so the user stays
 * signed out.
 */
public class UserAuthenticator {

    /** @return the name of the signed-in user, or null if nobody is signed in */
    public String getUsername() {
        return null;
    }
}
