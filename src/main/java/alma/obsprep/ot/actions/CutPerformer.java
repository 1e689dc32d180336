package alma.obsprep.ot.actions;

import alma.obsprep.ot.project.OTTree;

import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

/**
 * Puts the selected node onto the clipboard of its tree; it moves where it is pasted.
 */
public class CutPerformer extends Performer {

	public CutPerformer(CutInteractor gui) {
		super(gui);
	}

	@Override
	public void perform() {
		OTTree tree = ((CutInteractor) getGui()).getProjectTree().getTree();
		// The Swing cut action takes the tree from the event source. Removing the node is left to
		// the tree's TransferHandler.
		TransferHandler.getCutAction().actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "cut"));
	}
}
