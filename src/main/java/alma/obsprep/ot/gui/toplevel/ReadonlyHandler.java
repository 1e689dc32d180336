package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;

/**
 * How a component reacts when its editor is switched to and from read-only; by default it keeps its
 * state.
 */
public interface ReadonlyHandler {
    /**
     * All three do nothing by default, so an implementer overrides only the switches it cares
     * about.
     */
    default void handleReadOnly(Component component) {
    }

    default void handleNotReadOnly(Component component) {
    }

    /** Stops the component's state being set back automatically while read-only. */
    default void disableAutoStateReset(Component component) {
    }
}
