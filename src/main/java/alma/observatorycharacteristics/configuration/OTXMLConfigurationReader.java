package alma.observatorycharacteristics.configuration;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the observatory's configuration, {@code <Telescope>OTConfiguration.xml} (the system property
 * {@code Telescope}, Cycle8 by default), from the policies folder or the class path. The file read
 * last is kept until the property names another.
 */
public class OTXMLConfigurationReader {

    /** Thrown when the configuration file cannot be found or read. */
    public static class InvalidOTCOnfigurationException extends Exception {
        public InvalidOTCOnfigurationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final OTXMLConfigurationReader INSTANCE = new OTXMLConfigurationReader();

    private String fileName;

    private OTConfiguration configuration;

    private OTXMLConfigurationReader() {
    }

    public static OTXMLConfigurationReader getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers neither load the same file twice nor see fileName
     * and configuration from different files.
     */
    public synchronized OTConfiguration getOTConfiguration() throws JAXBException, InvalidOTCOnfigurationException {
        // Read on every call, so changing the property between calls switches files. Unset gives
        // Cycle8OTConfiguration.xml; Telescope=Cycle10 gives Cycle10OTConfiguration.xml.
        String name = System.getProperty("Telescope", "Cycle8") + "OTConfiguration.xml";
        if (!name.equals(fileName)) {
            URL url = MiscUtils.findResource(AlmaPolicies.ALMA_POLICIES_PROPERTIES_FOLDER, name);
            if (url == null) {
                throw new InvalidOTCOnfigurationException("Cannot find " + name, null);
            }
            try (InputStream in = url.openStream()) {
                // A fresh JAXBContext is built on each reload. A parse error propagates as
                // JAXBException before configuration changes.
                configuration = (OTConfiguration) JAXBContext.newInstance(OTConfiguration.class).createUnmarshaller().unmarshal(in);
            } catch (IOException e) {
                throw new InvalidOTCOnfigurationException("Cannot read " + url, e);
            }
            // Set only after a successful parse, so a missing or unreadable file throws on every
            // call until fixed. The old configuration is never returned under the new name.
            fileName = name;
        }
        return configuration;
    }
}
