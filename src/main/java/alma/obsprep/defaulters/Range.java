package alma.obsprep.defaulters;

/**
 * The values a field may take.
 */
public interface Range {

    /** @return whether {@code o} is within the range */
    boolean isValid(Object o);
}
