package alma.hla.runtime.obsprep.bo;

/**
 * Told when a business object is added to or removed from a part list of another one in the same
 * document (see {@link BusinessObject#addModelStructureListener}).
 */
public interface ModelStructureListener {
    /**
     * by tells whether source owns child or only refers to it.
     */
    void businessObjectAddedTo(IBusinessObject child, IBusinessObject source, Referring.By by, int listIndex);

    void businessObjectRemovedFrom(IBusinessObject child, IBusinessObject source, Referring.By by);
}
