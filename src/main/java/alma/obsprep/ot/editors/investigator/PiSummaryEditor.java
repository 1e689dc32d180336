/*
 * Shows the current principal investigator as read-only text next to a "Select PI..." button. The
 * button opens InvestigatorSearchDialog, drops picks already in the proposal, and passes the first
 * remaining one to the controller as an investigatorSetPiFID widget update. update then rewrites
 * the summary text when that field changes. Button enablement is recomputed in setButtons at
 * construction, after each PI update, and on every authenticator change. The authenticator
 * callback is queued with invokeLater so that Swing state changes on the event thread. main builds
 * a standalone window around a fresh proposal for manual runs.
 */
package alma.obsprep.ot.editors.investigator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.RoleDirectory;
import alma.obsprep.services.userlookup.UserLookupRemote;
import alma.obsprep.util.GUIUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import lombok.NonNull;
import lombok.ToString;

@ToString
public class PiSummaryEditor extends Editor {
	private final RoleDirectory roleDirectory;

	/**
     * Creates new form PiSummary
     */
	public PiSummaryEditor(final Model model, @NonNull final ObservingToolController controller) {
		setName("PiSummaryEditor");
		// Widgets are created before the model is attached, and roleDirectory is set before
		// setButtons reads it. Without this order, setButtons would act on a null setPiButton or
		// skip the role check.
		build();

		setModel(model, true);
        roleDirectory = controller.getRoleDirectory();
        setButtons();
        controller.getUserAuthenticator().addChangeListener(
        		authenticator -> SwingUtilities.invokeLater(
        				this::setButtons
        		)
        );
	}

	@Override
    protected void build() {
		initComponents();
	}

    private ObsProposalModel getObsProposalModel() {
        return (ObsProposalModel) getModel();
    }

	@Override
	public void update(final FieldID id, final Object newValue) {
		if (id == FieldIDs.investigatorSetPiFID && newValue instanceof Investigator) {
			var investigator = (Investigator) newValue;
			// The text is the full name followed by the email in parentheses; when the name is
			// empty, the text is empty and the email is left out.
			StringBuilder sb = new StringBuilder(investigator.getFullName());
			if (!investigator.getFullName().equals(""))
				sb.append(" (" + investigator.getEMail() + ")");
			piSummary.setText(sb.toString());
			setButtons();
		}
	}

	private void removeDuplicateInvestigators(final List<Investigator> investigators) {
		if (investigators == null) {
            return;
        }
        ObsProposalModel model = getObsProposalModel();
		if (model == null) {
		    return;
        }
        // Only the model's CoIs and PI are compared, using Investigator equality. retainAll leaves
        // the selected entries that are already present.
        List<Investigator> possibleDuplicates = new ArrayList<>();
		possibleDuplicates.addAll(model.getCoInvestigators());
		possibleDuplicates.add(model.getPrincipalInvestigator());
		possibleDuplicates.retainAll(investigators);
		// The wording depends on the counts. For example, selecting 3 investigators of which 2 are
		// present gives "2 ... are already part", and the caller's list shrinks in place to 1.
		if ((investigators.size() == 1) && (possibleDuplicates.size() == 1)) {
		    GUIUtilities.info(null, "The investigator you selected is already part of your " +
                    "project and will not be duplicated.");
			} else if ((possibleDuplicates.size() == 1)) {
		    GUIUtilities.info(null, possibleDuplicates.size() + " of the investigators you selected is " +
                "already part of your project and will not be duplicated.");
			} else if ((possibleDuplicates.size() > 1)) {
		    GUIUtilities.info(null, possibleDuplicates.size() + " of the investigators you selected are " +
                "already part of your project and will not be duplicated.");
        }
		investigators.removeAll(possibleDuplicates);
	}

    private void setButtons() {
        boolean userIsCoI = false;
		// Defaults to true, so a missing project or a failed project lookup leaves the button
		// usable. It becomes false only when the project status is in the phase-1 status list.
		boolean isObsProjectNotSubmittedOrInCompleted = true;
        if (getModel() != null) {
			ObsProposal obsProposal = (ObsProposal) getModel().getDocument();
			if (obsProposal != null) {
				try {
					ObsProject obsProject = obsProposal.getObsProject();
					if (obsProject != null) {
						isObsProjectNotSubmittedOrInCompleted = !ObservingToolGui.getPhase1stati().contains(
							obsProject.getStatus());
					}
				} catch (UnknownEntityException e) {
					// Assume it is not in submitted state
				}
			}
            try {
                if ((obsProposal != null)
                        && (obsProposal.isUserCoI() || obsProposal.isUserCoPI())) {
                userIsCoI = true;
                }
            } catch (ObsProposal.UnableToDetermineIfUserIsCoIException | ObsProposal.UnableToDetermineIfUserIsCoPIException e) {
                Log.logger(PiSummaryEditor.class).warning(
						"Unable to determine if the user is a CoI");
            }
        }
        boolean userCanChangePi = false;
		// The role directory is consulted only when the project is not submitted or the user is a
		// CoI or CoPI. An IOException counts as "cannot change PI".
		if ((isObsProjectNotSubmittedOrInCompleted || userIsCoI) && (roleDirectory != null)) {
	        try {
				userCanChangePi = roleDirectory.canExecute(OTOperation.CHANGE_PI);
			} catch (IOException e) {
	            userCanChangePi = false;
			}
        }
		// For example, a submitted project with a CoI who holds CHANGE_PI is enabled. An
		// unsubmitted project with a CoI lacking that role is disabled. An unsubmitted project
		// where the user is not a CoI is enabled whatever the role.
		boolean enabledStatus = userCanChangePi || (isObsProjectNotSubmittedOrInCompleted && !userIsCoI);
        ObservingToolController otcontroller = ObservingToolController.getMyInstance();
		ObservingToolGui otgui = otcontroller.getOTGui();
		// The GUI-wide override is applied only when enabling, and never forces the button off.
		if ((otgui != null) && enabledStatus) {
			otgui.setEnabledOverride(setPiButton, enabledStatus);
		}
		setPiButton.setEnabled(enabledStatus);
		// The tooltip follows the button's actual enabled state after the set above.
		setPiButton.setToolTipText(setPiButton.isEnabled() ? "Click to assign a PI" :
				"Cannot change the PI of a submitted project" );
	}

	private void initComponents() {
		piSummary = new OTTextField();
		piSummary.setName("PiSummaryEditor.piSummary");
		setPiButton = new JButton();
		setPiButton.setName("PiSummaryEditor.setPiButton");


		piSummary.setEditable(false);
		piSummary.setToolTipText("The name of the principal investigator for this project");

		setPiButton.setText("Select PI...");
        setPiButton.setToolTipText("Click to assign a PI");
        setPiButton.addActionListener(
				e -> setPiButtonActionPerformed()
		);

        GroupLayout piSummaryPanelLayout = new GroupLayout(this);
        this.setLayout(piSummaryPanelLayout);
        piSummaryPanelLayout.setHorizontalGroup(
        piSummaryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, piSummaryPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.addComponent(piSummary, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(setPiButton)
				.addContainerGap()
			)
        );
		piSummaryPanelLayout.setVerticalGroup(piSummaryPanelLayout
			.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(piSummaryPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.addGroup(piSummaryPanelLayout
					.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(piSummary, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(setPiButton)
				)
				.addContainerGap(-1, Short.MAX_VALUE)
			)
		);
	}
	private OTTextField piSummary;
	private JButton setPiButton;

	private void setPiButtonActionPerformed() {
		List<Investigator> investigators = InvestigatorSearchDialog.showDialog(true, "Select PI");
		// Filters the dialog's result in place before the first entry is chosen; any further
		// selections are ignored.
		removeDuplicateInvestigators(investigators);
        if (investigators.size() > 0) {
			getController().widgetUpdated(this, FieldIDs.investigatorSetPiFID, investigators.get(0));
		}
	}

	public static void main(final String[] args) throws MalformedURLException {
		InitServices.initModelSupportClasses();
		ObservingToolController con = new ObservingToolController();
		UserLookupRemote ulr = new UserLookupRemote();
		// The user lookup URL comes from the ot.userServices.url system property, with a built-in
		// fallback.
		ulr.setUrl(System.getProperty("ot.userServices.url", "http://192.168.56.101:8180"));
		con.heap.setUserLookup(ulr);
		ObsProposal p = ObsProposal.createObsProposal();
		ObsProposalModel om = new ObsProposalModel(p);
		PiSummaryEditor pse = new PiSummaryEditor(om, con);
		JFrame win = new JFrame("PI Summary Editor");
		win.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		win.getContentPane().add(pse);
		win.pack();
		win.setVisible(true);
        // Goes online only after the window is visible, so the editor first renders without
        // network data.
        con.heap.getNetworkServiceHandler().goOnline();
}

}
