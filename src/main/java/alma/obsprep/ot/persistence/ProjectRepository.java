package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

import java.util.Map;

/**
 * The observatory's archive of projects: projects are submitted to it, and retrieved from it.
 */
public interface ProjectRepository {

    /** How a project is stored. */
    enum StoreVariant {
        /** A submission: the project goes on in its life cycle; a newer version in the archive is a conflict. */
        normal,
        /** The project is stored back as it is, keeping its status. */
        storeback,
        /** A submission that replaces the version in the archive, even a newer one. */
        forceupdate
    }

    /** Told how a store goes on. */
    interface ProgressListener {
        /**
         * Called with a text naming each step of the store as it is reached.
         */
        void progress(String step);
    }

    /**
     * Stores the project. The archive gives its documents their archive ids and the project its new
     * status.
     *
     * @return the project as the archive keeps it
     * @throws PersistenceException if it cannot be stored; error code 409 if the archive holds a
     *             newer version of it
     */
    ObsProject store(ObsProject project, StoreVariant variant, ProgressListener progress) throws PersistenceException;

    /** @return the projects the archive keeps: their entity ids, each with the code, name and PI of its project */
    Map<String, String> list() throws PersistenceException;

    /** @return the project the archive keeps under the entity id */
    ObsProject retrieve(String entityId) throws PersistenceException;
}
