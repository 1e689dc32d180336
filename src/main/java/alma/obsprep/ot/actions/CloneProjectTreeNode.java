/*
 * Controls the clone action for nodes in either of two project trees, the user view and the OUS
 * tree. On each node-selection event it stores the selected node, its parent and their business
 * objects, and records which tree the node belongs to by comparing roots. The performer then reads
 * these back through the getters and getProjectTree. The action is enabled only when three
 * conditions hold. The business object must be one of the listed classes, or an ObsUnitSet whose
 * parent is not named "Observing Program". The owning tree must allow the node to be exported as a
 * copy. The node's path must not be PI-restricted. When a user authenticates, the stored selection
 * is checked again.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.calibration.SidebandRatioCalObs;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.GUIUtilities;

import java.util.Set;

public class CloneProjectTreeNode extends OTAction implements CloneProjectTreeNodeInteractor,EventReceiver, RoleDirectoryService.UserAuthenticatesListener {
 
   
    /**
     * Matched by exact class equality in setEnabledFor, so a subclass of a listed type is not
     * cloneable unless it is listed too; ObsUnitSet is absent because it gets its own parent-based
     * rule.
     */
    final Set<Class<?>> cloneableBOs = Set.of(
    		FocusCalParameters.class,
    		PhaseCalParameters.class,
    		DelayCalParameters.class,
    		PointingCalParameters.class,
    		BandpassCalParameters.class,
    		ScienceParameters.class,
    		ObservatoryGoal.class, 
    		SchedBlock.class, 
    		SpectralSpec.class, 
    		ScienceGoal.class, 
    		Target.class, 
    		FieldSource.class, 
    		HolographyParameters.class, 
    		OpticalPointingParameters.class,
    		CheckSourceCalParameters.class,
    		AtmosphericCalParameters.class,
    		RadiometricPointingParameters.class,
    		SidebandRatioCalObs.class,
    		DGCReferenceCalParameters.class,
    		DGCScienceCalParameters.class);
    
    /**
     * Chosen whenever the selected node's root is not the user tree's top node.
     */
    private final ProjectTree oustree;
    private final ProjectTree usertree;

    private BusinessObject selectedBO = null;
    
    private BusinessObject parentBO = null;
    
    /**
     * Selected node and its parent; the parent fields are null when the selected node has no
     * parent.
     */
    private ProjectTreeNode selectedNode = null;
    
    private ProjectTreeNode parentNode = null;

	/**
	 * True only when the selection's root is the user tree's top node; it picks the tree in both
	 * setEnabledFor and getProjectTree.
	 */
	private boolean isUserView;
	
    public CloneProjectTreeNode(ProjectTree usertree, ProjectTree oustree) {
		super();
		this.usertree = usertree;
		this.oustree = oustree;
		// The performer gets this object as its interactor and reads the selection through the
		// getters below.
		this.setPerformer(new CloneProjectTreeNodePerformer(this));
		
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		// Authentication calls userHasAuthenticated, which reruns the enable check on the stored
		// selection.
		RoleDirectoryService.addUserAuthenticatesListener(this);
		
		setEnabled(false);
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
     * Reads the field selectedBO rather than a parameter, so receiveEvent must have stored the
     * business object first.
     */
    private void setEnabledFor(ProjectTreeNode selectedNode, boolean isUserView) {
    	
       ProjectTree ptree = isUserView ? this.usertree : this.oustree;
		
		/*Single Element Clonable*/
		boolean cloneableElement = cloneableBOs.stream().anyMatch(c -> selectedBO.getClass().equals(c));
		
		/*An ObsUnitSet is cloneable unless its parent is the Observing Program*/
		boolean cloneableObservationalUnitSet = false;
		
		// Example: an ObsUnitSet whose parent is named "Observing Program", or has no parent,
		// stays false; one under any other parent becomes true.
		if (selectedBO.getClass().equals(ObsUnitSet.class)) {
			BusinessObject parentBO = selectedBO.getParent();
			cloneableObservationalUnitSet = (parentBO != null && !parentBO.getName().equals("Observing Program")  ? true : false);
		}
		
		// 1 is the copy drag-and-drop action
		this.setEnabled(
				(cloneableObservationalUnitSet || cloneableElement)
				&& ptree.isDndExportable(selectedNode, 1)
				&& !OTActionHelper.isActionPIRestricted(selectedNode.getUserObjectPath()));	
	}    

    @Override
    public void receiveEvent(Event e) {
    	this.selectedNode = (ProjectTreeNode)e.getSource();
		parentNode = (ProjectTreeNode) selectedNode.getParent();
		this.selectedBO = (BusinessObject)this.selectedNode.getUserObject();
		if (parentNode != null) {
			parentBO = (BusinessObject)parentNode.getUserObject();
		} else parentBO = null;

		// Identity comparison of root nodes; any other root, including the OUS tree's, means the
		// OUS view.
		isUserView = (usertree.getTop() == selectedNode.getRoot()) ? true : false;

        setEnabledFor(selectedNode, isUserView);
    }
	
	@Override
	public ProjectTree getProjectTree() {
		// Before any selection isUserView is false, so the OUS tree is returned.
		return (isUserView ? usertree : oustree);
	}
    
	@Override
	public void userHasAuthenticated() {
		// No node has been selected yet, so there is nothing to re-evaluate.
		if (selectedBO==null)
			return;
		
        setEnabledFor(selectedNode, isUserView);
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

	@Override
	public ProjectTreeNode getParentNode() {
		return parentNode;
	}
}
