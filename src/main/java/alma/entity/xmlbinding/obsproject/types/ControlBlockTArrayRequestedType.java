package alma.entity.xmlbinding.obsproject.types;

/** The arrays a control block may ask for, as the documents name them. */
public enum ControlBlockTArrayRequestedType {
    /**
     * Reordering changes ordinal() and compareTo results, so append new constants at the end.
     */
    TWELVE_M, SEVEN_M, TP_ARRAY, ACA
}
