/*
 * Provides the observatory name, latitude and longitude read from the site section of the OT
 * configuration, as one lazily built shared instance. getInstance creates it under a class lock.
 * refreshCharacteristics discards it and notifies the registered change listeners, and their next
 * getInstance call rebuilds it from the configuration. Listeners are kept in a static list and
 * survive refreshes.
 */
package alma.observatorycharacteristics.site;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

public class SiteCharacteristics {
    static String property;
    private final String observatoryName;
    private final Latitude observatoryLatitude;
    private final Longitude observatoryLongitude;

    private static SiteCharacteristics siteCharacteristicsSingleton = null;
    /**
     * Shared across instances and never cleared; duplicate registrations are kept, so such a
     * listener is notified once per registration.
     */
    private static List<ChangeListener> listeners = new ArrayList<>();
    private SiteCharacteristics() throws InvalidObsProgramParametersException {
        // Used only in the error message; it defaults to Cycle8 when the Telescope property is
        // unset.
        String property = System.getProperty("Telescope", "Cycle8");

        OTConfiguration.SiteCharacteristics siteCharacteristics;
        try {
            OTConfiguration otConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration();
            siteCharacteristics = otConfiguration.getSiteCharacteristics();
        } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            UnmarshalException unmarshalException;
            // Only unmarshalling failures have their linked exception logged before the rethrow.
            if (e instanceof UnmarshalException){
                unmarshalException = (UnmarshalException) e;
                Log.logger(AlmaPolicies.class).warning("Unable to unmarshall XML file " + unmarshalException.getLinkedException());
            }
            throw new RuntimeException("Unable to parse the " + property + "OTConfiguration.xml file "
                    + e.getMessage());
        }

        assert siteCharacteristics != null;

        observatoryName = siteCharacteristics.getObservatoryName();

        observatoryLongitude = Longitude.createLongitude();
        // The raw value from the configuration is set first, and then the unit is reset to the
        // value type's default.
        observatoryLongitude.setContent(siteCharacteristics.getObservatoryLongitude());
        observatoryLongitude.setUnitToDefault();

        observatoryLatitude = Latitude.createLatitude();
        observatoryLatitude.setContent(siteCharacteristics.getObservatoryLatitude());
        observatoryLatitude.setUnitToDefault();

    }

    public static SiteCharacteristics getInstance() {
        if (siteCharacteristicsSingleton == null) {
            try {
                synchronized (SiteCharacteristics.class) {
                    if (siteCharacteristicsSingleton == null) {
                        siteCharacteristicsSingleton = new SiteCharacteristics();
                    }
                }
            } catch (InvalidObsProgramParametersException e) {
                // Logged as a warning only; the method then returns null, and a later call retries
                // construction.
                Log.logger(SiteCharacteristics.class).log(Level.WARNING, "",e );
            }
        }
        return siteCharacteristicsSingleton;
    }

    public static void refreshCharacteristics() {
        // Cleared before listeners are notified, so a listener that calls getInstance gets a
        // freshly read instance.
        siteCharacteristicsSingleton = null;
        // The event source is the SiteCharacteristics class object, not an instance.
        ChangeEvent event = new ChangeEvent(SiteCharacteristics.class);
        // Listeners run synchronously on the caller's thread in registration order.
        SiteCharacteristics.listeners.forEach(listener -> listener.stateChanged(event));
    }



    public Latitude getObsLatitude() {
        return observatoryLatitude;
    }

    public Longitude getObsLongitude() {
        return observatoryLongitude;
    }

    public String getObsName() {
        return this.observatoryName;
    }

    public static void addChangeListener(ChangeListener l )
    {
        SiteCharacteristics.listeners.add(l);
    }
}
