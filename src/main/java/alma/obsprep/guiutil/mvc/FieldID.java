package alma.obsprep.guiutil.mvc;

/**
 * Key of a field that a model publishes and a view shows. Keys are compared by identity, so two
 * keys with the same text stay distinct.
 */
public class FieldID {
    /**
     * equals and hashCode are not overridden, so sets and maps of keys go by identity too.
     */
    private final String key;

    public FieldID(String key) {
        this.key = key;
    }

    /** A key named after the class that owns the field, e.g. {@code CarModel.price}. */
    public FieldID(Class<?> owner, String name) {
        // Simple name only: same-named classes in different packages give the same text, yet
        // distinct keys.
        this(owner.getSimpleName() + "." + name);
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
