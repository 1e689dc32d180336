package alma.hla.runtime.obsprep.bo;

/**
 * How one business object refers to another.
 */
public class Referring {
    /**
     * Referrers takes the latest UmlComposition referrer as the owner.
     */
    public enum By {
        /** the referrer owns the object: it is one of its parts */
        UmlComposition,
        /** the referrer points at an object owned elsewhere */
        UmlAssociation
    }
}
