// Stand-in for the observatory's project archive: keeps the submitted projects as project files in a folder on this machine.
package alma.obsprep.ot.persistence;

import alma.acs.entityutil.EntityException;
import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.JAXBException;

/**
 * The archive on this machine. Each project is kept as a project file named after its entity id,
 * in the folder the system property {@value #ARCHIVE_DIR} names (by default {@code archive} in the
 * program's folder). On store, the documents with local ids get archive ids, a submission moves the
 * project on in its life cycle, and the store is recorded in the project's submission record. An
 * archived version with more submissions than the project stored is a newer one: storing over it
 * is a conflict (error code 409) unless the update is forced.
 */
public class LocalProjectRepository implements ProjectRepository {
    /** System property naming the folder of the archive. */
    public static final String ARCHIVE_DIR = "ot.archive.dir";

    private final AtomicLong lastId = new AtomicLong();

    private static File folder() {
        return new File(System.getProperty(ARCHIVE_DIR, new File(InitServices.ALMAOT_FOLDER, "archive").getPath()));
    }

    private static File file(String entityId) {
        return new File(folder(), entityId.replaceAll("[^A-Za-z0-9]", "_") + "." + ImpexFactory.PROJECT_FILE_EXTENSION);
    }

    private String archiveUid() {
        return "uid://A001/X" + Long.toHexString(System.currentTimeMillis()) + "/X" + Long.toHexString(lastId.incrementAndGet());
    }

    @Override
    public synchronized ObsProject store(ObsProject project, StoreVariant variant, ProgressListener progress) throws PersistenceException {
        try {
            progress.progress("receiving " + project.getNameOrDefault());
            ObsProject stored = BusinessObject.fromXml(project.toXml(), ObsProjectT.class);
            MendMyStruct.renew(stored, false, type -> archiveUid());
            File file = file(stored.getEntityID());
            if (variant != StoreVariant.forceupdate && file.isFile()
                    && ImpexFactory.read(file).getCastorObject().getSubmissionRecord().size() > stored.getCastorObject().getSubmissionRecord().size()) {
                throw new PersistenceException("The archive holds a newer version of " + stored.getEntityID(), 409);
            }
            if (variant != StoreVariant.storeback) {
                stored.setStatus(submittedStatus(stored));
            }
            stored.getCastorObject().getSubmissionRecord().add(Instant.now() + " " + variant + ": " + stored.getStatus());
            progress.progress("storing " + stored.getEntityID());
            folder().mkdirs();
            ImpexFactory.write(stored, file);
            return ImpexFactory.read(file);
        } catch (IOException | JAXBException | UnknownEntityException | EntityException e) {
            throw new PersistenceException("Cannot store " + project.getNameOrDefault() + ": " + e.getMessage(), e);
        }
    }

    /** @return the status of a submitted project: a new proposal or phase 2 project becomes submitted (a commissioning one ready) */
    private static String submittedStatus(ObsProject project) {
        switch (project.getStatus()) {
        case ObsProject.STATUS_NEWPHASE1:
            return ObsProject.STATUS_PHASE1SUBMITTED;
        case ObsProject.STATUS_NEWPHASE2:
            return project.getIsCommissioning() ? ObsProject.STATUS_CSVREADY : ObsProject.STATUS_PHASE2SUBMITTED;
        default:
            return project.getStatus();
        }
    }

    @Override
    public Map<String, String> list() throws PersistenceException {
        Map<String, String> projects = new LinkedHashMap<>();
        File[] files = folder().listFiles((dir, name) -> name.endsWith("." + ImpexFactory.PROJECT_FILE_EXTENSION));
        if (files != null) {
            for (File f : files) {
                ObsProject p = read(f);
                String code = p.getCode() == null || p.getCode().isEmpty() ? "" : p.getCode() + " ";
                projects.put(p.getEntityID(), code + p.getNameOrDefault() + " (PI " + p.getPI() + ", " + p.getStatus() + ")");
            }
        }
        return projects;
    }

    @Override
    public ObsProject retrieve(String entityId) throws PersistenceException {
        File f = file(entityId);
        if (!f.isFile()) {
            throw new PersistenceException("The archive holds no project " + entityId, 404);
        }
        return read(f);
    }

    private static ObsProject read(File f) throws PersistenceException {
        try {
            return ImpexFactory.read(f);
        } catch (IOException e) {
            throw new PersistenceException("Cannot read " + f + ": " + e.getMessage(), e);
        }
    }
}
