package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

/**
 * Told when a project has been loaded or made and becomes the one worked on.
 */
public interface ProjectResetListener {
    /**
     * @param project the project now worked on
     * @param workingPersistenceData what the program kept with the project besides its documents
     */
    void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData workingPersistenceData);
}
