package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

/**
 * The user side of copying a node: the selection, and the tree whose selected node goes onto the
 * clipboard.
 */
public interface CopyInteractor extends Interactor {

	void error(String errorMessage);

	void info(String infoMessage);

	void updateDisplay();

	/**
	 * This tree's TransferHandler exports its selected node.
	 */
	ProjectTree getProjectTree();

	BusinessObject getSelectedBO();

	BusinessObject getParentBO();

	ProjectTreeNode getSelectedNode();
}
