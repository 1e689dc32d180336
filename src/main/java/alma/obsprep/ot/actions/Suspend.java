package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.util.GUIUtilities;

import javax.swing.tree.TreePath;

/**
 * Interactor for the action of suspending a CSV-ready SchedBlock.
 */
@SuppressWarnings("serial")
public class Suspend  extends OTAction 
implements SuspendInteractor, EventReceiver {

    /**
     * Identifies the 'Suspend SchedBlock' confirmation dialog.
     */
    private static DialogId DIALOG_SUSPEND = new DialogId("Suspend.Confirm");

    /**
     * The project tree on which the action should operate.
     */
    private final ProjectTree projectTree;

    /**
     * The selected BusinessObject corresponding to the node in the
     * tree that is currently selected.
     * This action listens on all changes to the tree node selected
     * by the user, and this is updated each time.
     */
    private BusinessObject selectedBO = null;

    /**
     * The parent BusinessObject of the selected node.
     * It is never updated, and thus always <code>null</code>.
     */
    private final BusinessObject parentBO = null;

    /**
     * The selected node in the tree.
     * This action listens on all changes to the tree node selected
     * by the user, and this is updated each time.
     */
    private ProjectTreeNode selectedNode = null;

    /**
     * Creates an instance which will operate on the given project tree. 
     * This action listens on all changes to the tree node selected
     * by the user, and enables itself when a CSV-ready SchedBlock of
     * this tree is selected and the tree is not read-only.
     * It still verifies that the SchedBlock is in a suspendable state 
     * when the action actually runs.
     * 
     * @param projectTree the project tree to operate on
     */
    public Suspend(ProjectTree projectTree) {
        // The tree is kept so that selections from other trees can be ignored and so updateDisplay
        // can select nodes in it.
        this.projectTree = projectTree;

        setPerformer (new SuspendPerformer (this));
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);

        // Disabled until a node selection shows a CSV-ready SchedBlock in this tree.
        setEnabled(false);
    }

    /**
     * Enables the action ("suspend") according to the node 
     * selected in the tree, unless the tree is read-only or
     * the node belongs to another tree.
     */
    public void receiveEvent(Event event) {
        final boolean enabled;
        selectedNode = (ProjectTreeNode)event.getSource();
        selectedBO = (BusinessObject) selectedNode.getUserObject();

        // Different roots mean the selected node belongs to another project tree, so this action
        // must not act on it.
        if (projectTree.getTop() != selectedNode.getRoot()) {
            enabled = false;
        } else if (projectTree.isDndReadonly()){
            enabled = false;
        } else {
            enabled = enabledFor(selectedBO);
        }

        setEnabled(enabled);
    }

    /**
     * Returns the user-selected BusinessObject that is the target of the 
     * SchedBlock suspension.
     * 
     * @return see above
     * @see  alma.obsprep.ot.actions.SuspendInteractor#getSelectedBO()
     */
    public BusinessObject getSelectedBO() {
        return selectedBO;
    }

    /**
     * Returns the parent BusinessObject of the user-selected SchedBlock.
     * As it is never set, this always returns <code>null</code>.
     *
     * @return see above
     * @see  alma.obsprep.ot.actions.SuspendInteractor#getParentBO()
     */
    public BusinessObject getParentBO() {
        return parentBO;
    }

    /**
     * Presents the user an 'Error' type dialog showing the given 
     * <var>message</var>.
     *
     * @param message message to be displayed
     * @see  alma.obsprep.ot.actions.SuspendInteractor#error(java.lang.String)
     */
    public void error (String message) {
        GUIUtilities.error (null, message);
    }

    /**
     * Presents the user an 'Information' type dialog showing the given  
     * <var>message</var>.
     * 
     * @param message message to be displayed
     * @see  alma.obsprep.ot.actions.SuspendInteractor#info(java.lang.String)
     */
    public void info (String message) {
        GUIUtilities.info (null, message);
    }

    /**
     * Returns <code>true</code> if the user confirmed the suspension and <code>false</code> if not.
     * 
     * @return see above
     * @see  alma.obsprep.ot.actions.SuspendInteractor#confirmSuspend()
     */ 
    public boolean confirmSuspend() {
        // The HTML markup lets the dialog break lines and indent the name of the SchedBlock.
        final String message = String.format (
                "<html>Do you want to suspend<br><br>&nbsp;&nbsp;&nbsp;%s?</html>", 
                selectedBO.toTreeString (1, false, false));

        return GUIUtilities.confirm (DIALOG_SUSPEND, message);
    }

    /**
     * Finds the project tree node representing the the given 
     * <var>prompt</var> BusinessObject and selects that node.
     * Done after a successful suspend of a CSV SchedBlock. 
     * If prompt is <code>null</code> then there is no programmatic action taken.
     * 
     * @param prompt See details
     * @see  alma.obsprep.ot.actions.SuspendInteractor#updateDisplay(alma.hla.runtime.obsprep.bo.BusinessObject)
     */ 
    public void updateDisplay(BusinessObject prompt) {
        if (prompt != null)  {
            // The node is found again by its BusinessObject rather than by a stored node, and
            // nothing is selected if no node represents it.
            final ProjectTreeNode node = projectTree.findNodeRepresentingBo (prompt);
            if (node != null) {
                projectTree.select (new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Enables action for CSV-ready SchedBlocks.
     * 
     * @param selectedBO to be tested
     * @return see above
     */
    private boolean enabledFor(BusinessObject selectedBO) {
        if (selectedBO instanceof SchedBlock) {
            SchedBlock schedBlock = (SchedBlock)selectedBO;
            // Only CSV-ready SchedBlocks can be suspended; every other status, or non-SchedBlock
            // selection, leaves the action disabled.
            if(schedBlock.getStatus().equals(ObsUnitData.STATUS_CSVREADY)) {
                return true;
            }
        }
        return false;
    }
}
