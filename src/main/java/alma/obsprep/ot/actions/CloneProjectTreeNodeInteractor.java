package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

/**
 * The user side of cloning a node: the selection, whose copy goes beside it, and the tree showing it.
 */
public interface CloneProjectTreeNodeInteractor extends Interactor {

	void error(String errorMessage);

	void info(String infoMessage);

	ProjectTree getProjectTree();

	BusinessObject getSelectedBO();

	/**
	 * This is the object the copy is added to, and the one whose kind decides whether cloning is
	 * allowed.
	 */
	BusinessObject getParentBO();

	ProjectTreeNode getSelectedNode();

	ProjectTreeNode getParentNode();
}
