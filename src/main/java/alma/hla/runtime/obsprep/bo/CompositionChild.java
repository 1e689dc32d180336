package alma.hla.runtime.obsprep.bo;

/**
 * A part of a business object that can take itself out of its owner.
 */
public interface CompositionChild {
    /**
     * Takes this object out of the part list of the object that owns it.
     */
    void removeFromParent();
}
