/*
 * Ties the Science Goal SB-generation action to the project tree. Each node-selection event
 * records the selected node, its parent node and their business objects. The action is then
 * enabled only for a P2G user whose selection is a science goal directly under an ObsProgram, or a
 * workbook page of one. Project resets and user authentication re-run that check on the stored
 * selection. The class also serves as the WizardInteractor that WizardPerformer calls back for the
 * goals to generate, confirmations, errors and busy state.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.util.GUIUtilities;

/**
 * Action to handle the generation of SBs from Science Goals.
 */
public class WizardAction extends OTAction implements WizardInteractor, EventReceiver,
		RoleDirectoryService.UserAuthenticatesListener, ProjectResetListener {

	// --- instance variables ---
	protected BusinessObject m_selectedBO = null;
	/**
	 * Set from the selected node's parent on each event, and null when the selected node has no
	 * parent.
	 */
	protected BusinessObject m_parentBO = null;
	protected ProjectTreeNode m_selectedNode = null;
	protected ProjectTreeNode m_parentNode = null;

	private final ProjectTree phase2;
	private final ObservingToolGui gui;


	/**
	 * This is the standard entry point - construct it and register it as a listener
	 * for node selection events.
	 *
	 * @param p2
	 *            - phase2, the project tree
	 */
	public WizardAction(ProjectTree p2, ObservingToolGui gui) {
		phase2 = p2;
		this.gui = gui;

		// The performer gets this object as its interactor. The action starts disabled until a
		// selection event arrives.
		setPerformer(new WizardPerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		setEnabled(false);

		// Register for project resets and user authentication, so the
		// enabled state can be refreshed
		ImpexFactory.getInstance().addProjectImportListener(this);
		RoleDirectoryService.addUserAuthenticatesListener(this);
	}

	@Override
	public boolean shouldScienceGoalKnowItGotGenerated() {
		return true;
	}

	/**
	 * Display a dialog to determine if the user should be allowed to re-generate.
	 *
	 * @return true if the user wishes to proceed, false otherwise
	 */
	@Override
	public boolean confirmOverwrite() {
		// getScienceGoals always returns exactly one element, which is null when the selection is
		// not a science goal; in that case it has already shown an error dialog.
		AbstractScienceGoal asg = getScienceGoals()[0];

		Log.Logger logger = Log.logger(this);
		if(logger.finest()) {
			String message;
			if (asg == null) {
				message = String.format("%s(%h).confirmOverwrite(), params == null",
					getClass().getSimpleName(), hashCode());
			}
			else {
				ObsUnitSet ous = asg.getObsUnitSet();
				if (ous == null) {
					message = String.format("%s(%h).confirmOverwrite(), params @ %h, OUS == null",
						getClass().getSimpleName(), hashCode(), asg.hashCode());
				} else {
					message = String.format("%s(%h).confirmOverwrite(), params @ %h, OUS @ %h",
						getClass().getSimpleName(), hashCode(), asg.hashCode(), ous.hashCode());
				}
			}
			logger.finest(message);
		}

		// The overwrite question is asked only when the goal already has a generated ObsUnitSet. A
		// missing goal, a goal with no OUS, or a set alarm.obsprep.noconfirmations property all
		// answer true without a dialog.
		if (asg != null && asg.getObsUnitSet() != null) {

			// the noconfirmations property skips the dialog
			if (System.getProperty("alma.obsprep.noconfirmations") == null) {
				return GUIUtilities.confirm(DIALOG_OVERWRITE_PROGRAM,
					"Overwrite the previously generated ObsUnitSet for this Science Goal?");
			}
			return true;
		}
		return true;
	}

	private void setEnabledFor(BusinessObject bo) {
		AbstractScienceGoal asg = getScienceGoal(bo);
		// A non-P2G user gets a disabled action whatever is selected.
		if(!RoleDirectoryServiceHelper.isUserP2G()) {
			setEnabled(false);
			return;
		}

		setEnabled(asg != null);
	}

	/**
	 * Called when we receive an event.
	 *
	 * @param event
	 *            the Event to receive.
	 */
	@Override
	public void receiveEvent(Event event) {
		// With a read-only drag-and-drop tree the action is disabled and the previously stored
		// selection fields are left as they were.
		if (phase2.isDndReadonly()) {
			setEnabled(false);
			return;
		}
		// The event source must be a ProjectTreeNode whose user object is a BusinessObject, or
		// these casts throw.
		m_selectedNode = (ProjectTreeNode) event.getSource();
		m_parentNode = (ProjectTreeNode) m_selectedNode.getParent();
		m_selectedBO = (BusinessObject) m_selectedNode.getUserObject();
		if (m_parentNode != null)
			m_parentBO = (BusinessObject) m_parentNode.getUserObject();
		else
			m_parentBO = null;

		setEnabledFor(m_selectedBO);
	}

	private AbstractScienceGoal getScienceGoal(BusinessObject selectedBO) {
		BusinessObject bo = selectedBO;
		// A workbook page is replaced by its parent, so a page under an ObsProgram science goal
		// resolves to that goal. A goal whose parent is not an ObsProgram, such as one under a
		// proposal, resolves to null.
		if (bo instanceof WorkbookPage)
			bo = bo.getParent();
		if (bo instanceof AbstractScienceGoal && bo.getParent() instanceof ObsProgram)
			return (AbstractScienceGoal) bo;
		return null;
	}

	@Override
	public AbstractScienceGoal[] getScienceGoals() {
		AbstractScienceGoal asg = getScienceGoal(m_selectedBO);
		if (asg == null) {
			// The dialog does not stop the call; the returned array still holds the null, which
			// the performer skips.
			GUIUtilities.error(DIALOG_NO_PARAMS, String.format("No parameters associated with selected object (of type %s)", m_selectedBO.getClass().getSimpleName()));
		}
		return new AbstractScienceGoal[] {asg};
	}

	@Override
	public void error(String message, Exception e) {
		// Generation errors are only logged at info level; no dialog is shown from here.
		Log.logger(this).info(message + " due to: " + e);
	}

	@Override
	public void busy(boolean bBusy) {
		gui.showAsBusy(bBusy);
	}
	
	@Override
	public boolean requestConfirmation(String reason) {
		// Always approving means the performer never stops at its first confirmation check.
		return true;
	}

	@Override
	public void projectDocumentReset(ObsProject newProject, ImpexFactory.WorkingPersistenceData data) {
		// Before any selection has been received there is nothing to re-check.
		if (m_selectedBO == null)
			return;

		setEnabledFor(m_selectedBO);
	}

	@Override
	public void userHasAuthenticated() {
		// Same guard as for project resets: no selection, no re-check.
		if (m_selectedBO == null)
			return;

		setEnabledFor(m_selectedBO);
	}

}
