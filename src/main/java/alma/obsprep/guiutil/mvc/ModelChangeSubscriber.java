package alma.obsprep.guiutil.mvc;

/**
 * Told of every value a model publishes.
 */
@FunctionalInterface
public interface ModelChangeSubscriber {
    /**
     * Called once for each published field, on the thread that publishes it.
     */
    void modelChanged(Model source, FieldID fieldId, Object newValue);
}
