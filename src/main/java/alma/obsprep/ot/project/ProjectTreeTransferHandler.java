package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.ot.actions.ActionLog;
import alma.obsprep.ot.actions.OTActionHelper;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Moves and copies the nodes of a project tree: by drag and drop, and by cut or copy and paste. The
 * clipboard holds the object cut or copied last; a cut object moves when it is pasted, and only then.
 */
public class ProjectTreeTransferHandler extends TransferHandler {
    /**
     * A JVM-local flavor: the object is handed over by reference within this program and is not
     * serialized.
     */
    private static final DataFlavor FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + BusinessObject.class.getName(), "Project part");
    /**
     * Static, so one clipboard is shared by all project trees: a part cut in one tree can be
     * pasted into another.
     */
    private static volatile BusinessObject clipboarded;
    private static volatile int clipboardAction;

    private final ProjectTree projectTree;

    ProjectTreeTransferHandler(ProjectTree projectTree) {
        this.projectTree = projectTree;
    }

    /** @return whether the object of {@code node} is the one on the clipboard */
    public static boolean isClipboarded(ProjectTreeNode node) {
        return node.getUserObject() == clipboarded;
    }

    private ProjectTreeNode selected() {
        return (ProjectTreeNode) projectTree.getTree().getLastSelectedPathComponent();
    }

    @Override
    public int getSourceActions(JComponent c) {
        ProjectTreeNode node = selected();
        // A part the PI may not change gives NONE: it is neither copied nor moved.
        if (node == null || OTActionHelper.isActionPIRestricted(node.getUserObjectPath())) {
            return NONE;
        }
        // The allowed actions are combined as bits; NONE is 0.
        return (projectTree.isDndExportable(node, COPY) ? COPY : NONE) | (projectTree.isDndExportable(node, MOVE) ? MOVE : NONE);
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The object is taken when the transfer starts. A later change of selection does not
        // change what is transferred.
        Object bo = selected().getUserObject();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {FLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return FLAVOR.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return bo;
            }
        };
    }

    /** Puts the selected node's object on the clipboard, to be copied or moved ({@code action}) where it is pasted. */
    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
        // Nothing is put on the clipboard unless this node allows the action.
        if ((getSourceActions(comp) & action) != 0) {
            clip.setContents(createTransferable(comp), null);
            clipboarded = (BusinessObject) selected().getUserObject();
            clipboardAction = action;
            // Repainted so the renderer can mark the clipboarded node through isClipboarded.
            comp.repaint();
        }
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return adder(support) != null;
    }

    /** Adds the object dropped, or pasted, to the object of the node it is dropped on, or of the selected node. */
    @Override
    public boolean importData(TransferSupport support) {
        Consumer<BusinessObject> adder = adder(support);
        if (adder == null) {
            return false;
        }
        BusinessObject bo = transferred(support);
        BusinessObject into = (BusinessObject) target(support).getUserObject();
        // A drop uses the action of the gesture. A paste uses the action of the cut or copy that
        // filled the clipboard.
        boolean move = support.isDrop() ? support.getDropAction() == MOVE : clipboardAction == MOVE;
        if (move) {
            ((CompositionChild) bo).removeFromParent();
            // Removed from its old parent first, so the object has only one parent once it is
            // added.
            if (!support.isDrop()) {
                clipboarded = null;
            }
            adder.accept(bo);
        } else {
            adder.accept(OTActionHelper.copyOf(bo));
        }
        // The log names the original object, even when a copy was added.
        ActionLog.performed(move ? "Move" : "Copy", bo, "to", into);
        return true;
    }

    /**
     * @return what adds the object transferred to the target node's object, or null if it may not go
     *         there: the tree is read-only, the user may not change the target, the object is no longer
     *         in the project or no longer on the clipboard, the target is the object or one of its
     *         parts, or it takes no such part
     */
    private Consumer<BusinessObject> adder(TransferSupport support) {
        BusinessObject bo = transferred(support);
        ProjectTreeNode target = target(support);
        // A null parent means the object has left the project, for example because it was already
        // moved. A paste also needs the object to be the one recorded on the clipboard.
        if (projectTree.isDndReadonly() || bo == null || bo.getParent() == null || target == null
                || !support.isDrop() && bo != clipboarded || OTActionHelper.isActionPIRestricted(target.getUserObjectPath())) {
            return null;
        }
        BusinessObject into = (BusinessObject) target.getUserObject();
        // Walks up from the target. Dropping an object into itself or one of its parts would put
        // it inside its own subtree.
        for (BusinessObject p = into; p != null; p = p.getParent()) {
            if (p == bo) {
                return null;
            }
        }
        return OTActionHelper.adder(into, bo);
    }

    private ProjectTreeNode target(TransferSupport support) {
        if (!support.isDrop()) {
            return selected();
        }
        TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
        // Dropped outside any node: there is no path and no target.
        return path == null ? null : (ProjectTreeNode) path.getLastPathComponent();
    }

    private static BusinessObject transferred(TransferSupport support) {
        try {
            return support.isDataFlavorSupported(FLAVOR) ? (BusinessObject) support.getTransferable().getTransferData(FLAVOR) : null;
        } catch (UnsupportedFlavorException | IOException | InvalidDnDOperationException e) {
            // Any failure to get the data counts as nothing transferred, so canImport answers
            // false.
            return null;
        }
    }
}
