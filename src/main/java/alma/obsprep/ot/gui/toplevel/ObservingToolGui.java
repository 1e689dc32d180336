package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.GuiApi;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.ot.actions.CalTool;
import alma.obsprep.ot.actions.CloneProjectTreeNode;
import alma.obsprep.ot.actions.Copy;
import alma.obsprep.ot.actions.Cut;
import alma.obsprep.ot.actions.Delete;
import alma.obsprep.ot.actions.DisplayProjectTimeSummary;
import alma.obsprep.ot.actions.DisplaySciencePlan;
import alma.obsprep.ot.actions.OTAction;
import alma.obsprep.ot.actions.OTActionHelper;
import alma.obsprep.ot.actions.Store;
import alma.obsprep.ot.actions.SummaryFeedbackAction;
import alma.obsprep.ot.actions.Suspend;
import alma.obsprep.ot.actions.Terminate;
import alma.obsprep.ot.actions.Validate;
import alma.obsprep.ot.actions.ViewFeedback;
import alma.obsprep.ot.actions.ViewOverview;
import alma.obsprep.ot.actions.WizardAction;
import alma.obsprep.ot.editors.investigator.ImportInvestigatorsAction;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.preferences.PreferencesDialog;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeMouseListener;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreePanels;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.util.LoggingSetup;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The main window: the project trees with the project's overview on the left, the editors of the
 * selected node on the right, and below them the feedback: validation problems, information
 * messages and the log of warnings and errors.
 */
public class ObservingToolGui extends JFrame implements GuiApi {
    /**
     * Statuses after phase 1 submission; EditorManager makes proposal parts of such projects
     * read-only.
     */
    private static final Collection<String> PHASE1_STATI = List.of(ObsProject.STATUS_PHASE1SUBMITTED,
            ObsProject.STATUS_APPROVED, ObsProject.STATUS_REJECTED);

    private final ColorPalette colors = new Colors();
    /**
     * Built before the constructor body runs; it reads the controller's instance, which the
     * controller sets before making this window.
     */
    private final EditorManager editors = new EditorManager();
    final Problems problems = new Problems(GuiFactory.getFactory());
    final Information information = new Information();
    final LoggingPanel loggingPanel = new LoggingPanel();
    final JTabbedPane feedback = new JTabbedPane();
    final JTabbedPane trees = new JTabbedPane();
    private final JPanel left = new JPanel(new BorderLayout());
    private final JPanel editorArea = new JPanel(new BorderLayout());
    private final JSplitPane editorsAndFeedback = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorArea, feedback);
    private ProjectCompartment primary;
    private ProjectTreeNode selectedNode;
    /**
     * Kept across projects: each new project's overview starts in this state.
     */
    private boolean overviewShown = true;
    /**
     * Set on the first science goal selection and never cleared in this class, so it holds for the
     * session.
     */
    private boolean scienceGoalSelected;
    private final Validate validate = new Validate(this);
    /** Shows the time summary of the primary project; it gets its action with the project. */
    private final JMenuItem timeSummaryItem = new JMenuItem("Project Time Summary");
    private final JMenuItem generateItem = new JMenuItem("Generate SBs");
    /** Opens the Calibrator Selection Tool on the primary project's program tree; it gets its action with the project. */
    private final JMenuItem calToolItem = new JMenuItem("Calibrator Selection Tool");
    /** Holds the edit actions on the nodes of the primary project's trees. */
    private final JMenu edit = new JMenu("Edit");
    private final JMenuItem sciencePlanItem = new JMenuItem("Go to Science Plan");

    /** A message for the user: a summary, with details shown on request. */
    public static class FeedbackInfo {
        private final String summary;
        private final String details;

        public FeedbackInfo(String summary, String details) {
            this.summary = summary;
            this.details = details;
        }

        public String getSummary() { return summary; }
        public String getDetails() { return details; }
    }

    /** The actions on the nodes of a project's trees, as their right-click menu lists them (null: a separator). */
    public static class ProjectTiedActions {
        private final List<Action> treeMenu = new ArrayList<>();
        /** The actions of the Edit menu (null: a separator in the tree menu). */
        private final List<Action> editMenu = new ArrayList<>();
        private Action sciencePlan;
        /** Adds the investigators of a saved project to the proposal. */
        public final Action importInvestigators = new ImportInvestigatorsAction();
    }

    /** A project the window works on, with its trees, overview, problems and actions. */
    public class ProjectCompartment {
        private final ObsProject project;
        private final ProjectTreePanels treePanels;
        private final ProblemTableModel problemModel = new ProblemTableModel();
        private final ProjectTiedActions projectTiedActions = new ProjectTiedActions();
        /** Adds a new goal to the proposal or program of the selected node, and selects it. */
        private final OTAction newScienceGoal = named(new OTAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ScienceGoal goal = ScienceGoal.createScienceGoal();
                // selectedNode is set here, because the action is enabled only after a selection;
                // the helper decides where the goal goes.
                OTActionHelper.adder((BusinessObject) selectedNode.getUserObject(), goal).accept(goal);
                // Selecting its node also shows its editors.
                selectNodeOf(goal);
            }
        }, "New Science Goal", Icons.newScienceGoalPhase2);
        /** The tree's own paste action (its transfer handler's), on the tree of the selected node. */
        private final OTAction paste = named(new OTAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the tree holding the selected node pastes.
                for (ProjectTree t : trees()) {
                    if (t.getTop() == selectedNode.getRoot()) {
                        // The event's source is set to the tree, because Swing's transfer paste
                        // action pastes into its event source.
                        t.getTree().getActionMap().get("paste").actionPerformed(new ActionEvent(t.getTree(), e.getID(), "paste"));
                    }
                }
            }
        }, "Paste", null);

        private ProjectCompartment(ObsProject project) {
            this.project = project;
            treePanels = new ProjectTreePanels(ObservingToolGui.this, false);
            treePanels.setObsProject(project);
            projectTiedActions.treeMenu.add(validate);
            ProjectTree program = treePanels.getPhase2Tree();
            ProjectTree proposal = treePanels.getPhase1Tree();
            // Both stay disabled until a node is selected.
            newScienceGoal.setEnabled(false);
            paste.setEnabled(false);
            // This order is the order in both menus; the null is a separator in the tree menu and
            // is skipped in the Edit menu.
            projectTiedActions.editMenu.addAll(Arrays.asList(newScienceGoal, named(new Cut(program, proposal), "Cut", null),
                    named(new Copy(program, proposal), "Copy", null), paste, named(new CloneProjectTreeNode(program, proposal), "Clone", null),
                    named(new Delete(program, proposal), "Delete", Icons.delete), null,
                    named(new Suspend(program), "Suspend SchedBlock", null), named(new Terminate(program), "Terminate SchedBlock", null)));
            projectTiedActions.sciencePlan = named(new DisplaySciencePlan(program, proposal), "Go to Science Plan", Icons.sciencePlan);
            // The tree menu holds Validate, a separator, the edit actions, a separator and the
            // science plan; showProject appends Generate.
            projectTiedActions.treeMenu.add(null);
            projectTiedActions.treeMenu.addAll(projectTiedActions.editMenu);
            projectTiedActions.treeMenu.add(null);
            projectTiedActions.treeMenu.add(projectTiedActions.sciencePlan);
            for (ProjectTree t : trees()) {
                t.getTree().addTreeSelectionListener(e -> {
                    // Only added paths count; deselection leaves the selected node and the editors
                    // as they were.
                    if (e.isAddedPath()) {
                        selectedNode = (ProjectTreeNode) e.getPath().getLastPathComponent();
                        // Stays true once any goal has been selected.
                        scienceGoalSelected |= selectedNode.getUserObject() instanceof AbstractScienceGoal;
                        Object bo = selectedNode.getUserObject();
                        // New goals only under the proposal's science plan or a program, and not
                        // where the path is restricted to the PI.
                        newScienceGoal.setEnabled((bo instanceof PhaseISciencePlanCollection || bo instanceof ObsProgram)
                                && !OTActionHelper.isActionPIRestricted(selectedNode.getUserObjectPath()));
                        paste.setEnabled(true);
                        // Edits made on the node left are kept.
                        showEditors(true);
                        refreshCrossHighlight();
                    }
                });
                t.getTree().addMouseListener(new ProjectTreeMouseListener(projectTiedActions.treeMenu));
            }
        }

        private List<ProjectTree> trees() {
            // Proposal tree first, then program.
            return List.of(treePanels.getPhase1Tree(), treePanels.getPhase2Tree());
        }

        public ProjectTiedActions getProjectTiedActions() {
            return projectTiedActions;
        }

        public ProjectTreePanels getTreePanels() {
            return treePanels;
        }
    }

    ObservingToolGui(ObservingToolController controller) {
        // Reads the version, so InitServices must have run first.
        super("Observing Tool " + InitServices.getUserVersion());
        setIconImage(Icons.otIcon.getImage());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        feedback.addTab("Problems", problems);
        feedback.addTab("Information", new JScrollPane(information));
        feedback.addTab("Log", new JScrollPane(loggingPanel));
        // The action command carries the row index as text.
        problems.addTableActionListener(e -> goToProblem(Integer.parseInt(e.getActionCommand())));
        // The editors get 70% of any extra height.
        editorsAndFeedback.setResizeWeight(0.7);
        left.add(trees, BorderLayout.CENTER);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, editorsAndFeedback);
        main.setDividerLocation(320);
        getContentPane().add(main);
        // No node yet, so an empty label.
        showEditors(false);

        JMenu view = new JMenu("View");
        ViewOverview viewOverview = new ViewOverview(controller);
        viewOverview.putValue(Action.NAME, "Show/Hide Overview");
        view.add(viewOverview);
        ViewFeedback viewFeedback = new ViewFeedback(controller);
        viewFeedback.putValue(Action.NAME, "Show/Hide Feedback");
        view.add(viewFeedback);
        sciencePlanItem.setEnabled(false);
        view.add(sciencePlanItem);
        validate.putValue(Action.NAME, "Validate");
        validate.putValue(Action.SMALL_ICON, Icons.validateProject);
        JMenu tool = new JMenu("Tool");
        tool.add(validate);
        SummaryFeedbackAction summaryFeedback = new SummaryFeedbackAction();
        summaryFeedback.putValue(Action.NAME, "Show Printable Summary");
        tool.add(summaryFeedback);
        timeSummaryItem.setEnabled(false);
        tool.add(timeSummaryItem);
        generateItem.setEnabled(false);
        tool.add(generateItem);
        calToolItem.setEnabled(false);
        tool.add(calToolItem);
        JMenu file = new JMenu("File");
        // The same Store action; true submits a copy as a new project.
        file.add(named(new Store(this, controller, false), "Submit Project", Icons.submitToArchive));
        file.add(named(new Store(this, controller, true), "Submit as New Project", null));
        JMenuItem preferences = new JMenuItem("Preferences...");
        // A new dialog each time, so it reads the preferences file again.
        preferences.addActionListener(e -> new PreferencesDialog(this, controller).setVisible(true));
        file.add(preferences);
        JMenuBar menus = new JMenuBar();
        menus.add(file);
        menus.add(edit);
        menus.add(view);
        menus.add(tool);
        setJMenuBar(menus);

        LoggingSetup.showWarningsIn(loggingPanel::addMessage);
        setSize(1200, 800);
        setLocationRelativeTo(null);
    }

    private static <A extends Action> A named(A action, String name, Icon icon) {
        action.putValue(Action.NAME, name);
        action.putValue(Action.SMALL_ICON, icon);
        return action;
    }

    /** Makes {@code project} the primary project of the window and shows it. */
    public void showProject(ObsProject project) {
        showProject(project, new ImpexFactory.WorkingPersistenceData());
    }

    /** Makes {@code project}, with what the program keeps beside it, the primary project of the window and shows it. */
    public void showProject(ObsProject project, ImpexFactory.WorkingPersistenceData data) {
        // Adding to SOUTH replaces only the layout's entry, so the old overview must be removed or
        // it stays a child of the panel.
        if (primary != null) {
            left.remove(primary.treePanels.getOverview());
        }
        primary = new ProjectCompartment(project);
        DisplayProjectTimeSummary timeSummary = new DisplayProjectTimeSummary(primary.treePanels.getPhase2Tree(), this);
        timeSummary.putValue(Action.NAME, "Project Time Summary");
        timeSummaryItem.setAction(timeSummary);
        WizardAction generate = named(new WizardAction(primary.treePanels.getPhase2Tree(), this), "Generate SBs", Icons.newGenerateSB);
        generateItem.setAction(generate);
        // Appended to the new compartment's list, so menus of earlier projects do not pile up.
        primary.projectTiedActions.treeMenu.add(generate);
        CalTool calTool = new CalTool(primary.treePanels.getPhase2Tree());
        calTool.putValue(Action.NAME, "Calibrator Selection Tool");
        calToolItem.setAction(calTool);
        // The Edit menu is rebuilt from the new project's actions.
        edit.removeAll();
        primary.projectTiedActions.editMenu.stream().filter(Objects::nonNull).forEach(edit::add);
        sciencePlanItem.setAction(primary.projectTiedActions.sciencePlan);
        trees.removeAll();
        trees.addTab("Proposal", primary.treePanels.getPhase1Tree());
        trees.addTab("Program", primary.treePanels.getPhase2Tree());
        Overview overview = primary.treePanels.getOverview();
        overview.setVisible(overviewShown);
        left.add(overview, BorderLayout.SOUTH);
        problems.setModel(primary.problemModel);
        // Cleared before showEditors, and keepEdits is false, so pending edits of the old project
        // are dropped.
        selectedNode = null;
        showEditors(false);
        ImpexFactory.getInstance().projectLoaded(project, data);
        left.revalidate();
        left.repaint();
    }

    private void showEditors(boolean keepEdits) {
        editorArea.removeAll();
        editorArea.add(editors.show(selectedNode, keepEdits), BorderLayout.CENTER);
        editorArea.revalidate();
        editorArea.repaint();
    }

    /**
     * Shows the editors of the selected node anew.
     *
     * @param keepEdits whether the edits pending in the editors shown are first handed to their
     *            models; otherwise they are dropped
     */
    public void updateEditor(boolean keepEdits) throws MultipageViewException {
        showEditors(keepEdits);
    }

    /**
     * Selects the node of the business object of the problem in row {@code row} of the problems, or
     * of its nearest parent that has a node.
     */
    private void goToProblem(int row) {
        // The row is from the problems table's action command.
        selectNodeOf(problems.get(row).getBusinessObject());
    }

    /** Selects the node of {@code bo}, or else of its nearest parent that has one. */
    private void selectNodeOf(BusinessObject bo) {
        // Walks up the parents until some tree has a node; if none has one, the selection does not
        // change.
        for (BusinessObject o = bo; o != null; o = o.getParent()) {
            for (int i = 0; i < trees.getTabCount(); i++) {
                ProjectTree t = (ProjectTree) trees.getComponentAt(i);
                ProjectTreeNode node = t.findNodeRepresentingBo(o);
                if (node != null) {
                    trees.setSelectedIndex(i);
                    // This selection fires the tree's listener, which shows the node's editors.
                    t.select(new TreePath(node.getPath()));
                    return;
                }
            }
        }
    }

    public ObsProject getPrimaryProject() {
        return primary == null ? null : primary.project;
    }

    public ObsProject getActiveProject() {
        // The same as the primary project.
        return activeProjectCompartment() == null ? null : activeProjectCompartment().project;
    }

    /** @return the compartment of the primary project, or null if none is shown */
    public ProjectCompartment primaryProjectCompartment() {
        return primary;
    }

    /** @return the compartment the user works in: that of the primary project */
    public ProjectCompartment activeProjectCompartment() {
        return primary;
    }

    /** @return the model of the problems of {@code project}, or null if the window does not show it */
    public ProblemListModel getProblemModel(ObsProject project) {
        return primary != null && primary.project == project ? primary.problemModel : null;
    }

    public EditorManager getEditors() {
        return editors;
    }

    /** Hands the edits pending in the editors shown to their models. */
    public void saveCurrentEditorValues() {
        editors.finalizeUserEdits();
    }

    public void showAsBusy(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void toggleOverviewPanel() {
        overviewShown = !overviewShown;
        if (primary != null) {
            primary.treePanels.getOverview().setVisible(overviewShown);
            // Publishing follows the visibility change.
            primary.treePanels.getModel().publish();
            left.revalidate();
        }
    }

    public void toggleFeedbackPanel() {
        feedback.setVisible(!feedback.isVisible());
        // 1.0 puts the divider at the bottom; showing it again goes back to 0.7, not the user's
        // last position.
        editorsAndFeedback.setDividerLocation(feedback.isVisible() ? 0.7 : 1.0);
    }

    /** Shows the feedback with the validation problems. */
    public void viewFeedbackPanel() {
        if (!feedback.isVisible()) {
            toggleFeedbackPanel();
        }
        feedback.setSelectedComponent(problems);
    }

    public void addInformationMessage(String summary, String details) {
        information.addMessage(summary, details);
        if (!feedback.isVisible()) {
            toggleFeedbackPanel();
        }
        // Index 1 is the Information tab, by the order the tabs were added in the constructor.
        feedback.setSelectedIndex(1);
    }

    public void addInformationMessage(FeedbackInfo info) {
        addInformationMessage(info.getSummary(), info.getDetails());
    }

    /**
     * Selects, once in a session, a science goal of {@code project} in the trees, so its editors
     * have been set up; then the node selected before is selected again.
     */
    public void ensureSGNodeInTreeSelectedThisOTSession(ObsProject project) {
        if (scienceGoalSelected || primary == null || primary.project != project) {
            return;
        }
        ProjectTreeNode before = selectedNode;
        for (ProjectTree t : primary.trees()) {
            for (Enumeration<TreeNode> e = t.getTop().preorderEnumeration(); e.hasMoreElements();) {
                ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
                if (n.getUserObject() instanceof AbstractScienceGoal) {
                    // Selecting fires the listener, which shows the goal's editors and sets
                    // scienceGoalSelected, so later calls return at once.
                    t.select(new TreePath(n.getPath()));
                    for (ProjectTree b : primary.trees()) {
                        // The earlier node is selected again in its own tree; with no earlier
                        // node, the goal stays selected.
                        if (before != null && b.getTop() == before.getRoot()) {
                            b.select(new TreePath(before.getPath()));
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Highlights the nodes whose business objects are associated with that of the selected node,
     * in either direction.
     */
    public void refreshCrossHighlight() {
        BusinessObject selected = selectedNode == null ? null : (BusinessObject) selectedNode.getUserObject();
        // Needs a primary project; the selection listeners calling this exist only once there is
        // one.
        for (ProjectTree t : primary.trees()) {
            for (Enumeration<TreeNode> e = t.getTop().preorderEnumeration(); e.hasMoreElements();) {
                ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
                BusinessObject bo = (BusinessObject) n.getUserObject();
                // The selected node itself is never highlighted; with no selection, every
                // highlight is cleared.
                n.setHighlighted(selected != null && bo != selected
                        && (selected.associatedObjects().contains(bo) || bo.associatedObjects().contains(selected)));
            }
            t.getTree().repaint();
        }
    }

    /** Keeps the component enabled (or not) where its editor is made read-only. */
    public void setEnabledOverride(JComponent component, boolean enabled) {
        // null removes the property, so the component follows read-only again.
        component.putClientProperty(EditorDisablerController.READONLY_HANDLER, enabled ? EditorDisablerController.keepEnabledStateOnReadonly : null);
    }

    /** @return the states of a phase 1 project that has been submitted */
    public static Collection<String> getPhase1stati() {
        return PHASE1_STATI;
    }

    @Override
    public ColorPalette getColorPalette() {
        return colors;
    }
}
