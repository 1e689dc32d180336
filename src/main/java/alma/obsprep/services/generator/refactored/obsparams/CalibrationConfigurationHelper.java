/*
 * Loads a calibration configuration XML resource once through JAXB and answers lookups of cycle
 * and default integration times from the unmarshalled tree. getInstance builds the instance on
 * first use; the constructor takes the file name from the Telescope system property and throws
 * JAXBException if validation reported any event. getCalibrationTime narrows the tree in nested
 * scans: calibrations by correlator and calibration type, bounds by spectral mode and
 * configuration name, then the chosen time list by receiver band, returning a Time in seconds or
 * minutes. toString dumps the tree, and main runs a lookup by hand.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationConfiguration;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ConfigurationBound;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ObjectFactory;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverRelatedTime;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.SpectralMode;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Time;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import lombok.NonNull;

/**
 * Provides access to the parameters stored in the CalibrationConfiguration.xml
 * file such as calibration time parameters etc
 * It is a singleton class, use {@link #getInstance()} to obtain an instance of
 * this class.
 */
public class CalibrationConfigurationHelper implements CalibrationTimeQueryInterface {
    
    // The unmarshalled calibration configuration
    private CalibrationConfiguration calibrationConfiguration = null;
    
    /**
     * Created by getInstance and kept for the life of the class; if construction throws, it stays
     * null and the next call tries again.
     */
    private static CalibrationConfigurationHelper instance = null;
    
    private CalibrationConfigurationHelper() throws FileNotFoundException, JAXBException {
        
        // Building the context from ObjectFactory registers the binding classes it creates,
        // including the CalibrationConfiguration root type.
        JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        assert jaxbContext != null && unmarshaller != null;
        // A collector lets unmarshalling continue past problems, so every event can be logged
        // below before the file is rejected.
        ValidationEventCollector vec = new ValidationEventCollector();
        unmarshaller.setEventHandler(vec);
        
        InputStream is = null;
        // With no Telescope property the name is Cycle3CalibrationConfiguration.xml; setting the
        // property to Cycle4 would select Cycle4CalibrationConfiguration.xml.
        final String calibrationConfigurationFilename = System.getProperty("Telescope", "Cycle3") + "CalibrationConfiguration.xml";
        Log.logger(CalibrationConfigurationHelper.class).fine("Loading CALIBRATIONCONFIGURATIONFILE: " + calibrationConfigurationFilename);
        try {
            is = MiscUtils.findResource(AlmaPolicies.ALMA_POLICIES_PROPERTIES_FOLDER, calibrationConfigurationFilename).openStream();
        } catch (Exception e) {
            // A failure to find or open the resource is only logged here, leaving is null when
            // unmarshalling begins.
            Log.logger(AlmaCapabilities.class).log(Level.WARNING, "Error accessing " + calibrationConfigurationFilename + " file: " + e.getMessage(), e);
        }
        assert is != null;
        // The cast relies on the root element of the file binding to CalibrationConfiguration.
        calibrationConfiguration = (CalibrationConfiguration) unmarshaller.unmarshal(is);
        
        // Any collected event, even one unmarshalling recovered from, makes the constructor throw,
        // so getInstance never hands out a helper built from a file that raised validation events.
        if (vec.hasEvents()) {
            for (ValidationEvent ve : vec.getEvents()) {
                String msg = ve.getMessage();
                Log.logger(CalibrationConfigurationHelper.class).warning(msg);
            }
            throw new JAXBException("Unable to unmarshall calibration configuration XML");
        }
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Writes two lines for each configuration bound of each calibration: its cycle times, then
        // its default integration times, each entry as band number, value and unit.
        Iterator<CalibrationConfiguration.Calibration> calibrationConfigIterator = calibrationConfiguration.getCalibration().iterator();
        while (calibrationConfigIterator.hasNext()) {
            List<ConfigurationBound> configurationBounds = calibrationConfigIterator.next().getConfigurationBound();
            for (ConfigurationBound configBound : configurationBounds) {
                result.append(configBound.getName() + " cycle time \n");
                for (ReceiverRelatedTime rrc : configBound.getCycleTime()) {
                    result.append("band " + rrc.getReceiverBand() + "=" + rrc.getTime().getContent() + " " + rrc.getTime().getUnit() + " ");
                }
                result.append("\n");
                result.append(configBound.getName() + " scan time \n");
                for (ReceiverRelatedTime rrc : configBound.getDefaultIntegrationTime()) {
                    result.append("band " + rrc.getReceiverBand() + "=" + rrc.getTime().getContent() + " " + rrc.getTime().getUnit() + " ");
                }
                result.append("\n");
            }
        }
        return result.toString();
    }
    
    /**
     * Gets the singleton instance of {@link CalibrationConfigurationHelper}
     * @return
     * @throws FileNotFoundException
     * @throws JAXBException
     */
    public static CalibrationConfigurationHelper getInstance() throws FileNotFoundException, JAXBException {
        // The first call reads and parses the XML; later calls return the same object without
        // rereading the file.
        if (null == instance) {
            instance = new CalibrationConfigurationHelper();
        }
        return instance;
    }
    
    /**
     * Finds a calibration time (either cycle time or default integration time)
     * from the calibration configuration XML file. Queries configurations bound parameters based on an exact match of:
     * <UL>
     * <LI>{@link Configuration} name
     * <LI>{@link alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.SpectralModeType} 
     * <LI>correlator type BL or ACA
     * <LI>calibrationType type
     * <LI>calibrationTimeType type CYCLETIME or DEFAULTINTEGRATIONTIME
     * <LI>receiver band (1-10)
     * </UL>
     * @param configuration (see {@link Configuration#getName})
     * @param calibrationType the calibration type
     * @param correlatorType must be either {@link CorrelatorType#BL} or {@link CorrelatorType#ACA}
     * @param calibrationTimeType CYCLETIME or DEFAULTINTEGRATIONTIME
     * @param receiverBand 1 - 10
     * @param spectralMode from the enumeration
     * @return calibration time in the units specified by the configuration XML file
     * @throws UnableToDetermineCalibrationTimeException 
     */
    @Override
	public Time getCalibrationTime(@NonNull final Configuration configuration
    		, @NonNull final ObsType calibrationType
    		, @NonNull final CorrelatorType correlatorType
    		, @NonNull final CalibrationTimeType calibrationTimeType
    		, final int receiverBand
    		, @NonNull final SpectralMode spectralMode) 
    				throws UnableToDetermineCalibrationTimeException {
        // The field is only set by the constructor, so this catches a helper whose unmarshalling
        // produced null.
        if (this.calibrationConfiguration == null) {
            throw new UnableToDetermineCalibrationTimeException("Unable to process calibration time configuration XML file: processing of the calibration configuration file failed.");
        }
        // Only the two time types are accepted; anything else is rejected as an argument error
        // rather than as an undetermined time.
        if (!EnumSet.of(CalibrationTimeType.CYCLETIME, CalibrationTimeType.DEFAULTINTEGRATIONTIME).contains(calibrationTimeType)) {
            throw new IllegalArgumentException("Unable to process a calibration type of " + calibrationTimeType);
        }
        for (CalibrationConfiguration.Calibration c : calibrationConfiguration.getCalibration()) {
            // The correlator enum name is compared with correlatorType.toString(), and the
            // calibration type with calibrationType.toString(), so both sides must render the same
            // text.
            if (c.getCorrelator().name().equals(correlatorType.toString()) && c.getType().toString().equals(calibrationType.toString())) {
                List<ConfigurationBound> cbs = c.getConfigurationBound();
                for (ConfigurationBound cb : cbs) {
                    final List<ReceiverRelatedTime> rts;
                    // A bound must match both the spectral mode and the configuration name; a
                    // bound that fails either is skipped and the scan moves on.
                    if (cb.getSpectralMode().equals(spectralMode) && cb.getName().equals(configuration.getName())) {
                        switch(calibrationTimeType) {
                            case CYCLETIME: rts = cb.getCycleTime();
                                break;
                            case DEFAULTINTEGRATIONTIME: rts = cb.getDefaultIntegrationTime();
                                break;
                            default: throw new UnableToDetermineCalibrationTimeException("Unknown calibration time type specified: " + calibrationTimeType);
                        }
                        assert rts != null;
                        // The first entry whose band equals receiverBand decides the result, so
                        // later entries for the same band, and later matching bounds or
                        // calibrations, are never examined.
                        for (ReceiverRelatedTime rt : rts) {
                            if (receiverBand == rt.getReceiverBand()) {
                                final String errMsg = "Found " + rt.getTime().getContent() + " for:" + calibrationTimeType + " for configuration bound calibration " 
                                        + calibrationType + " for receiver " + receiverBand + " for correlator type " + correlatorType
                                        + " where the configuration is " + configuration.getName() + " and spectral mode is " + spectralMode;
                                Log.logger(CalibrationConfigurationHelper.class).finer(errMsg);
                                // The unit is upper-cased before matching, so "s", "S", "min" and
                                // "Min" are all accepted; any other unit, such as "h", throws even
                                // though the band matched.
                                switch(rt.getTime().getUnit().toUpperCase()) {
                                case "S": return Time.createTime(rt.getTime().getContent(), Time.UNIT_S);
                                case "MIN": return Time.createTime(rt.getTime().getContent(), Time.UNIT_MIN);
                                default:
                                    throw new UnableToDetermineCalibrationTimeException("Unknown time unit type: " + rt.getTime().getUnit());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no combination of calibration, bound and band matched; the miss is
        // logged as a warning and then raised as a checked exception.
        final String errMsg = "Unable to find " + calibrationTimeType + " for configuration bound calibration " + calibrationType + " for receiver " + receiverBand  + " for correlator type " + correlatorType
                + " where the configuration is " + configuration.getName() + " and spectral mode is " + spectralMode;
        Log.logger(CalibrationConfigurationHelper.class).warning(errMsg);
        throw new UnableToDetermineCalibrationTimeException(errMsg);
    }

	@Override
	public Time getCalibrationTime(ObsType calibrationType, CorrelatorType correlatorType,
			CalibrationTimeType calibrationTimeType, int receiverBand, SpectralMode spectralMode)
			throws UnableToDetermineCalibrationTimeException {
		// This overload without a configuration always throws, so lookups have to go through the
		// configuration-bound form.
		throw new UnsupportedOperationException("Not implemented");
	}
    
    /**
     * Manual check: sets the Metal look and feel, points otData.dir at a local config folder,
     * initialises model support, loads the helper (exiting with -1 if loading fails) and prints
     * the BL phase cycle time for band 2 for each known 12 m configuration.
     */
    public static void main(String[] args) {
        
        // Set the look and feel
        for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
            if ("Metal".equals(info.getName())) {
                try {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        
        System.setProperty("otData.dir", "config\\otData");
        InitServices.initModelSupportClasses();
        
        CalibrationConfigurationHelper ccp = null;
        try {
            ccp = getInstance();
        } catch (FileNotFoundException | JAXBException e) {
            e.printStackTrace();
            System.exit(-1);
        }
        
        assert ccp != null;
        for (Configuration c: Configuration.getKnownConfigurations(RequestedArray.TWELVE_M)) {
            Time ct = null;
            try {
                ct = ccp.getCalibrationTime(c, ObsType.PHASE, CorrelatorType.BL, CalibrationTimeType.CYCLETIME, 2, null);
            } catch (UnableToDetermineCalibrationTimeException e) {
            }
            // ct stays null when the lookup threw, so configurations with no match print nothing.
            if (ct != null) {
                System.out.println("Time is: " + ct);
            }
        }
    }

	/**
	 * @return the calibrationConfiguration
	 */
	public CalibrationConfiguration getCalibrationConfiguration() {
		// Returns the unmarshalled tree itself, so any change made through it is seen by every
		// user of the shared instance.
		return calibrationConfiguration;
	}


    
    
}
