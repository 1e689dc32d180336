package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.FieldPatternI;

/** Told when a field pattern was changed on the image, e.g. a rectangle dragged. */
@FunctionalInterface
public interface FieldPatternChangeListener {
    /**
     * Called with the pattern that was changed.
     */
    void fieldPatternChanged(FieldPatternI fieldPattern);
}
