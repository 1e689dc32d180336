package alma.obsprep.ot.actions;

import alma.obsprep.ot.project.OTTree;

import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

/**
 * Puts the selected node onto the clipboard of its tree; a copy of it goes where it is pasted.
 */
public class CopyPerformer extends Performer {

	public CopyPerformer(CopyInteractor gui) {
		super(gui);
	}

	@Override
	public void perform() {
		OTTree tree = ((CopyInteractor) getGui()).getProjectTree().getTree();
		// The Swing copy action takes its component from the event source, so the tree's
		// TransferHandler does the export.
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "copy"));
	}
}
