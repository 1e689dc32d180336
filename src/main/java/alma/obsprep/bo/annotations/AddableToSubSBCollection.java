package alma.obsprep.bo.annotations;

/** Marks a business object that the project tree may show in a scheduling block's sub-collection. */
public interface AddableToSubSBCollection {
}
