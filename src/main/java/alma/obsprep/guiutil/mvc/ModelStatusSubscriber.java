package alma.obsprep.guiutil.mvc;

/**
 * A subscriber that is also told when a field becomes invalid or valid again.
 */
public interface ModelStatusSubscriber extends ModelChangeSubscriber {
    /**
     * errorMessage says why the value of the field was rejected.
     */
    void fieldInvalid(Model source, FieldID fieldId, String errorMessage);

    void fieldValid(Model source, FieldID fieldId);
}
