package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brings projects into the program and tells the listeners which project is worked on.
 */
public class ImpexFactory {
    private static final ImpexFactory instance = new ImpexFactory();

    private final List<ProjectResetListener> importListeners = new CopyOnWriteArrayList<>();
    private final List<ProjectExportListener> exportListeners = new CopyOnWriteArrayList<>();
    private volatile ObsProject lastObsProjectLoaded;

    /** What the program keeps with a project besides its documents; a new project has none. */
    public static class WorkingPersistenceData {
        /** For each generated SB (by entity id), the hash of its goal as the SB was generated from it. */
        private final ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<>();

        public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
            return schedBlockFreshnessMap;
        }
    }

    public static ImpexFactory getInstance() {
        return instance;
    }

    public void addProjectImportListener(ProjectResetListener listener) {
        importListeners.add(listener);
    }

    public void addProjectExportListener(ProjectExportListener listener) {
        exportListeners.add(listener);
    }

    /** Tells the listeners that {@code project} has been exported. */
    public void projectExported(ObsProject project) {
        for (ProjectExportListener l : exportListeners) {
            l.projectExported(project);
        }
    }

    /** Makes {@code project} the one worked on and tells the listeners. */
    public void projectLoaded(ObsProject project, WorkingPersistenceData data) {
        lastObsProjectLoaded = project;
        for (ProjectResetListener l : importListeners) {
            l.projectDocumentReset(project, data);
        }
    }

    public ObsProject getLastObsProjectLoaded() {
        return lastObsProjectLoaded;
    }
}
