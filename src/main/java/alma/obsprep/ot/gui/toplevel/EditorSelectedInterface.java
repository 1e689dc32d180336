package alma.obsprep.ot.gui.toplevel;

/**
 * Both methods have defaults, so implementers override only what they need.
 */
public interface EditorSelectedInterface {
    /**
     * Called when the editor is selected; does nothing by default.
     * @param returnedObjViewSelectionInfo editor-specific selection info, may be null
     */
    default void editorSelected(Object returnedObjViewSelectionInfo) {}

    /**
     * @return editor-specific info for when the editor is unselected; null by default
     */
    default Object getEditorUnselectedInfo() {
        return null;
    }
}
