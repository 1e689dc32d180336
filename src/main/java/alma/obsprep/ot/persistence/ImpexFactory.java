package alma.obsprep.ot.persistence;

import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBException;

/**
 * Brings projects into the program and takes them out, and tells the listeners which project is
 * worked on. A project file (extension {@value #PROJECT_FILE_EXTENSION}) is a zip archive holding
 * the XML form of the project document with all its parts ({@value #PROJECT_ENTRY}) and the files
 * attached to its proposal (under {@value #FILES_FOLDER}).
 */
public class ImpexFactory {
    public static final String PROJECT_FILE_EXTENSION = "aot";
    private static final String PROJECT_ENTRY = "ObsProject.xml";
    private static final String FILES_FOLDER = "files/";

    /**
     * This is the only instance. Every tree and editor registers with it, so they all hear about
     * the same project loads and exports.
     */
    private static final ImpexFactory instance = new ImpexFactory();

    /**
     * Copy-on-write lists let a listener be added while others are being told. A loop in progress
     * goes on over the list as it was when the loop started.
     */
    private final List<ProjectResetListener> importListeners = new CopyOnWriteArrayList<>();
    private final List<ProjectExportListener> exportListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a thread other than the one that loaded the project sees the latest project.
     */
    private volatile ObsProject lastObsProjectLoaded;

    /** What the program keeps with a project besides its documents; a new project has none. */
    public static class WorkingPersistenceData {
        /** For each generated SB (by entity id), the hash of its goal as the SB was generated from it. */
        private final ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<>();

        public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
            return schedBlockFreshnessMap;
        }

        /** Whether major changes to phase 2 science goals were found, kept so they need not be looked for again. */
        private final List<UserEditRestrictionController.MajorChangePersistence> majorChangePersistenceData = new CopyOnWriteArrayList<>();

        public List<UserEditRestrictionController.MajorChangePersistence> getMajorChangePersistenceData() {
            return majorChangePersistenceData;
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
        // Set before the listeners are told, so a listener that calls getLastObsProjectLoaded gets
        // the new project.
        lastObsProjectLoaded = project;
        for (ProjectResetListener l : importListeners) {
            l.projectDocumentReset(project, data);
        }
    }

    public ObsProject getLastObsProjectLoaded() {
        return lastObsProjectLoaded;
    }

    /** Writes the project to the file, with its attached files, and tells the export listeners. */
    public void exportProject(ObsProject project, File file) throws IOException {
        // Listeners are told only once the file has been written. If write throws, none are told.
        write(project, file);
        for (ProjectExportListener l : exportListeners) {
            l.projectExported(project);
        }
    }

    /** @return the project of the file, whole; its attached files are put back where the program keeps them */
    public ObsProject importProject(File file) throws IOException {
        return read(file);
    }

    static void write(ObsProject project, File file) throws IOException {
        // Entry order: the project XML first, then one entry per attached file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(PROJECT_ENTRY));
            zip.write(project.toXml().getBytes(StandardCharsets.UTF_8));
            // Attachments are written only for links that have a file name and whose cached file
            // exists. The others are left out of the archive. Each entry name must differ, since a
            // zip cannot hold two entries of the same name.
            for (BusinessObject bo : Apdm_to_BO.decomposeIncludingFiles(project)) {
                if (bo instanceof DocumentLink link && link.getFileName() != null && link.getCacheFile().isFile()) {
                    zip.putNextEntry(new ZipEntry(FILES_FOLDER + link.getFileName()));
                    // Files.copy leaves the zip stream open, so further entries can follow.
                    Files.copy(link.getCacheFile().toPath(), zip);
                }
            }
        }
    }

    static ObsProject read(File file) throws IOException {
        String xml = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // Entries that are neither the project nor under the files folder are skipped. If the
            // project entry appears twice, the later one wins.
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals(PROJECT_ENTRY)) {
                    // readAllBytes stops at the end of the current entry, so the loop goes on with
                    // the next entry.
                    xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if (e.getName().startsWith(FILES_FOLDER)) {
                    // Only the last name of the entry's path is kept. Every attachment goes
                    // directly into the temporary directory, and one with the same name is
                    // replaced.
                    File attached = new File(FileUtilities.getTmpDir(), new File(e.getName()).getName());
                    Files.copy(zip, attached.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // An archive with attachments but no project entry is rejected. Its attachments have
        // already been copied out by this point.
        if (xml == null) {
            throw new IOException(file + " holds no project");
        }
        try {
            return BusinessObject.fromXml(xml, ObsProjectT.class);
        } catch (JAXBException e) {
            // A parse failure is reported as an IOException, so callers handle a single exception
            // type for both reading and parsing.
            throw new IOException("Cannot read the project of " + file + ": " + e.getMessage(), e);
        }
    }

    /** Gives the documents the revision of the documents this program writes: the proposals carry it. */
    public static void updateRevisionNumbersOfDocuments(Collection<? extends BusinessObject> documents)
            throws ObsProject.UnableToGetDocumentRevisionNumberException {
        // Only proposals are changed; other documents are passed over. If one proposal throws,
        // those before it keep their new revision.
        for (BusinessObject doc : documents) {
            if (doc instanceof ObsProposal proposal) {
                proposal.updateRevisionNumberToCurrent();
            }
        }
    }
}
