// Stand-in for the archive entity utilities' exception: a failure while handling entity ids or references.
package alma.acs.entityutil;

/** Thrown when the entity ids or references of a document cannot be handled. */
public class EntityException extends Exception {
    public EntityException(String message) {
        super(message);
    }
}
