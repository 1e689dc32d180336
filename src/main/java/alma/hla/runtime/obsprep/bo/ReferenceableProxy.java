package alma.hla.runtime.obsprep.bo;

/**
 * A reference that is resolved once the whole document has been wrapped.
 */
public interface ReferenceableProxy<T extends IBusinessObject> {
    /** Resolves the reference against the objects of the document. */
    void resolve(ReferenceablesMap referenceables);
}
