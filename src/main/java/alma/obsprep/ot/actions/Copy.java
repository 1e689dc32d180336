/*
 * Controls the copy action for nodes in two project trees, the user view and the OUS tree.
 * Node-selection events store the selected node, its parent and their business objects, and record
 * which tree the node belongs to. The action is enabled for any node type, provided the owning
 * tree allows the node to be exported as a copy and its path is not PI-restricted. The performer
 * reads the stored selection through the getters. User authentication reruns the same check.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.GUIUtilities;

import lombok.NonNull;

/**
 * This action can be used within the Project Tree, once, an identifiable and exportable item is selected.
 * It allows to make a copy of the selected item.
 */
public class Copy 
   extends OTAction
   implements CopyInteractor, EventReceiver, RoleDirectoryService.UserAuthenticatesListener{

   private final ProjectTree m_oustree;
   private final ProjectTree m_usertree;
   
   private BusinessObject selectedBO = null;
   
   private BusinessObject parentBO = null;
   
   private ProjectTreeNode selectedNode = null;

   private ProjectTreeNode parentNode = null;

   private boolean isUserview;

	public Copy(@NonNull ProjectTree usertree, @NonNull ProjectTree oustree) {
		this.m_usertree = usertree;
		this.m_oustree = oustree;

		this.setPerformer(new CopyPerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		setEnabled(false);
		
		// Authentication calls userHasAuthenticated, which re-evaluates the stored selection.
		RoleDirectoryService.addUserAuthenticatesListener(this);
		setHidable(false);
	}

	@Override
	public void error(String errorMessage) {
		GUIUtilities.error(null, errorMessage);		
	}
	
	@Override
	public void info(String infoMessage) {
		GUIUtilities.info(null, infoMessage);
	}
	
	/**
	 * Repaints the tree that held the last selection; a copy leaves the selected node in
	 * place.
	 */
	@Override
	public void updateDisplay() {
		getProjectTree().getTree().repaint();
	}

	/**
	 * Unlike cloning, there is no type filter here; only the tree's export rule and the PI
	 * restriction decide.
	 */
	private void setEnabledFor(ProjectTreeNode selectedNode, boolean isUserView) {
		ProjectTree ptree = isUserView ? m_usertree : m_oustree;
		
		// 1 is the copy drag-and-drop action
		this.setEnabled(
				ptree.isDndExportable(selectedNode, 1)
				&& !OTActionHelper.isActionPIRestricted(selectedNode.getUserObjectPath()));	
	}    

	@Override
	public void receiveEvent(Event e) {
    	this.selectedNode = (ProjectTreeNode)e.getSource();
		parentNode= (ProjectTreeNode) selectedNode.getParent();
		this.selectedBO = (BusinessObject)this.selectedNode.getUserObject();
		
		if (parentNode != null) {
			parentBO = (BusinessObject)parentNode.getUserObject();
		} else parentBO = null;

		// Identity comparison of root nodes; any root other than the user tree's top selects the
		// OUS tree.
		isUserview = (m_usertree.getTop() == selectedNode.getRoot()) ? true : false;

        setEnabledFor(selectedNode, isUserview);
	}
	
	@Override
	public ProjectTree getProjectTree() {
		ProjectTree ptree = null;
		// Before any selection isUserview is false, so the OUS tree is returned.
		ptree = (isUserview ? m_usertree : m_oustree);
		return ptree;
	}
    
	@Override
	public void userHasAuthenticated() {
		// No node has been selected yet, so the check is skipped.
		if (selectedBO==null)
			return;
		
        setEnabledFor(selectedNode, isUserview);
	}

	@Override
	public BusinessObject getSelectedBO() {
		return selectedBO;
	}

	@Override
	public BusinessObject getParentBO() {
		return parentBO;
	}

	@Override
	public ProjectTreeNode getSelectedNode() {
		return selectedNode;
	}

	public ProjectTreeNode getParentNode() {
		return parentNode;
	}
	
	
}
