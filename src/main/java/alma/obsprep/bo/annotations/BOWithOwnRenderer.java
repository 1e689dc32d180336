package alma.obsprep.bo.annotations;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** A business object that sets up how its node in the project tree looks. */
public interface BOWithOwnRenderer {
	/** Sets the text and icon of the renderer for this object's node. */
	void getTreeCellRendererComponent(DefaultTreeCellRenderer renderer, JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus);
}
