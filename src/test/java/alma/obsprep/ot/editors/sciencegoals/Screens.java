package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** The main window with a project, and what the tests of the screens do in it. */
public final class Screens {

    public interface Work {
        void run() throws Exception;
    }

    public interface Fill {
        void fill(ObsProject project) throws Exception;
    }

    private Screens() {
    }

    public static void onEdt(Work work) throws Exception {
        // These are one-element arrays because the lambda may only capture effectively final
        // locals. Exceptions and errors are held apart so that each is rethrown as itself, not
        // wrapped by invokeAndWait.
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        // invokeAndWait throws an Error when called on the event dispatch thread, so onEdt, and
        // answering through it, must be called from another thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** @return the main window showing a new proposal, to which {@code fill} has added its parts */
    public static ObservingToolGui window(Fill fill) throws Exception {
        ObsProject project = ProjectFactory.emptyProject();
        // The project is filled before it is shown, so the tree and editors are built with its
        // parts already present.
        fill.fill(project);
        ObservingToolGui gui = new ObservingToolController().getGui();
        gui.showProject(project);
        return gui;
    }

    /** Selects the node of {@code bo} in the proposal's tree and returns the editor of that kind shown. */
    public static <T> T select(ObservingToolGui gui, BusinessObject bo, Class<T> editor) {
        ProjectTree tree = gui.primaryProjectCompartment().getTreePanels().getPhase1Tree();
        ProjectTreeNode node = tree.findNodeRepresentingBo(bo);
        tree.select(new TreePath(node.getPath()));
        // The first editor of that kind in depth-first order is returned. orElseThrow fails the
        // test when the selection shows none.
        return find(gui.getContentPane(), editor).orElseThrow();
    }

    /** @return the first component of the type in {@code root}, in depth-first order */
    public static <T> Optional<T> find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return Optional.of(type.cast(root));
        }
        // The root is tested before its children, and children are visited in getComponents order.
        return root instanceof Container c ? Stream.of(c.getComponents()).map(k -> find(k, type)).flatMap(Optional::stream).findFirst()
                : Optional.empty();
    }

    /** @return the sub-view, at any depth, of the type that has a widget for the field */
    public static <T extends View> T subView(View view, Class<T> type, alma.obsprep.guiutil.mvc.FieldID field) {
        for (View v : view.getSubViews()) {
            // A sub-view of the type without a widget for the field is passed over, but its own
            // sub-views are still searched.
            if (type.isInstance(v) && v.getComponent(field) != null) {
                return type.cast(v);
            }
            T inner = subView(v, type, field);
            if (inner != null) {
                return inner;
            }
        }
        // Null means no sub-view at any depth matched.
        return null;
    }

    /** Types the text into the field and presses Enter. */
    public static void type(JComponent field, String text) {
        ((JTextField) field).setText(text);
        ((JTextField) field).postActionEvent();
    }

    /**
     * Runs the work answering each message box it opens at once with the button of that text.
     *
     * @return the messages shown
     */
    public static List<String> answering(String button, Work work) throws Exception {
        List<String> messages = new ArrayList<>();
        AWTEventListener answer = e -> {
            // The listener runs on the event dispatch thread when a dialog opens, while the work
            // stays blocked in the dialog's modal loop.
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog d) {
                find(d, JOptionPane.class).ifPresent(pane -> {
                    Object m = pane.getMessage();
                    messages.add(m instanceof Object[] a ? Arrays.toString(a) : String.valueOf(m));
                    // The click is posted with invokeLater so it runs after the opening event is
                    // handled. If no button has that text, button returns null and this throws.
                    SwingUtilities.invokeLater(() -> button(d, button).doClick());
                });
            }
        };
        // The listener is global to the toolkit. The finally block removes it so that it cannot
        // answer dialogs opened by later tests.
        Toolkit.getDefaultToolkit().addAWTEventListener(answer, AWTEvent.WINDOW_EVENT_MASK);
        try {
            onEdt(work);
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(answer);
        }
        return messages;
    }

    /** Runs the work answering each file chooser opened meanwhile at once: {@code pick} picks, then the chooser approves. */
    public static void choosing(Consumer<JFileChooser> pick, Work work) throws Exception {
        AWTEventListener answer = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog d) {
                find(d, JFileChooser.class).ifPresent(chooser -> SwingUtilities.invokeLater(() -> {
                    pick.accept(chooser);
                    chooser.approveSelection();
                }));
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(answer, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Unlike answering, this runs the work on the caller's thread, so the caller decides
            // whether it runs on the event dispatch thread.
            work.run();
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(answer);
        }
    }

    /** @return the first button in {@code root} with that text, or null */
    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton b && text.equals(b.getText())) {
                return b;
            }
            // Containers are searched depth-first before the next sibling, so a nested match comes
            // before a later sibling's.
            AbstractButton b = c instanceof Container k ? button(k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
