/*
 * Follows node selection to learn which of two trees holds the chosen node, so its performer can
 * work on that tree. The action is enabled from construction and does not depend on what is
 * selected.
 */
package alma.obsprep.ot.actions;

import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

import lombok.NonNull;

public class DisplaySciencePlan extends OTAction implements DisplaySciencePlanInteractor, EventReceiver {

	private static final long serialVersionUID = 1905122041950251207L;
	
	private final ProjectTree userTree;
	private final ProjectTree ousTree;
	private ProjectTreeNode selectedNode = null;
	/**
	 * Set on each selection event; before the first one it is false.
	 */
	private boolean isUserView;

	public DisplaySciencePlan(@NonNull ProjectTree usertree, @NonNull ProjectTree oustree) {
		this.userTree = usertree;
		this.ousTree = oustree;
		setPerformer(new DisplaySciencePlanPerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		setEnabled(true);
	}

	public ProjectTree getProjectTree() {
		// Before any selection, this returns the system tree.
		return (isUserView) ? userTree : ousTree;
	}

	public void receiveEvent(Event e) {
		// equivalent to user selected an entity
		selectedNode = (ProjectTreeNode) e.getSource();
		// Identity check of the node's root against the user tree's top node; any other root means
		// the system tree.
		isUserView = (userTree.getTop() == selectedNode.getRoot());
	}

	public ProjectTreeNode getSelectedNode() {
		return selectedNode;
	}

}
