/*
 * Clones the selection into its parent: OTActionHelper gives the add method for the pair and a
 * copy with its own part id, then the tree selects the copy's node.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.util.function.Consumer;

import javax.swing.tree.TreePath;

/**
 * Adds a copy of the selected object beside it, in the same parent, and selects the copy.
 */
public class CloneProjectTreeNodePerformer extends Performer {

	public CloneProjectTreeNodePerformer(CloneProjectTreeNodeInteractor gui) {
		super(gui);
	}

	@Override
	public void perform() {
		var gui = (CloneProjectTreeNodeInteractor) getGui();
		BusinessObject original = gui.getSelectedBO();
		Consumer<BusinessObject> adder = OTActionHelper.adder(gui.getParentBO(), original);
		// Null means the parent takes no part of this kind, so nothing is copied.
		if (adder == null) {
			gui.error("No copy of " + original.getNameOrDefault() + " can be added to " + gui.getParentBO().getNameOrDefault() + ".");
			return;
		}
		BusinessObject clone = OTActionHelper.copyOf(original);
		adder.accept(clone);
		ActionLog.performed("Clone", original, "in", gui.getParentBO());
		ProjectTreeNode node = gui.getProjectTree().findNodeRepresentingBo(clone);
		// Without a node the copy stays added, just unselected.
		if (node != null) {
			gui.getProjectTree().select(new TreePath(node.getPath()));
		}
	}
}
