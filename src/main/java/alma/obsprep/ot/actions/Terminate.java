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
 * Interactor for the action of terminating a Broken SchedBlock.
 */
@SuppressWarnings("serial")
public class Terminate  
    extends OTAction
    implements TerminateInteractor, EventReceiver {


    /**
     * Identifies the 'Terminate SchedBlock' confirmation dialog.
     */
    private static DialogId DIALOG_TERMINATE = new DialogId("Terminate.Confirm");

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
     * The parent BusinessObject corresponding to the parent node in the
     * tree of the node that is currently selected.
     * This action listens on all changes to the tree node selected
     * by the user, and this is updated each time.
     */
    private BusinessObject parentBO = null;

    /**
     * The selected node in the tree.
     * This action listens on all changes to the tree node selected
     * by the user, and this is updated each time.
     */
    private ProjectTreeNode selectedNode = null;

    /**
     * Parent node of the selected node in the tree.
     * This action listens on all changes to the tree node selected
     * by the user, and this is updated each time.
     */
    private ProjectTreeNode parentNode = null;

    /**
     * Creates an instance which will operate on the given project tree. 
     * This action listens on all changes to the tree node selected
     * by the user, and enables itself every time a Broken SchedBlock is selected.
     * It still verifies that the SchedBlock is in a terminatable state 
     * when the action actually runs.
     * @param projectTree the project tree to operate on
     */
    public Terminate(ProjectTree projectTree) {
        // The tree is used only to find and select nodes after a termination.
        this.projectTree = projectTree;

        setPerformer (new TerminatePerformer (this));
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);

        // Disabled until a node selection shows a Broken SchedBlock.
        setEnabled(false);
    }

    public void receiveEvent(Event event) {
        selectedNode = (ProjectTreeNode)event.getSource();

        selectedBO = (BusinessObject) selectedNode.getUserObject();

        // Root nodes have no parent, so parentBO becomes null and updateDisplay then does nothing.
        parentNode = (ProjectTreeNode)selectedNode.getParent();
        parentBO = parentNode != null ? (BusinessObject) parentNode.getUserObject() : null;

        // Unlike Suspend, no check is made that the node belongs to this tree or that the tree is
        // writable.
        setEnabled (enabledFor(selectedBO));
    }

    /**
     * Returns the user-selected BusinessObject that is the target of the 
     * SchedBlock termination.
     * The underlying SchedBlock should have a status of Broken.
     * {@link alma.obsprep.ot.actions.TerminateInteractor#getSelectedBO()}
     */
    public BusinessObject getSelectedBO() {
        return selectedBO;
    }

    /**
     * Returns the parent BusinessObject of the user-selected SchedBlock
     * that is the target of the termination, or <code>null</code> if
     * the selected node has no parent.
     * {@link alma.obsprep.ot.actions.TerminateInteractor#getParentBO()}
     */
    public BusinessObject getParentBO() {
        return parentBO;
    }

    /**
     * Presents the user an 'Error' type dialog showing the given 
     * <var>message</var>.
     * 
     * @param message message to be displayed
     * {@link alma.obsprep.ot.actions.TerminateInteractor#error(java.lang.String)}
     */
    public void error (String message) {
        GUIUtilities.error (null, message);
    }

    /**
     * Presents the user an 'Information' type dialog showing the given  
     * <var>message</var>.
     * {@link alma.obsprep.ot.actions.TerminateInteractor#info(java.lang.String)}
     * @param message message to be displayed
     */
    public void info (String message) {
        GUIUtilities.info (null, message);
    }

    /**
     * Returns <code>true</code> if the user confirmed the termination and <code>false</code> if not.
     * {@link alma.obsprep.ot.actions.TerminateInteractor#confirmTerminate()}
     */
    public boolean confirmTerminate() {
        // The HTML markup lets the dialog break lines and indent the name of the SchedBlock.
        String msg = String.format(
            "<html>Do you want to terminate<br><br>&nbsp;&nbsp;&nbsp;%s?</html>", 
            selectedBO.toTreeString(1, false, false));
        return GUIUtilities.confirm(DIALOG_TERMINATE, msg);
    }

    /**
     * Finds the project tree node representing the the given 
     * <var>prompt</var> BusinessObject and selects that node.
     * Done after a successful termination of a Broken SchedBlock. 
     * If prompt is <code>null</code> then there is no programmatic action taken.
     * {@link alma.obsprep.ot.actions.TerminateInteractor#updateDisplay(alma.hla.runtime.obsprep.bo.BusinessObject)}
     * @param prompt See details
     */
    public void updateDisplay(BusinessObject prompt) {
        if (prompt != null)  {
            // Nothing is selected if no node in this tree represents the given object.
            ProjectTreeNode node = projectTree.findNodeRepresentingBo (prompt);
            if (node != null) {
                projectTree.select(new TreePath(node.getPath()));
            }
        }
    }


    /**
     * Enables action for Broken SchedBlocks.
     */
    private boolean enabledFor(BusinessObject selectedBO) {
        if (selectedBO instanceof SchedBlock) {
            SchedBlock schedBlock = (SchedBlock)selectedBO;
            // Only Broken SchedBlocks can be terminated; any other status or object type leaves
            // the action disabled.
            if(schedBlock.getStatus().equals(ObsUnitData.STATUS_BROKEN)) {
                return true;
            }
        }
        return false;
    }


}
