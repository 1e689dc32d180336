/*
 * Holds schedule-block settings loaded once from the OT configuration: the receiver bands listed
 * under TPAmpCalSBBands. getInstance builds the shared instance lazily under a class lock, and
 * refreshCapabilities drops it so that the next getInstance call reads the configuration again.
 * Callers must allow for a null instance when construction reports invalid parameters.
 */
package alma.observatorycharacteristics.sbconfiguration;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;

public class AlmaSBConfiguration {

    private static AlmaSBConfiguration almaSBConfigurationSingleton = null;

    private final String telescope;
    /**
     * Starts empty, so it stays an empty list when the configuration has no schedule block
     * section.
     */
    private List<Integer> tpAmpCalBands = new ArrayList<>();

    private AlmaSBConfiguration() throws InvalidObsProgramParametersException {
        // The Telescope system property defaults to Cycle8 and is used here only in log and error
        // messages.
        this.telescope = System.getProperty("Telescope", "Cycle8");

        OTConfiguration.ScheduleBlockConfiguration scheduleBlockConfiguration;
        try {
            OTConfiguration otConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration();
            scheduleBlockConfiguration = otConfiguration.getScheduleBlockConfiguration();
            if (scheduleBlockConfiguration != null) {
                this.tpAmpCalBands = scheduleBlockConfiguration.getTPAmpCalSBBands().getReceiverBand();
            }
        }
        catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            // Parse failures escape as an unchecked exception rather than the declared checked
            // one, so getInstance does not catch them.
            throw new RuntimeException("Unable to parse the " + telescope + "OTConfiguration.xml file "
                    + e.getMessage());
        }
    }

    public static AlmaSBConfiguration getInstance() {
        if (almaSBConfigurationSingleton == null) {
            synchronized (AlmaSBConfiguration.class) {
                if (almaSBConfigurationSingleton == null) {
                    try {
                        almaSBConfigurationSingleton = new AlmaSBConfiguration();
                        Log.logger(AlmaSBConfiguration.class).config("Telescope = " + almaSBConfigurationSingleton.telescope);

                    } catch (InvalidObsProgramParametersException e) {
                        // Invalid parameters are only logged; the singleton stays null, null is
                        // returned, and the next call tries construction again.
                        Log.logger(AlmaSBConfiguration.class).log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
        }
        return almaSBConfigurationSingleton;
    }

    public static void refreshCapabilities() {
        if (AlmaSBConfiguration.almaSBConfigurationSingleton != null) {
            synchronized (AlmaSBConfiguration.class) {
                if (AlmaSBConfiguration.almaSBConfigurationSingleton != null) {
                    AlmaSBConfiguration.almaSBConfigurationSingleton = null;
                }
            }
        }
    }

    /**
     * Returns the list held by this instance, not a copy.
     */
    public List<Integer> getTpAmpCalBands() {
        return tpAmpCalBands;
    }

}
