package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.jcs3.engine.control.CompositeCacheManager;

/**
 * Assorted helpers.
 */
public class MiscUtils {

    /**
     * Finds a file the program reads: first as a file {@code dir/name} below the working folder,
     * then on the class path as {@code dir/name}.
     *
     * @param dir the folder, or null for none
     * @return the file's location, or null if it is in neither place
     */
    public static URL findResource(File dir, String name) {
        // Without dir, a relative name is taken from the working folder.
        File file = dir == null ? new File(name) : new File(dir, name);
        if (file.isFile()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        // Class path names use '/' whatever the file separator, so dir\name on Windows becomes
        // dir/name.
        String path = file.getPath().replace(File.separatorChar, '/');
        return MiscUtils.class.getClassLoader().getResource(path);
    }

    public static Font italicize(Font font) {
        // OR keeps the existing style bits, so a bold font becomes bold italic.
        return font.deriveFont(font.getStyle() | Font.ITALIC);
    }

    /**
     * Copies {@code from} to {@code to}, replacing it.
     *
     * @param keepDate whether the copy gets the time of last change of the original
     */
    public static void copyFile(File from, File to, boolean keepDate) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (keepDate) {
            // Set after the copy, because Files.copy without COPY_ATTRIBUTES need not keep the
            // date.
            to.setLastModified(from.lastModified());
        }
    }

    /** @return the XML form of {@code bo} */
    public static String convertToString(BusinessObject bo) {
        return bo.toXml();
    }

    /**
     * @return the revision that documents written by this program carry: its full version
     * @throws ObsProject.UnableToGetDocumentRevisionNumberException if the version is not known
     */
    public static String getCurrentDocumentRevisionNumber() throws ObsProject.UnableToGetDocumentRevisionNumberException {
        String version = InitServices.getAlmaVersion();
        // Only the short version is checked, but the full version is what is returned.
        if (version == null || version.isEmpty()) {
            throw new ObsProject.UnableToGetDocumentRevisionNumberException("The version of the program is not known");
        }
        return InitServices.getFullAlmaVersion();
    }

    /** @return the memory in use, in percent of the most the program may use */
    public static int currentMemoryLoad() {
        Runtime rt = Runtime.getRuntime();
        // Multiplies before dividing so the long division does not lose the percentage; for
        // example, 300 MB used of a 1200 MB maximum gives 25.
        return (int) ((rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory());
    }

    /** Empties every region of the program's cache. */
    public static void resetJCSCache() {
        CompositeCacheManager manager = CompositeCacheManager.getInstance();
        for (String region : manager.getCacheNames()) {
            try {
                // A failure in one region is logged, and the remaining regions are still emptied.
                manager.getCache(region).removeAll();
            } catch (IOException e) {
                Log.logger(MiscUtils.class).warning("Cannot empty the cache region " + region + ": " + e.getMessage());
            }
        }
    }

    /**
     * @return whether every scheduling block may be deleted (and regenerated), whatever its state:
     *         set for staff with the system property {@code alma.obsprep.deleteAllSBs}
     */
    public static boolean isAbleToDeleteAllSBs() {
        // Boolean.getBoolean is true only for the text "true", case ignored; an unset property
        // gives false.
        return Boolean.getBoolean("alma.obsprep.deleteAllSBs");
    }

    /** @return whether work such as validation is spread over several threads: when there are several processors */
    public static boolean isParallelismToBeUsed() {
        return Runtime.getRuntime().availableProcessors() > 1;
    }

    /**
     * @return the name without characters a source name may not have: those outside printable
     *         ASCII, quotes and backslashes become underscores; leading and trailing blanks go
     */
    public static String getSanitizedSourceName(String name) {
        // Trimming comes first, so blanks inside the name stay. For example, " Sgr A* " gives "Sgr
        // A*" and M"31 gives M_31; a tab inside becomes "_". Null gives null.
        return name == null ? null : name.trim().replaceAll("[^\\x20-\\x7E]|[\"'\\\\`]", "_");
    }

    /** @return whether band 2 is left out of the program: set with the system property {@code alma.obsprep.disableB2} */
    public static boolean isB2Disabled() {
        // As with isAbleToDeleteAllSBs, only "true" turns this on.
        return Boolean.getBoolean("alma.obsprep.disableB2");
    }
}
