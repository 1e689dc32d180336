/*
 * Moves the selection to the start of the current tree. If the root's first child holds an
 * ObsProgram, that child is selected; if it holds an ObsProposal, the child's own first child is
 * selected; any other content leaves the selection unchanged.
 */
package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.project.OTTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DisplaySciencePlanPerformer extends Performer {

	public DisplaySciencePlanPerformer(DisplaySciencePlan gui) {
		super(gui);
	}

	public void perform() {

		DisplaySciencePlanInteractor interactor = (DisplaySciencePlanInteractor) getGui();

		// Get access to the Tree holding membership of the object
		OTTree tree = interactor.getProjectTree().getTree();
		// The tree is expected to use a DefaultTreeModel, whose getPathToRoot builds the path used
		// for selection below.
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		// Nothing to select if the root has no children.
		if (rootNode.getChildCount() == 0) {
			return;
		}
		DefaultMutableTreeNode firstChildNode = (DefaultMutableTreeNode) rootNode.getFirstChild();
		Object firstChildUserObject = firstChildNode.getUserObject();
		
		if (firstChildUserObject instanceof ObsProgram) {
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(firstChildNode)));
		}
		if (firstChildUserObject instanceof ObsProposal) {
			// The proposal node itself is never selected; DefaultMutableTreeNode.getFirstChild
			// requires this node to have at least one child.
			TreeNode obsPropChildNode = firstChildNode.getFirstChild();
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(obsPropChildNode)));
		}
	}
}
