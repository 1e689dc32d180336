package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Knows the editors of each kind of business object and shows those of the node selected in a
 * project tree: its form, and the visual editors of the spatial and spectral objects it belongs to.
 * An editor that is left is told so, and gets back what it returned then when it is shown again.
 */
public class EditorManager {

    /** The kinds of editor of a node. */
    public enum EditorType {
        FORM("Form"), VISUAL_SPATIAL("Spatial"), VISUAL_SPECTRAL("Spectral");

        private final String title;

        EditorType(String title) {
            this.title = title;
        }
    }

    private final Map<EditorType, Map<Class<?>, Editor>> editors = new EnumMap<>(EditorType.class);
    private final Map<Editor, Object> unselectedInfo = new HashMap<>();
    private final List<Editor> shown = new ArrayList<>();

    public EditorManager() {
        for (EditorType type : EditorType.values()) {
            editors.put(type, new HashMap<>());
        }
    }

    /** Makes {@code editor} the editor of its type for business objects of {@code boClass}. */
    public void register(EditorType type, Class<?> boClass, Editor editor) {
        editors.get(type).put(boClass, editor);
    }

    public Editor editorFor(EditorType type, Class<?> boClass) {
        return editors.get(type).get(boClass);
    }

    /** @return the model of the form editor of {@code boClass}, or null if it has none */
    public Model modelFor(Class<?> boClass) {
        Editor editor = editorFor(EditorType.FORM, boClass);
        return editor == null ? null : editor.getModel();
    }

    /**
     * Leaves the editors shown so far and shows those of {@code node}.
     *
     * @param keepEdits whether the edits pending in the editors left are handed to their models
     * @return the editors of the node in tabs, or the node's name where it has no editor
     */
    Component show(ProjectTreeNode node, boolean keepEdits) {
        for (Editor e : shown) {
            if (keepEdits) {
                e.finalizeUserEdits();
            }
            unselectedInfo.put(e, e.getEditorUnselectedInfo());
        }
        shown.clear();
        JTabbedPane tabs = new JTabbedPane();
        if (node != null) {
            add(tabs, EditorType.FORM, (BusinessObject) node.getUserObject());
            add(tabs, EditorType.VISUAL_SPATIAL, node.spatialBO());
            add(tabs, EditorType.VISUAL_SPECTRAL, node.spectralBO());
        }
        if (tabs.getTabCount() > 0) {
            return tabs;
        }
        return new JLabel(node == null ? "" : ((BusinessObject) node.getUserObject()).getNameOrDefault(),
                SwingConstants.CENTER);
    }

    private void add(JTabbedPane tabs, EditorType type, BusinessObject bo) {
        Editor editor = bo == null ? null : editorFor(type, bo.getClass());
        if (editor != null) {
            editor.getModel().setDocument(bo);
            editor.editorSelected(unselectedInfo.get(editor));
            shown.add(editor);
            tabs.addTab(type.title, editor);
        }
    }

    /** Hands the edits made in the editors shown to their models. */
    void finalizeUserEdits() {
        shown.forEach(Editor::finalizeUserEdits);
    }
}
