package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

/**
 * Told when a project has been exported.
 */
public interface ProjectExportListener {
    /**
     * Listeners are called one after another, in the order they were added.
     */
    void projectExported(ObsProject project);
}
