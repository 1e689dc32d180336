package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The user's settings file {@code almaot.properties} in the per-user folder. Its properties can be
 * made Java system properties; a system property given on the command line wins over the file.
 */
public class PropertyHandler {
    public static final String FILE_NAME = "almaot.properties";

    private final File file;
    private final Properties fileProperties = new Properties();

    /** Lists the Java system properties, sorted, one per line, when turned into text. */
    public final Object REPORT = new Object() {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Copied into a TreeMap to sort by key. The text is rebuilt on each toString, so it
            // shows the properties as they are at that time.
            new TreeMap<>(System.getProperties()).forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
            return sb.toString();
        }
    };

    /** @param folder the per-user folder holding the settings file */
    public PropertyHandler(File folder) {
        file = new File(folder, FILE_NAME);
        // A missing file is not an error; the handler then has no file properties.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                fileProperties.load(in);
            } catch (IOException e) {
                // A read error is logged, not thrown, and construction goes on.
                Log.logger(PropertyHandler.class).warning("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    /** @return the system property of that name, else the file's, else null */
    public String getProperty(String name) {
        // The file's value serves only as the default, so a system property set on the command
        // line wins.
        return System.getProperty(name, fileProperties.getProperty(name));
    }

    /** Makes the file's properties system properties, unless already set. */
    public void loadSystemProperties() {
        for (String name : fileProperties.stringPropertyNames()) {
            // A property already set, such as one given with -D, is kept.
            if (System.getProperty(name) == null) {
                System.setProperty(name, fileProperties.getProperty(name));
            }
        }
    }
}
