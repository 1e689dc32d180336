package alma.obsprep.ot.actions;

import alma.obsprep.ot.project.ProjectTree;

/**
 * The user side of cutting a node: the tree whose selected node goes onto the clipboard.
 */
public interface CutInteractor extends Interactor {

	/**
	 * Only the tree is needed, because its TransferHandler does the cut.
	 */
	ProjectTree getProjectTree();
}
