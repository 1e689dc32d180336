package alma.obsprep.guiutil.mvc;

/**
 * Passes a widget's new value to its model, and a model's changes to the views subscribed to it.
 */
public class Controller {
    private final Model model;

    /**
     * Package-private: controllers are made within this package.
     */
    Controller(Model model) {
        this.model = model;
    }

    /**
     * Gives the value to the editor's {@link Editor#widgetUpdated} and then to the model; the value
     * the model kept, unless null, is published as a change of the field, so it comes back to the
     * editor and reaches every other subscriber of the model (such as a controller that acts on a
     * button of the editor).
     *
     * @return the value the model kept, as returned by its update
     */
    public Object widgetUpdated(Editor source, FieldID fieldId, Object value) {
        // With no editor, the value goes to the model unchanged and nothing is published.
        Object kept = model.update(source, fieldId, source == null ? value : source.widgetUpdated(fieldId, value));
        // A null result from the model publishes nothing.
        if (source != null && kept != null) {
            model.publish(fieldId, kept);
        }
        return kept;
    }

    public void modelChanged(FieldID fieldId, Object value) {
        // Publishes the value even when it is null, unlike widgetUpdated.
        model.publish(fieldId, value);
    }
}
