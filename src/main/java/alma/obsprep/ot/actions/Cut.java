/*
 * Controls the cut action for nodes in the user tree or the OUS tree. Node-selection events store
 * the selected node, its parent and their business objects, and record which tree holds the node.
 * The action is enabled when that tree allows a move export of the node and its path is not
 * PI-restricted. After the performer acts, updateDisplay removes the stored node from its stored
 * parent in that same tree. Unlike Copy, it does not re-check when a user authenticates.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.util.GUIUtilities;

public class Cut extends OTAction implements CutInteractor, EventReceiver {

	private final ProjectTree m_oustree;
	private final ProjectTree m_usertree;
	
	private BusinessObject m_selectedBO = null;

	private BusinessObject m_parentBO = null;

	private ProjectTreeNode m_selectedNode = null;

	private ProjectTreeNode m_parentNode = null;

	private boolean m_userview;

	public Cut(ProjectTree usertree, ProjectTree oustree) {
		super();
		this.m_usertree = usertree;
		this.m_oustree = oustree;
		this.setPerformer(new CutPerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		setEnabled(false);
		setHidable(false);
	}

	public void error(String errorMessage) {
		GUIUtilities.error(null, errorMessage);
	}

	public void info(String infoMessage) {
		GUIUtilities.info(null, infoMessage);
	}
	
	/**
	 * Relies on the node, parent and view stored by the last receiveEvent, so it must run before
	 * another selection replaces them.
	 */
	public void updateDisplay() {
		if (m_userview) {
			m_usertree.removeNodeFrom(getSelectedNode(), getParentNode());
		} else {
			m_oustree.removeNodeFrom(getSelectedNode(), getParentNode());
		}
	}

	public BusinessObject getSelectedBO() {
		return m_selectedBO;
	}

	public BusinessObject getParentBO() {
		return m_parentBO;
	}

	public ProjectTreeNode getSelectedNode() {
		return m_selectedNode;
	}

	/**
	 * Private: only updateDisplay uses the stored parent node.
	 */
	private ProjectTreeNode getParentNode() {
		return m_parentNode;
	}

	/**
	 * The restriction check reads the field m_selectedNode, which receiveEvent sets to the same
	 * node it passes in.
	 */
	private void setEnabledFor(ProjectTreeNode selectedNode, boolean isuserView) {
		ProjectTree ptree = isuserView ? m_usertree : m_oustree;
		
		// 2 is the move (cut) drag-and-drop action
		this.setEnabled(
				ptree.isDndExportable(selectedNode, 2)
				&& !OTActionHelper.isActionPIRestricted(m_selectedNode.getUserObjectPath()));

	}

	public void receiveEvent(Event e) {
		m_selectedNode = (ProjectTreeNode) e.getSource();

		m_parentNode = (ProjectTreeNode) m_selectedNode.getParent();

		m_selectedBO = (BusinessObject) m_selectedNode.getUserObject();

		if (m_parentNode != null) {
			m_parentBO = (BusinessObject) m_parentNode.getUserObject();
		} else
			m_parentBO = null;

		// Identity comparison of root nodes; any other root means the OUS tree is used for
		// enabling, removal and getProjectTree.
		m_userview = (m_usertree.getTop() == m_selectedNode.getRoot()) ? true : false;

        setEnabledFor(m_selectedNode, m_userview);
	}

	public ProjectTree getProjectTree() {
        ProjectTree ptree = null;
        ptree = (m_userview ? m_usertree : m_oustree);
        return ptree;
	}

}
