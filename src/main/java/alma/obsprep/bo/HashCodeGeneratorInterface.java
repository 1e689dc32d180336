package alma.obsprep.bo;

/**
 * A business object that keeps a hash of its content, taken when asked, so a later check can tell
 * whether it changed since (the validator uses it to skip unchanged objects).
 */
public interface HashCodeGeneratorInterface {

    /** Takes the hash of the object's current content. */
    void generateObjectHash();

    /** @return the hash taken by the last {@link #generateObjectHash()} */
    int getObjectHash();
}
