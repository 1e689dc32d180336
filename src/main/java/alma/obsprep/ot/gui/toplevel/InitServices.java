/*
 * Sets up process-wide services: the logging runtime, the entity ID factory (also registered as a
 * project import listener), unit maps, version properties copied into system properties, stored
 * system properties and the JCS cache. The entry points init() and initS() share one
 * AtomicBoolean, so only the first call of either does the work, and only init() also configures
 * loggers. initModelSupportClasses does the model-side subset under its own flag and is skipped
 * once full init has started. The version getters read the system properties, so they return
 * whatever loading last stored there.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.EntityIDFactory;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.util.LogLoggerProviderImpl;
import alma.obsprep.util.LoggingSetup;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.PropertyHandler;
import alma.obsprep.util.UnitMapConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.jcs3.engine.control.CompositeCacheManager;

/**
 * Initialises the application's shared services, version properties and cache
 */
public class InitServices {
    /**
     * A per-user folder under the home directory, also used below as the base folder for the
     * PropertyHandler.
     */
    public static final File ALMAOT_FOLDER = new File(System.getProperty("user.home"), ".almaot");
    public static final File ALMAOT_BACKUP_FOLDER = new File(ALMAOT_FOLDER, "backups");

    private final static String VERSION_PROPERTIES_FILE = "version.properties";

    private final static String VERSION_USER = "version.user";
    private final static String VERSION_ALMA = "version.alma";
    private final static String VERSION_PATCH = "version.patch";

    private static String userVersion = "";
    private static String almaVersion = "";
    private static String patchVersion = "";

    /**
     *  Parses the version properties file and copies its values into the system properties
     *  @param versionPropsName the name of the version properties resource, looked up in the config folder
     */
    private static void loadVersionProperties(String versionPropsName) {
        // Any failure while locating, opening or parsing the resource is caught, and all three
        // system properties are then set to empty strings instead.
        try {
            var versionFileURL = MiscUtils.findResource(new File("config"), versionPropsName);
            InputStream ins = versionFileURL.openStream();
            Properties versionProps = new Properties();
            versionProps.load(ins);
            // Keys missing from the file default to empty strings, so after either branch runs
            // each version property holds a non-null value.
            userVersion = versionProps.getProperty(VERSION_USER, "");
            almaVersion = versionProps.getProperty(VERSION_ALMA, "");
            patchVersion = versionProps.getProperty(VERSION_PATCH, "");
            System.setProperty(VERSION_USER, userVersion);
            System.setProperty(VERSION_ALMA, almaVersion);
            System.setProperty(VERSION_PATCH, patchVersion);
        } catch (Throwable thr) {
            System.setProperty(VERSION_USER, "");
            System.setProperty(VERSION_ALMA, "");
            System.setProperty(VERSION_PATCH, "");
        }
    }

    /**
     * @return the user version read from the version properties
     */
    public static String getUserVersion() {
        return System.getProperty(VERSION_USER);
    }

    public static String getAlmaVersion() {
        return System.getProperty(VERSION_ALMA);
    }

    public static String getPatchVersion() {
        return System.getProperty(VERSION_PATCH);
    }

    /**
     * The two parts are joined with no separator, e.g. alma '1.2' and patch '.3' give '1.2.3'.
     */
    public static String getFullAlmaVersion() {
        return getAlmaVersion() + getPatchVersion();
    }

    private static PropertyHandler propertyHandler = new PropertyHandler(ALMAOT_FOLDER);

    static LogLoggerProviderImpl loggerProvider;

    public static PropertyHandler getPropertyHandler() {
        return propertyHandler;
    }

    public static LogLoggerProviderImpl getLoggerProvider() {
        return loggerProvider;
    }

    private static void init(boolean configureLoggers) throws IOException {
        // getAndSet checks and marks in one atomic step, so repeated or concurrent calls run the
        // body at most once. Because the flag is set before the work, a call that throws part way
        // is not retried by later calls.
        if(!init.getAndSet(true)) {

            Log.setRuntimeImplementation(loggerProvider = new LogLoggerProviderImpl());

            EntityIdFactoryImpl factory = new EntityIdFactoryImpl();
            ImpexFactory.getInstance().addProjectImportListener(factory);
            EntityIDFactory.setRuntimeImplementation(factory);

            UnitMapConfigurator.configureUnitMaps();
            // the version properties file name may be overridden by a property
            String versionPropsName = getPropertyHandler().getProperty("alma.obsprep.versionproperties");
            if (versionPropsName == null) versionPropsName = VERSION_PROPERTIES_FILE;
            loadVersionProperties(versionPropsName);
            propertyHandler.loadSystemProperties();
            // If the cache cannot be configured, initialiseJCSCache exits the JVM, so the logger
            // setup and config messages below never run in that case.
            initialiseJCSCache();

            if (configureLoggers) {
                LoggingSetup.configureBasicSetup();
                LoggingSetup.configureLoggers(loggerProvider.loggerNames());
            }
            Log.logger(InitServices.class).config("Running with version.properties file : " + versionPropsName);
            Log.logger(InitServices.class).config( "Running with these Java System Properties:\n" + propertyHandler.REPORT);
        }
    }

    private static AtomicBoolean init = new AtomicBoolean();

    public static void initS() throws IOException {
        init(false);
    }

    public static void init() throws IOException {
        init(true);
    }

    public static void initModelSupportClasses() {
        // Skips when full init has already set its flag. If this runs first, a later init still
        // repeats the same setup with a fresh logger provider and factory.
        if(!init.get() && !initModelSupportClasses.getAndSet(true)) {
            Log.setRuntimeImplementation(loggerProvider = new LogLoggerProviderImpl());

            EntityIdFactoryImpl factory = new EntityIdFactoryImpl();
            ImpexFactory.getInstance().addProjectImportListener(factory);
            EntityIDFactory.setRuntimeImplementation(factory);

            UnitMapConfigurator.configureUnitMaps();
        }
    }

    private static AtomicBoolean initModelSupportClasses = new AtomicBoolean();

    private static void initialiseJCSCache() {
        CompositeCacheManager instance = CompositeCacheManager.getUnconfiguredInstance();
        try {
            var versionFileURL = MiscUtils.findResource(new File("config"), "jcscache.properties");
            InputStream ins = versionFileURL.openStream();
            Properties props = new Properties();
            props.load(ins);
            instance.configure(props);
        } catch (Throwable thr) {
            Log.logger(InitServices.class).info("Fatal: Unable to configure JCS cache -" + thr.getMessage());
            // Ends the whole process rather than returning, so no caller can continue when
            // jcscache.properties is missing or cannot be applied.
            System.exit(-2);
        }
    }
}
