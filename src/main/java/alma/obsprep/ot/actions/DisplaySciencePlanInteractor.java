/*
 * Lets a science-plan performer read the selected node and the tree that holds it.
 */
package alma.obsprep.ot.actions;

import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

public interface DisplaySciencePlanInteractor extends Interactor {

	public ProjectTreeNode getSelectedNode();

	public ProjectTree getProjectTree();

}
