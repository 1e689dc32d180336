/*
 * Builds the connection preferences page with two stripes. One holds the account credentials, a
 * login button, a connection test, a permissions viewer and a privilege-simulation note. The other
 * holds an editable project repository address box, shown only when staff actions are enabled.
 * readPreferences loads the credential panel and address box from the controller's user
 * authenticator. writePreferences and the login button both push the typed address into the
 * credential panel and then consume it. Network checks run as jobs on the otqueue queue, and each
 * button is re-enabled by a follow-up job on the swing queue.
 */
package alma.obsprep.ot.gui.preferences;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.WebSubmissionHostType;
import alma.obsprep.ot.gui.toplevel.OTOperationsDialog;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.PreferencesReadWrite;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.VerticalFlowLayout;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionPanel extends AbstractPanel implements
		PreferencesReadWrite {

	/**
	 * Source of the user authenticator, role directory and advanced options that every action and
	 * read/write step goes through.
	 */
	private final ObservingToolController controller;

	/**
	 * A subcomponent
	 */
	UserAuthenticator.CredentialPanel credPanel;

	JPanel userAuth;
	JPanel pnlStripe1;
	JButton btnTestLogin;
	JButton btnTestConnection;
	JLabel lblSimulationReminder;

	/**
	 * A button that will bring up a dialog showing the permissions for this login.
	 */
	JButton rolesButton =  new JButton("Show Permissions...");
	
	JPanel projRep;
	JComboBox<String> cmbSubmissionUrl;
	JPanel pnlStripe2;
	
	/**
	 * The controller, combo box and repository panel must be set before initialize runs, because
	 * initialize fills the combo, adds to projRep and asks the controller for the credential
	 * panel.
	 */
	public ConnectionPanel(final ObservingToolController controller) {
		projRep = new JPanel(); 
		this.controller = controller;
		cmbSubmissionUrl = new JComboBox<String>(); 
		this.setName("ConnectionPrefs");
		initialize();
	}

	void initialize() {
		cmbSubmissionUrl.setName("ConnectionPrefs.cmbSubmissionUrl");
		userAuth = new JPanel();
		userAuth.setLayout(new VerticalFlowLayout());
		// The non-breaking spaces keep each phrase on one line, and the break tag splits the label
		// into exactly two lines.
		btnTestLogin = new JButton(new AbstractAction(
				"<html>Change&nbsp;Account&nbsp;/<br>Login&nbsp;to&nbsp;ALMA") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The account typed in the panel, at the address given, is the one signed in.
				controller.getUserAuthenticator().copyNewServerSettingOverToCredentialPanel(
						(String) cmbSubmissionUrl.getEditor().getItem(), credPanel);
				// The server URL is read only after the panel is consumed, so the job name
				// reflects whatever that call applied.
				controller.getUserAuthenticator().consumeCredentialPanel(credPanel);
				final String url = controller.getUserAuthenticator()
						.getServerUrl();
				// This disables the action, and so the button, until the finally block re-enables
				// it; a second click cannot start another attempt meanwhile.
				setEnabled(false);
				new AbstractJob("connect to " + url, false, JobUtility.otqueue) {
					@Override
					public void job() throws Exception {
						// The try/finally re-enables the button even if the connection attempt
						// throws.
						try {
							// do the request on another thread
							// and display the result in the GUI when ready
							final RoleDirectoryService.ExternalState connect = controller
									.getRoleDirectory()
									.attemptConnectionAndLogin();
							// A null state shows no message, but the button is still re-enabled by
							// the finally block.
							if (connect != null)
								switch (connect.code) {
								case online_loggedin:
									GUIUtilities.info(null,
											"You are logged in.\n");
									break;
								case online_loggedout:
									GUIUtilities.info(null,
											"Login not done\n");
									break;
								case offline_notfound:
								case offline_badurl:
									GUIUtilities.error(null,
											"Could not log you in.\n"
											+ "Server not found at "
											+ connect.url + "\n");
									break;
								case offline_default:
									GUIUtilities.info(null,
											"Login not done\n");
									break;
								}
						} finally {
							// Re-enabling is queued on the swing job queue so the Swing component
							// is changed on the event thread, not the worker thread.
							new AbstractJob("", false, JobUtility.swing) {
								@Override
								public void job() {
									setEnabled(true);
								}
							}.go();
						}
					}
				}.go();
			}
		});
		btnTestConnection = new JButton(new AbstractAction("Test Connection") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				final String url = controller.getUserAuthenticator()
						.getServerUrl();
				setEnabled(false);
				// The temporary "Connecting..." label is put back to "Test Connection" in the
				// finally block below.
				putValue(NAME, "Connecting...");
				new AbstractJob("connect to " + url, false, JobUtility.otqueue) {
					@Override
					public void job() throws Exception {
						try {
							// Unlike the login button, this only checks that the server is
							// reachable. Any code not listed below, such as offline_default, shows
							// no message.
							final RoleDirectoryService.ExternalState connect = controller.getRoleDirectory().attemptConnection();
							switch (connect.code) {
							case online_loggedin:
							case online_loggedout:
								GUIUtilities.info(null, "Connection check succeeded.\n"
										+ "Server found at " + connect.url + "\n");
								break;
							case offline_notfound:
							case offline_badurl:
								GUIUtilities.error(null, "Connection check failed.\n"
										+ "Server not found at " + connect.url + "\n");
							}
						} finally {
							new AbstractJob("", false, JobUtility.swing) {
								@Override
								public void job() {
									putValue(NAME, "Test Connection");
									setEnabled(true);
								}
							}.go();
						}
					}
					
				}.go();
			}
		});
		Box credBox = Box.createHorizontalBox();
		// The credential panel comes from the authenticator, and the login button and
		// writePreferences hand this same instance back to it.
		credPanel = controller.getUserAuthenticator().getCredentialPanel(true);
		credBox.add(credPanel);
		credBox.add(Box.createHorizontalStrut(10));
		credBox.add(btnTestLogin);
		// Pinning the maximum size to the preferred size stops the horizontal box from stretching
		// the button. The 0.8 Y alignment sets where it sits against the credential panel.
		btnTestLogin.setMaximumSize(btnTestLogin.getPreferredSize());
		btnTestLogin.setAlignmentY(0.8F);
		userAuth.add(credBox, "Stretch Width");
		
		// second row with buttons:
		JPanel buttons = new JPanel(new GridLayout(1, 0, 10, 5));
		rolesButton.setName("ConnectionPanel.rolesButton");
		// This text replaces the "Show Permissions..." label given where the field is declared.
		rolesButton.setText("Show Permissions");
		rolesButton.setToolTipText("Show permissions for your current login");
		rolesButton.addActionListener((ActionEvent e) -> { rolesButtonActionPerformed(e); });
		
		buttons.add(btnTestConnection);
		buttons.add(rolesButton);		
		userAuth.add(buttons);

		// The label starts empty; readPreferences fills it only when the role directory reports
		// simulation.
		lblSimulationReminder = new JLabel();
		userAuth.add(lblSimulationReminder);
		pnlStripe1 = addStripe("User Authentication", userAuth, true);
		
		projRep.setLayout(new VerticalFlowLayout());
		JPanel projRepLine1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		projRepLine1.add(new JLabel("Location of Service"));
		projRepLine1.add(cmbSubmissionUrl);
		projRep.add(projRepLine1, "Stretch Width");
		
		// Host values are sorted by their string form, so the combo lists addresses alphabetically
		// regardless of enumeration order.
		List<WebSubmissionHostType> enum1a = Collections.list(WebSubmissionHostType.enumerate());
		Collections.sort(enum1a, 
				(WebSubmissionHostType a, WebSubmissionHostType b) -> (String.valueOf(a).compareTo(String.valueOf(b))));
		
		for (WebSubmissionHostType host : enum1a) {
			cmbSubmissionUrl.addItem(host.toString());
		}
		// Editable, so an address outside the list can be typed. Both the login button and
		// writePreferences read the editor text, not the selected item.
		cmbSubmissionUrl.setEditable(true);
		projRep
				.add(new JLabel("<html>Please note that changes to this setting will not be remembered. Switching"
						+ "<br>to a different https-service is not possible, unless it is an official ALMA server."
						+ "<br>If you need any of the above, talk to the computing support group.<html>"));
		pnlStripe2 = addStripe("Connection to Project Repository", projRep, false);
		// Hidden until readAdvancedOptions shows it for staff mode.
		pnlStripe2.setVisible(false);		
	}
	
	@Override
	public void readPreferences(ObsToolUserPrefs prefs) {
		controller.getUserAuthenticator().fillCredentialPanel(credPanel);
		String simMsg;
		// The empty string in the else branch clears a note left by an earlier read.
		if (controller.getRoleDirectory().isSimulation())
			simMsg = "<html><br><font color=blue><b>Note:</b> You are in <b>privilege simulation</b> mode."
					+ "<br>The OT is running against a simulated permission server, and so"
					+ "<br>you have all permissions, locally in this OT (not in the real servers).";
		else 
			simMsg = "";
		lblSimulationReminder.setText(simMsg);
		
		String url = controller.getUserAuthenticator().getServerUrl();
		// Setting both the editor and the selection keeps the shown text and the selected item in
		// step, even when the URL is not one of the listed hosts.
		cmbSubmissionUrl.getEditor().setItem(url);
		cmbSubmissionUrl.setSelectedItem(url);
		readAdvancedOptions(controller.advancedOptions());
	}

	/** 
	 * Display or hide parts according to the advanced options.
	 * 
	 * @param advOpt the advanced options to apply
	 */
	public void readAdvancedOptions(ObservingToolController.AdvancedOptions advOpt) {
		//---user Role options (staff mode)
		boolean staff=advOpt.isShowStaffActions();
		//---show the rest of this panel
		pnlStripe2.setVisible(staff);
	}

	/**
	 * The address and credentials are applied through the user authenticator, in the same order as
	 * the login button: copy the typed address in, then consume.
	 */
	@Override
	public void writePreferences(ObsToolUserPrefs prefs) {
		final String url = (String)cmbSubmissionUrl.getEditor().getItem();
		// This makes the selection match the typed text before it is applied.
		cmbSubmissionUrl.setSelectedItem(url);
		controller.getUserAuthenticator().copyNewServerSettingOverToCredentialPanel(url, credPanel);
		controller.getUserAuthenticator().consumeCredentialPanel(credPanel); // and then apply
	}

	private void rolesButtonActionPerformed(ActionEvent evt) {
		// Because the dialog is modal, setVisible blocks until the user closes it.
		OTOperationsDialog dialog = new OTOperationsDialog(/*parent*/null, /*modal*/true);
		dialog.setTitle("Account Permissions");
		dialog.setRoleDirectory(controller.getRoleDirectory());
		dialog.setVisible(true);
	}		
}
