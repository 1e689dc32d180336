package alma.obsprep.ot.gui.toplevel;

import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The user's account: name, password and the address of the observatory's user server. Stand-in:
 * the account is only kept here; signing in is up to the role directory.
 * The server address starts as the system property {@value #SERVER_PROPERTY}.
 */
public class UserAuthenticator {
    /** System property naming the user server (sign-in, role directory, user lookup). */
    public static final String SERVER_PROPERTY = "ot.userServices.url";

    /**
     * Listeners may be added while an event is being sent; forEach walks a snapshot, so one added
     * meanwhile misses that event.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String username;
    /**
     * Starts empty, not null, so fillCredentialPanel can build a String from it before any account
     * is set.
     */
    private char[] password = new char[0];
    /**
     * Null when the property is not set.
     */
    private String serverUrl = System.getProperty(SERVER_PROPERTY);

    /** The fields in which the user types the account. */
    public static class CredentialPanel extends JPanel {
        final JTextField name = new JTextField(15);
        final JPasswordField password = new JPasswordField(15);
        /**
         * Not shown in any field; carried from fillCredentialPanel to consumeCredentialPanel.
         */
        String serverUrl;

        CredentialPanel(boolean editable) {
            super(new GridLayout(0, 2, 5, 2));
            name.setName("CredentialPanel.name");
            password.setName("CredentialPanel.password");
            name.setEditable(editable);
            password.setEditable(editable);
            add(new JLabel("User name"));
            add(name);
            add(new JLabel("Password"));
            add(password);
        }
    }

    /** @return the name of the user, or null if none is given */
    public String getUsername() {
        return username;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** Told when the account changes; the event's source is this authenticator. */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void setNameAndPasswordAndServer(String name, char[] password, String serverUrl) {
        // Null or blank names become null; others are trimmed, e.g. " ab " becomes "ab".
        this.username = name == null || name.isBlank() ? null : name.trim();
        // A copy, so later changes to the caller's array leave the stored password alone; a null
        // password throws NullPointerException.
        this.password = password.clone();
        this.serverUrl = serverUrl;
        ChangeEvent e = new ChangeEvent(this);
        // Sent only after all three fields are set, so listeners see the whole new account.
        listeners.forEach(l -> l.stateChanged(e));
    }

    public CredentialPanel getCredentialPanel(boolean editable) {
        return new CredentialPanel(editable);
    }

    /** Shows the account in the panel. */
    public void fillCredentialPanel(CredentialPanel panel) {
        panel.name.setText(username == null ? "" : username);
        panel.password.setText(new String(password));
        panel.serverUrl = serverUrl;
    }

    /**
     * Changes only the panel; this authenticator keeps its server until the panel is consumed.
     */
    public void copyNewServerSettingOverToCredentialPanel(String serverUrl, CredentialPanel panel) {
        panel.serverUrl = serverUrl;
    }

    /** Takes the account from the panel. */
    public void consumeCredentialPanel(CredentialPanel panel) {
        setNameAndPasswordAndServer(panel.name.getText(), panel.password.getPassword(), panel.serverUrl);
    }
}
