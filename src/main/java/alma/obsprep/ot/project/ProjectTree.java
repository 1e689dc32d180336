package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ModelStructureListener;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.FieldSourceCollection;
import alma.obsprep.bo.InstrumentSpecCollection;
import alma.obsprep.bo.ObservingParametersCollection;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.SubSBCollection;
import alma.obsprep.bo.TargetCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.guiutil.mvc.GuiApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A scrolling tree of the project of a {@link ProjectModel}. The phase 1 tree shows the proposal
 * and its science goals; the phase 2 tree the program with its science goals and the observing
 * plan of observing unit sets and scheduling blocks. The tree follows parts being added and
 * removed, and publishes {@link EventTypes#NODESELECTED} when a node is selected. Its nodes are
 * moved and copied by drag and drop and through the clipboard ({@link ProjectTreeTransferHandler}).
 */
public class ProjectTree extends JScrollPane implements ModelStructureListener {
    private final ProjectModel model;
    private final int phase;
    /**
     * The root starts out null, so the tree is empty until reloadFromProjectModel.
     */
    private final DefaultTreeModel treeModel = new DefaultTreeModel(null);
    private final OTTree tree;
    private ObsProject project;
    private boolean dndReadonly;

    public ProjectTree(ProjectModel model, int phase, boolean userView) {
        this.model = model;
        this.phase = phase;
        tree = new OTTree(treeModel, phase, userView);
        tree.setCellRenderer(new ProjectTreeNodeRenderer());
        tree.addTreeSelectionListener(e -> {
            Object node = tree.getLastSelectedPathComponent();
            // Clearing the selection gives a null node and publishes nothing.
            if (node != null) {
                EventManager.publish(new Event(node, EventTypes.NODESELECTED));
            }
        });
        tree.setTransferHandler(new ProjectTreeTransferHandler(this));
        tree.setDragEnabled(true);
        // Drops land on a node, not between nodes, so the drop target is always an existing node.
        tree.setDropMode(DropMode.ON);
        setViewportView(tree);
    }

    /** Shows the project the model holds now. */
    public void reloadFromProjectModel() {
        if (project != null) {
            // The old project stops calling this tree before the new one starts, so a change in
            // the old project no longer rebuilds this view.
            project.removeModelStructureListener(this);
        }
        project = (ObsProject) model.getDocument();
        treeModel.setRoot(project == null ? null : build(project));
        if (project != null) {
            project.addModelStructureListener(this);
            // getRowCount grows as rows are expanded, so the loop also reaches the rows it has
            // just uncovered and the whole tree ends up open.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
    }

    private ProjectTreeNode build(BusinessObject bo) {
        ProjectTreeNode node = new ProjectTreeNode(bo);
        for (BusinessObject child : children(bo)) {
            node.add(build(child));
        }
        return node;
    }

    /** @return the business objects shown below {@code bo} in this tree */
    private List<BusinessObject> children(BusinessObject bo) {
        List<BusinessObject> children = new ArrayList<>();
        try {
            if (bo instanceof ObsProject) {
                ObsProject p = (ObsProject) bo;
                // The phase decides which branch is shown: phase 1 shows the proposal, any other
                // phase the program.
                children.add(phase == OTTree.PHASE_1 ? p.getObsProposal() : p.getObsProgram());
            } else if (bo instanceof ObsProposal) {
                children.add(new PhaseISciencePlanCollection((ObsProposal) bo));
            } else if (bo instanceof PhaseISciencePlanCollection) {
                children.addAll(Arrays.asList(((PhaseISciencePlanCollection) bo).getObsProposal().getAbstractScienceGoal()));
            } else if (bo instanceof ObsProgram) {
                ObsProgram prg = (ObsProgram) bo;
                children.addAll(Arrays.asList(prg.getAbstractScienceGoal()));
                children.add(prg.getObsPlan());
            } else if (bo instanceof ObsUnitSet) {
                ObsUnitSet ous = (ObsUnitSet) bo;
                children.addAll(Arrays.asList(ous.getObsUnitSet()));
                children.addAll(Arrays.asList(ous.getSchedBlock()));
            } else if (bo instanceof SchedBlock) {
                SchedBlock sb = (SchedBlock) bo;
                // These folder objects are made anew on every call, so they are never the same
                // instances twice.
                children.add(new TargetCollection(sb));
                children.add(new FieldSourceCollection(sb));
                children.add(new InstrumentSpecCollection(sb));
                children.add(new ObservingParametersCollection(sb));
                children.addAll(Arrays.asList(sb.getObservingGroup()));
            } else if (bo instanceof TargetCollection) {
                children.addAll(Arrays.asList(((TargetCollection) bo).getSchedBlock().getTarget()));
            } else if (bo instanceof FieldSourceCollection) {
                children.addAll(Arrays.asList(((FieldSourceCollection) bo).getSchedBlock().getFieldSource()));
            } else if (bo instanceof InstrumentSpecCollection) {
                children.addAll(Arrays.asList(((InstrumentSpecCollection) bo).getSchedBlock().getSpectralSpec()));
            } else if (bo instanceof ObservingParametersCollection) {
                children.addAll(Arrays.asList(((ObservingParametersCollection) bo).getSchedBlock().getObservingParameters()));
            }
        } catch (UnknownEntityException e) {
            Log.logger(ProjectTree.class).warning("Cannot show the parts of " + bo.getNameOrDefault() + ": " + e.getMessage());
        }
        // Removes missing parts, for example a project without a proposal, so no node holds null.
        children.removeIf(c -> c == null);
        return children;
    }

    @Override
    public void businessObjectAddedTo(IBusinessObject child, IBusinessObject source, Referring.By by, int listIndex) {
        // The insertion index is ignored: the whole child list of the source is rebuilt.
        rebuild(source);
    }

    @Override
    public void businessObjectRemovedFrom(IBusinessObject child, IBusinessObject source, Referring.By by) {
        rebuild(source);
    }

    /** Builds anew the nodes below the node of {@code bo}, if it is shown. */
    private void rebuild(IBusinessObject bo) {
        ProjectTreeNode node = findNodeRepresentingBo(bo);
        // Changes to an object that is not shown, for example a phase 1 part in the phase 2 tree,
        // are ignored.
        if (node != null) {
            update(node);
            // Must follow update. Without it the JTree would still show the old child structure.
            refresh(node);
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Shows anew the parts below {@code node}, keeping the nodes of the parts (and folders) still
     * there, so the nodes the actions and the selection hold stay in the tree.
     */
    private void update(ProjectTreeNode node) {
        List<ProjectTreeNode> old = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            old.add((ProjectTreeNode) node.getChildAt(i));
        }
        node.removeAllChildren();
        for (BusinessObject child : children((BusinessObject) node.getUserObject())) {
            // A part keeps its node only if it is the very same object. A folder is matched by
            // class, since it is made anew each time. Nodes matched by neither are dropped.
            ProjectTreeNode n = old.stream().filter(o -> o.getUserObject() == child || isFolder(child)
                    && o.getUserObject().getClass() == child.getClass()).findFirst().orElse(null);
            if (n == null) {
                n = build(child);
            } else {
                // Recursing into a reused node refreshes its parts as well.
                update(n);
            }
            node.add(n);
        }
    }

    /** @return whether {@code bo} is a folder of the tree, made anew each time the tree asks for it */
    private static boolean isFolder(BusinessObject bo) {
        return bo instanceof SubSBCollection || bo instanceof PhaseISciencePlanCollection;
    }

    /** Takes {@code node} out of {@code parent}, if it is still there; a root has no parent (null). */
    public void removeNodeFrom(ProjectTreeNode node, ProjectTreeNode parent) {
        // Checks that the node still has the given parent, so a node already moved under another
        // parent is not taken out of its new place.
        if (parent != null && node.getParent() == parent) {
            treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * @param action {@link TransferHandler#COPY} or {@link TransferHandler#MOVE}
     * @return whether the node may be copied, or moved, to another place: a goal, an ObsUnitSet below
     *         the plan, a scheduling block or a part of one. Nothing is moved out of a read-only tree,
     *         nor a part that targets use.
     */
    public boolean isDndExportable(ProjectTreeNode node, int action) {
        BusinessObject bo = (BusinessObject) node.getUserObject();
        // && binds tighter than ||, so an ObsUnitSet counts only when its parent is an ObsUnitSet;
        // the plan itself never does.
        boolean part = bo instanceof AbstractScienceGoal || bo instanceof SchedBlock || bo instanceof Target
                || bo instanceof FieldSource || bo instanceof SpectralSpec || bo instanceof ObservingParameters
                || bo instanceof ObsUnitSet && bo.getParent() instanceof ObsUnitSet;
        if (action == TransferHandler.MOVE) {
            // A part that targets use (a used count above 0) stays put, because moving it would
            // detach it from those targets.
            return part && !dndReadonly && !(bo instanceof AttachableToTarget && ((AttachableToTarget) bo).getUsedCount() > 0);
        }
        // Copying is allowed even in a read-only tree. Any action other than COPY or MOVE gives
        // false.
        return part && action == TransferHandler.COPY;
    }

    /** Tells the tree that the children of {@code node} changed. */
    public void refresh(TreeNode node) {
        treeModel.nodeStructureChanged(node);
    }

    /** @return the node that shows {@code bo}, or null */
    public ProjectTreeNode findNodeRepresentingBo(IBusinessObject bo) {
        ProjectTreeNode top = getTop();
        if (top != null) {
            // Objects are matched by identity, in preorder, and the first match wins. This is a
            // linear search over the whole tree.
            for (Enumeration<TreeNode> e = top.preorderEnumeration(); e.hasMoreElements();) {
                ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
                if (n.getUserObject() == bo) {
                    return n;
                }
            }
        }
        return null;
    }

    public void select(TreePath path) {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    public ProjectTreeNode getTop() {
        return (ProjectTreeNode) treeModel.getRoot();
    }

    public OTTree getTree() {
        return tree;
    }

    public ObsProject getProject() {
        return project;
    }

    public void setGuiApi(GuiApi guiApi) {
        tree.setGuiApi(guiApi);
    }

    /** A read-only tree lets nothing be moved or changed in it. */
    public void setDndReadonly(boolean readonly) {
        dndReadonly = readonly;
    }

    public boolean isDndReadonly() {
        return dndReadonly;
    }

    /** @return whether the ObsUnitSets, scheduling blocks and their groups may not be deleted: in a read-only tree */
    public boolean isOusCompProtected() {
        // Returns the same flag as isDndReadonly.
        return dndReadonly;
    }
}
