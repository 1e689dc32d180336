package alma.obsprep.bo.annotations;

/** Marks a business object whose name is made from its own contents rather than typed in. */
public interface BOWithSpecificName {
}
