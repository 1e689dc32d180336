package alma.obsprep.guiutil.mvc;

/**
 * Passes a widget's new value to its model, and a model's changes to the views subscribed to it.
 */
public class Controller {
    private final Model model;

    Controller(Model model) {
        this.model = model;
    }

    /**
     * Gives the value to the editor's {@link Editor#widgetUpdated} and then to the model; the value
     * the model kept, unless null, comes back to the editor as a change of the field.
     *
     * @return the value the model kept, as returned by its update
     */
    public Object widgetUpdated(Editor source, FieldID fieldId, Object value) {
        Object kept = model.update(source, fieldId, source == null ? value : source.widgetUpdated(fieldId, value));
        if (source != null && kept != null) {
            source.modelChanged(model, fieldId, kept);
        }
        return kept;
    }

    public void modelChanged(FieldID fieldId, Object value) {
        model.publish(fieldId, value);
    }
}
