package alma.obsprep.guiutil.mvc;

/**
 * Implemented by what must hand its pending user edits to the model before the user moves on.
 */
public interface ContextSwitchInterface {
    /**
     * Called before the user moves on; afterwards the model should hold the pending edits.
     */
    void finalizeUserEdits();
}
