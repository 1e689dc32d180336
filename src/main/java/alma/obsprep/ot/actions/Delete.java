/*
 * Keeps the most recently selected project tree node, its parent and their business objects, and
 * enables this action only when the selected object may be deleted in the view it came from.
 * Node-selection events fill the selection fields, and authentication events rerun the same enable
 * check on the stored selection. A DeletePerformer, built in the constructor, reads the selection
 * and calls back the confirmation methods, which turn the selected object into HTML prompts. The
 * dependency helpers scan every sched block in the project for unit-dependency IDs that link the
 * blocks being deleted with other blocks, so the prompts can warn the user.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.OusCollection;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.actions.deletechecker.DeleteChecker;
import alma.obsprep.ot.actions.deletechecker.DeleteCheckerFactory;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.util.GUIUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import lombok.NonNull;

public class Delete extends OTAction implements DeleteInteractor, EventReceiver, RoleDirectoryService.UserAuthenticatesListener {

	// unique identifier required to store the user's choice to suppress this dialog
	private static DialogId DIALOG_DELETE = new DialogId("Delete.Confirm");

	/**
	 * Tells the user view apart from the system view by comparing tree roots, and is the tree
	 * refreshed and reselected after a delete.
	 */
	final private ProjectTree m_usertree;

	/**
	 * The selection fields below stay null until the first node-selection event arrives.
	 */
	private BusinessObject m_selectedBO = null;
	private BusinessObject m_parentBO = null;
	private ProjectTreeNode m_selectedNode = null;
	private ProjectTreeNode m_parentNode = null;
	/**
	 * True when the selected node hangs under the user tree; false for any other tree, or before
	 * any selection.
	 */
	private boolean m_userview;


	public Delete(final ProjectTree usertree, final ProjectTree oustree) {
		m_usertree = usertree;
		setPerformer(new DeletePerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		RoleDirectoryService.addUserAuthenticatesListener(this);
		// Starts disabled, since nothing has been selected yet to judge against.
		setEnabled(false);
		setHidable(false);
	}

	@Override
	public void receiveEvent(Event e) {

		// equivalent to user selected an entity
		m_selectedNode = (ProjectTreeNode) e.getSource();
		// The cast assumes every node in a project tree carries a BusinessObject.
		m_selectedBO = (BusinessObject) m_selectedNode.getUserObject();
		m_parentNode = (ProjectTreeNode) m_selectedNode.getParent();
		// A root node has no parent, so the parent object stays null for it.
		m_parentBO = (m_parentNode != null) ? (BusinessObject) m_parentNode.getUserObject() : null;
		// Compares by identity: only a node whose root is this tree's top node counts as the user
		// view.
		m_userview = (m_usertree.getTop() == m_selectedNode.getRoot());

		// enable or disable menu item dependant on whether this action can be done for this entity
		setEnabled(setEnabledFor(m_userview, m_selectedBO));
	}

	public BusinessObject getSelectedBO() {
		return m_selectedBO;
	}

	public BusinessObject getParentBO() {
		return m_parentBO;
	}

	@Override
	public TreeNode getParentNode() {
		return m_parentNode;
	}

	@Override
	public void error(String message) {
		GUIUtilities.error(null, message);
	}

	@Override
	public void info(String message) {
		GUIUtilities.info(null, message);
	}

	@Override
	public boolean confirmDelete() {
		String message = String.format(
            "<html>Do you want to delete<br><br>&nbsp;&nbsp;&nbsp;%s?<br><br><strong>Note</strong>: there is currently no undo facility.</html>",
		    m_selectedBO.toTreeString(1, false, false));
		return GUIUtilities.confirm(DIALOG_DELETE, message);
	}

	@Override
	public boolean confirmDeleteScienceGoalWithGeneratedOus() {
		String message = String.format(
            "<html>The Science Goal %s has an associated set of Scheduling Blocks in the System View.<br>Deleting the Science Goal will also delete this set.<br>" +
            "Do you wish to proceed?<br><strong>Note</strong>: there is currently no undo facility.</html>",
		    m_selectedBO.toTreeString(1, false, false));
		return GUIUtilities.confirm(DIALOG_DELETE, message);
	}

	@Override
	public boolean confirmDeleteGeneratedOusOrPartOfIt(boolean isPart, BusinessObject ousToDelete, BusinessObject generatingScienceGoal) {
    	// When isPart is true the message reads "it is part of the ObsUnitSet"; when false it
    	// reads "it is the ObsUnitSet".
    	String partPhrase = (isPart) ? "part of " : "";

		String warning = "";
		// Only a whole ObsUnitSet gets the dependency warning; if its blocks can't be found, the
		// warning stays empty and the prompt is still shown.
		if (ousToDelete instanceof ObsUnitSet) {
			try {
				warning = establishUnitDependencyLinksInSBsToBeDeleted((ObsUnitSet) ousToDelete);
			} catch (UnknownEntityException e) {
				Log.logger(Delete.class).warning("Unable to determine unit dependencies");
			}
		}
		String message = String.format(
            "<html>Do you want to delete<br><br>&nbsp;&nbsp;&nbsp;%s?<br><br><strong>Note</strong>: it is %sthe ObsUnitSet generated from the Science Goal:"
			+ "<br><br>&nbsp;&nbsp;&nbsp;%s<br>%s</html>",
		    m_selectedBO.toTreeString(1, false, false), partPhrase, generatingScienceGoal.toTreeString(1, false, false), warning);

		return GUIUtilities.confirm(DIALOG_DELETE, message);
    }

	/**
	 * Returns an HTML fragment with zero, one or both warnings; it only reads the dependencies and
	 * changes nothing.
	 */
	private String establishUnitDependencyLinksInSBsToBeDeleted(@NonNull ObsUnitSet ousToDelete) throws UnknownEntityException {
    	List<SchedBlock> schedBlocksToBeDeleted = (ousToDelete).findSchedBlocks();

		// Do any of the SBs being deleted have dependencies?
		var schedBlocksWithInternalDependencies = schedBlocksToBeDeleted.stream().filter(sb -> sb.getUnitDependencies().getDependencyListCount() > 0).findFirst();

		String sbWarning = "";
		if (schedBlocksWithInternalDependencies.isPresent()) {
			sbWarning = "<br>SBs under this OUS contain dependencies on other SBs.<br>";
		}

		// Do other SBs depend on SBs under this OUS?
		String ousWarning = "";
		var allSBsInProject = ObsProject.getAllSBsInProject();
		for (SchedBlock sb : allSBsInProject) {
			// Blocks that will be deleted are skipped, since links among them disappear along with
			// them. Example: OUS holding A and B, with A depending on B, gives only the first
			// warning; an outside C depending on B adds the second.
			if (!schedBlocksToBeDeleted.contains(sb)) {
				// Dependency entries are entity ID strings and are matched against getEntityID()
				// of the blocks being deleted.
				var dependencyIds = Arrays.asList(sb.getUnitDependencies().getDependencyList());

				// Does this SB depend on sched block to be deleted?
				var theseDependencies = dependencyIds.stream()
						.filter(id ->
								schedBlocksToBeDeleted.stream().filter(schedBlock -> id.equals(schedBlock.getEntityID())).findFirst().isPresent()
						).toList();

				if (!theseDependencies.isEmpty()) {
					ousWarning = "<br>SBs in other OUSes have dependencies on SBs in this OUS.";
					// Stops after the first dependent block, because the message doesn't name the
					// blocks.
					break;
				}
			}
		}
		return sbWarning + ousWarning;
	}

	@Override
	public boolean confirmDeleteRepresentativeTarget() {
		String message = String.format(
            "<html>Do you want to delete<br><br>&nbsp;&nbsp;&nbsp;%s?<br><br><strong>Note</strong>: This is the representative target of this SchedBlock."
            + "<br>Another target must be set as representative.</html>",
		    m_selectedBO.toTreeString(1, false, false));
		return GUIUtilities.confirm(DIALOG_DELETE, message);
	}

	@Override
	public void deleteGuiSpecialNode() {
		// Only an OusCollection node is removed straight from the GUI tree; for any other
		// selection this does nothing.
		if (m_selectedBO instanceof OusCollection) {
				m_parentNode.remove(m_selectedNode);
				m_usertree.refresh(m_parentNode);
		}
	}

	@Override
	public void updateDisplay(TreeNode treeNode) {
		// A null node, such as the missing parent of a root, leaves the current selection
		// unchanged.
		if (treeNode != null) {
			ProjectTreeNode node = (ProjectTreeNode) treeNode;
			m_usertree.select(new TreePath(node.getPath()));
		}
	}

	/**
	 * Decides whether delete is allowed for bo, given whether it is in the user view. The P2G role
	 * is read on each call, which is why authentication events rerun it.
	 */
	private boolean setEnabledFor(boolean view, BusinessObject bo) {
		boolean enabled = false;

		// Use any special rules for delete functionality for this bo if they exist
		DeleteChecker dc = DeleteCheckerFactory.getInstance().getChecker(bo);
		// A type-specific checker, when one exists, decides alone, ahead of both the role and the
		// view rules below.
		if (dc != null) {
			return dc.canDelete();
		}
		
		boolean isSuperUser = RoleDirectoryServiceHelper.isUserP2G();
		
		if(view) {
			if (bo instanceof ObsUnitSetComponent) {
				// allow delete of ObsUnitSetComponents only if they are not protected
				enabled = !m_usertree.isOusCompProtected() && isSuperUser;		

			} else if (bo instanceof OusCollection) {
				// An empty collection may be deleted by a P2G user; a collection with any child
				// node may not.
				enabled = (m_selectedNode.getChildCount() == 0 && isSuperUser); // only enable if we are a superuser AND has no children

			} else if (bo instanceof AbstractScienceGoal) {
				// A user without the P2G role may delete a ScienceGoal only if it is not a Phase 2
				// goal. Other AbstractScienceGoal types fall to the else branch, which is always
				// true here.
				if (isSuperUser == false && bo instanceof ScienceGoal) {// normal user -- deleting disabled for P2 SGs
					var scienceGoal = (ScienceGoal) bo;
					enabled = !scienceGoal.isPhase2ScienceGoal();
				} else
					enabled = (bo instanceof AbstractScienceGoal); // superusers may delete any science goal

			} else {
				// Any other type in the user view may be deleted only if it is an ObservingGroup.
				enabled = (bo instanceof ObservingGroup);
			}
		} else {
			// In the system view only science goals may be deleted, whatever the user's role.
			enabled = (bo instanceof AbstractScienceGoal);
		}
		return enabled;
	}

	@Override
	public boolean confirmDeleteOfSBWithUnitDependency(@NonNull BusinessObject objectToDelete) {
		// Anything that isn't a sched block passes through without a prompt.
		if (!(objectToDelete instanceof SchedBlock)) return true;

		var sbToDelete = (SchedBlock) objectToDelete;

		// Check if this object has dependencies to other SBs as specified in Unit Dependencies Tab
		var sbs = new ArrayList<SchedBlock>();
		// Builds the list of blocks this one depends on by matching its dependency IDs against the
		// project's blocks. An ID that matches no block is not listed, and an ID listed twice adds
		// its block twice.
		var dependencyIds = Arrays.asList(sbToDelete.getUnitDependencies().getDependencyList());

		var allSBsInProject = ObsProject.getAllSBsInProject();
		for (SchedBlock sb : allSBsInProject) {
			sbs.addAll(
					dependencyIds.stream().filter(id -> id.equals(sb.getEntityID()))
							.map(id -> sb).toList()
			);
		}

		// Do other SB's depend on this SB?
		var sbsWithDependenciesOnObjectToDelete = getAllSBsWithDependencyOnTargetSB(sbToDelete);

		// If there are dependencies, issue warning prompt to users so that they know that they have
		// to change dependencies
		String unitDependenciesText = "";
		// Builds the prompt when links exist in either direction; the two lists are shown as
		// separate HTML lists.
		if (!sbsWithDependenciesOnObjectToDelete.isEmpty() || !sbs.isEmpty()) {
			unitDependenciesText = "<html>";

			if (!sbs.isEmpty()) {
				String sbsString = "<ul>" + sbs.stream().map(sb -> "<li>" + sb.getName()).collect(Collectors.joining("<br>")) + "</ul>";
				unitDependenciesText = String.format("%sThis SB has dependencies to the following SB(s): %s", unitDependenciesText, sbsString);
			}

			if (!sbsWithDependenciesOnObjectToDelete.isEmpty()) {
				String sbsWithDepdenciesOnObjectToDeleteText = "<ul>" + sbsWithDependenciesOnObjectToDelete.stream()
						.map(sb -> "<li>" + sb.getName())
						.collect(Collectors.joining("<br>"))
						+ "</ul>";
				unitDependenciesText = String.format(
						"%s<br>The following SB(s) have dependencies on" + " this SB: <br>%s<br>",
						unitDependenciesText, sbsWithDepdenciesOnObjectToDeleteText);
			}
			unitDependenciesText += "Are you sure you want to delete it?</html>";
		}

		// Returns true with no dialog when no dependency links were found.
		return (unitDependenciesText.isEmpty()) ? true : GUIUtilities.confirm(DIALOG_DELETE, unitDependenciesText);
	}

	@Override
	public List<SchedBlock> getAllSBsWithDependencyOnTargetSB(SchedBlock objectToDelete) {
		var sbsWithDependenciesOnObjectToDelete = new ArrayList<SchedBlock>();

		var allSBsInProject = ObsProject.getAllSBsInProject();
		for (SchedBlock sb : allSBsInProject) {
			// Skips the target itself, so its own dependency entries can't count.
			if (objectToDelete.equals(sb)) continue;

			// Does this sb depend on sbToDelete?
			var dependencyIds = Arrays.asList(sb.getUnitDependencies().getDependencyList());

			var filterResult = dependencyIds
					.stream().filter(sbDepId -> sbDepId.equals(objectToDelete.getEntityID()))
					.map(sbDepId -> sb).toList();
			sbsWithDependenciesOnObjectToDelete.addAll(filterResult);
		}
		return sbsWithDependenciesOnObjectToDelete;
	}

	@Override
	public void userHasAuthenticated() {
		// No selection yet means there is nothing to judge, and the action stays disabled.
		if (m_selectedBO == null) return;
		
		// the user's roles may have changed, so re-evaluate whether delete is allowed
		setEnabled(setEnabledFor(m_userview, m_selectedBO));
		
	}

}
