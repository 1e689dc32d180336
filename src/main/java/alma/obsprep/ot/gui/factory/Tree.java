package alma.obsprep.ot.gui.factory;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the screens: one node selected at a time, with handles and tool tips.
 */
public class Tree extends JTree {
    public Tree(TreeModel model) {
        super(model);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        // JTree shows tool tips only once it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
    }
}
