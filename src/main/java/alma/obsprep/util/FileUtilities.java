package alma.obsprep.util;

import java.io.File;

/**
 * Helpers for files.
 */
public class FileUtilities {

    /** @return the folder for temporary files */
    public static File getTmpDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** @return the file's name without its extension: "a.b.pdf" gives "a.b" */
    public static String getBasename(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // With no dot the whole name is returned; ".bashrc" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** @return the extension of the file name without the dot: "" if the name ends with a dot, null if it has none */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A dot before the last separator belongs to a folder, so "a.d/file" gives null.
        return dot < 0 || dot < fileName.lastIndexOf(File.separatorChar) ? null : fileName.substring(dot + 1);
    }

    /** @return the file's extension without the dot, or "" if it has none */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Unlike the String overload, this one gives "" rather than null, and getName has no
        // folder part to trip on.
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
