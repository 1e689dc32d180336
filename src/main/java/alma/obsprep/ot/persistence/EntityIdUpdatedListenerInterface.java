package alma.obsprep.ot.persistence;

/** Is told when a document gets a new entity id, for instance when a project is stored as new. */
public interface EntityIdUpdatedListenerInterface {

    /**
     * Called once for each document that is given a new id, after the document already carries
     * newEntityName.
     */
    void entityIdUpdated(String oldEntityName, String newEntityName);
}
