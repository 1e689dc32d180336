/*
 * Loads calibration settings from a properties resource whose name is the "Telescope" system
 * property (default ESALMA) followed by CalObs.properties. Each value is parsed into the type its
 * enum constant declares and served through typed getters on one lazily built shared instance. An
 * unknown key or unparseable value makes construction throw InvalidObsProgramParametersException;
 * getInstance then logs it and returns null. refresh() drops the shared instance and notifies
 * registered ChangeListeners, so the next getInstance call reloads the file. Keys missing from the
 * file make object getters return null and primitive getters throw NullPointerException on
 * unboxing.
 */
package alma.obsprep.services.calibration;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.editors.misc.ValueUnitPairParser;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.NonNull;

public class CalObsProperties {
    /**
     * Each constant's name() must match a key in the properties file exactly, case included. Its
     * value type decides which parsing branch the constructor uses for that key's text.
     */
    private enum CalObsProperty {
	BANDPASS_B3_FLUX(Flux.class), BANDPASS_B6_FLUX(Flux.class), BANDPASS_B7_FLUX(Flux.class), BANDPASS_B9_FLUX(
		Flux.class), DELAY_B3_FLUX(Flux.class), DELAY_B6_FLUX(Flux.class), DELAY_B7_FLUX(Flux.class), DELAY_B9_FLUX(
		Flux.class), PHASE_B3_FLUX(Flux.class), PHASE_B6_FLUX(Flux.class), PHASE_B7_FLUX(Flux.class), PHASE_B9_FLUX(
		Flux.class), BANDPASS_FLUX(Flux.class), BANDPASS_STRONG_FLUX(Flux.class), PHASE_FLUX(Flux.class), AMPLITUDE_FLUX(
		Flux.class), AMPLITUDE_RESOLVED_FLUX(Flux.class), POINTING_FLUX(Flux.class), BANDPASS_CYCLE(
		Time.class), AMPLITUDE_CYCLE(Time.class), POINTING_CYCLE(Time.class), BANDPASS_SNR(
		Double.class), PHASE_SNR(Double.class), AMPLITUDE_RESOLVED_SNR(
		Double.class), AMPLITUDE_UNRESOLVED_SNR(Double.class), POLARIZATION_SNR(
		Double.class), BANDPASS_BINSIZE_FDM(Integer.class), BANDPASS_BINSIZE_TDM(
		Integer.class), AVERAGE_WIND_SPEED(Speed.class), PHASE_FLUCTUATIONS_BEST(
		Double.class), PHASE_FLUCTUATIONS_1ST(
		Double.class), PHASE_FLUCTUATIONS_2ND(
			Double.class), PHASE_FLUCTUATIONS_3RD(Double.class), PHASE_FLUCTUATIONS_FUNCTION(
		Double.class), POINTING_SPEC(Angle.class), ATMOSPHERIC_CAL_TIME(
		Time.class), ATMOSPHERIC_CYCLE_TIME(
		Time.class), SIDEBAND_RATIO_CAL_TIME(
		    Time.class), SIDEBAND_RATIO_CYCLE_TIME(Time.class), DELAY_CAL_TIME(
		Time.class), DELAY_CYCLE_TIME(Time.class), CHECKSOURCE_CAL_TIME(
		Time.class), CHECKSOURCE_CYCLE_TIME(Time.class), 
		/**
		 * Adding a constant makes its name an accepted key, but the stored value can only be read
		 * through a getter written for it, since the map is private.
		 */
		DGC_REFERENCE_CYCLE_TIME(Time.class), DGC_SCIENCE_CYCLE_TIME(Time.class),;
	private Class valueType;

	private CalObsProperty(Class valueType) {
	    this.valueType = valueType;
	}

	public Class getValueType() {
	    return valueType;
	}

	public static CalObsProperty getCalObsProperty(
		@NonNull String name) {
	    for (CalObsProperty property : CalObsProperty.values()) {
		if (property.name().equals(name)) {
		    return property;
		}
	    }
	    throw new IllegalArgumentException("Unknown CalObsProperty name : " + name);
	}
    }

    /**
     * Holds only the keys present in the loaded file, so a constant with no line in the file has
     * no entry and its getter sees null.
     */
    private Map<CalObsProperty, Object> calObsProperties = new HashMap<>();
    private ValueUnitPairParser vupParser = new ValueUnitPairParser();

    /**
     * Static, so registrations outlive refresh() and every instance; nothing in this class removes
     * a listener.
     */
    private static ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * The resource actually opened is the telescope prefix plus PROPERTIES_NAME inside this
     * folder, for example ALMACalObs.properties when Telescope is ALMA.
     */
    private static final File PROPERTIES_FOLDER = new File("alma/obsprep/services/calibration");
    private static final String PROPERTIES_NAME = "CalObs.properties";

    private CalObsProperties() throws InvalidObsProgramParametersException {
	Properties properties = loadProperties();
	for (Object key : properties.keySet()) {
	    String property = properties.getProperty((String) key);
	    CalObsProperty calObsProperty;
	    try {
		// A single key with no matching constant aborts the whole load, not just that entry.
		calObsProperty = CalObsProperty.getCalObsProperty((String) key);
	    } catch (IllegalArgumentException e) {
		throw new InvalidObsProgramParametersException(e);
	    }
	    Class valueType = calObsProperty.getValueType();
	    Object value = null;
	    try {
		// ValueUnitPair subtypes such as the unit-bearing types are handed to the parser with
		// their class, so text like a number with a unit becomes an instance of that class.
		if (ValueUnitPair.class.isAssignableFrom(valueType)) {
		    value = vupParser.parse(property, valueType);
		} else if (valueType == Double.class) {
		    value = Double.parseDouble(property);
		} else if (valueType == Integer.class) {
		    value = Integer.parseInt(property);
		} else if (valueType == String.class) {
		    value = property;
		}
	    } catch (NumberFormatException e) {
		// do nothing as this is captured later
	    }
	    // A null value here covers a number parse failure swallowed above, a value type with no
	    // branch, or a parser result of null. For example, BANDPASS_SNR=abc makes parseDouble
	    // throw, leaves value null, and this message names the text and property.
	    if (value == null) {
		throw new InvalidObsProgramParametersException("Can not parse string \"" + property
			+ "\" as a value for property " + calObsProperty);
	    }
	    calObsProperties.put(calObsProperty, value);
	}
    }

    /**
     * Stays null after a failed construction, so each later getInstance call tries the load again.
     */
    private static CalObsProperties instance = null;

    /**
     * Callers must handle a null result when the properties file holds a bad key or value.
     */
    public static CalObsProperties getInstance() {
	if (instance == null) {
	    try {
		instance = new CalObsProperties();
	    } catch (InvalidObsProgramParametersException e) {
		Log.logger(CalObsProperties.class).log(Level.WARNING,e.getMessage(), e);
	    }
	}
	return instance;
    }

    /**
     * You have to call prior to getInstance() to ensure that fresh instance
     * will be created using new properties.
     */
    public static void refresh() {
	// Cleared before listeners run, so a listener that calls getInstance inside stateChanged gets
	// an instance built from the current file.
	instance = null;
	// The source is the class object because this static method has no instance to report.
	ChangeEvent event = new ChangeEvent(CalObsProperties.class);
	for (ChangeListener l : listeners) {
	    l.stateChanged(event);
	}
    }

    private static Properties loadProperties() {
	Properties properties = new Properties();
	// The prefix picks which telescope's file is read. Setting the system property changes the
	// file only for instances built after that.
	String telescope = System.getProperty("Telescope", "ESALMA");

	try {
	    // Any exception from locating or reading the resource is logged and printed, and an empty
	    // Properties is returned. The instance is then built with no values, and every getter
	    // returns null or throws on unboxing.
	    properties.load(MiscUtils.findResource(PROPERTIES_FOLDER, telescope + PROPERTIES_NAME).openStream());
	} catch (Exception e) {
	    Log.logger(CalObsProperties.class).warning(
		    "Error accessing " + telescope + PROPERTIES_NAME + " file: " + e.getMessage());
	    e.printStackTrace(System.err);
	}
	return properties;
    }

    public static void addChangeListener(ChangeListener l) {
	listeners.add(l);
    }

    public Flux getBandpassFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_FLUX);
    }

    /**
     * Only bands 03, 06, 07 and 09 have their own entries. Any other band string, or null, falls
     * back to the generic BANDPASS_FLUX value.
     */
    public Flux getBandpassFlux(String receiverBand) {
	if ("ALMA_RB_03".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_B3_FLUX);
	} else if ("ALMA_RB_06".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_B6_FLUX);
	} else if ("ALMA_RB_07".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_B7_FLUX);
	} else if ("ALMA_RB_09".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_B9_FLUX);
	}
	return getBandpassFlux();
    }

    public Flux getBandpassStrongFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.BANDPASS_STRONG_FLUX);
    }

    public Flux getPhaseFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.PHASE_FLUX);
    }

    /**
     * Same band dispatch as the bandpass version; unmatched bands return the generic PHASE_FLUX
     * value.
     */
    public Flux getPhaseFlux(String receiverBand) {
	if ("ALMA_RB_03".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.PHASE_B3_FLUX);
	} else if ("ALMA_RB_06".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.PHASE_B6_FLUX);
	} else if ("ALMA_RB_07".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.PHASE_B7_FLUX);
	} else if ("ALMA_RB_09".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.PHASE_B9_FLUX);
	}
	return getPhaseFlux();
    }

    /**
     * Unmatched bands fall back to the generic bandpass flux, because there is no band-independent
     * delay entry.
     */
    public Flux getDelayFlux(String receiverBand) {
	if ("ALMA_RB_03".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.DELAY_B3_FLUX);
	} else if ("ALMA_RB_06".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.DELAY_B6_FLUX);
	} else if ("ALMA_RB_07".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.DELAY_B7_FLUX);
	} else if ("ALMA_RB_09".equals(receiverBand)) {
	    return (Flux) calObsProperties.get(CalObsProperty.DELAY_B9_FLUX);
	}
	return getBandpassFlux();
    }

    public Flux getAmplitudeFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.AMPLITUDE_FLUX);
    }

    public Flux getPointingFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.POINTING_FLUX);
    }

    public Time getBandpassCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.BANDPASS_CYCLE);
    }

    public Time getAmplitudeCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.AMPLITUDE_CYCLE);
    }

    public Time getPointingCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.POINTING_CYCLE);
    }

    /**
     * The Double is unboxed to double here and in the other SNR and fluctuation getters, so a
     * missing key throws NullPointerException rather than returning null.
     */
    public double getBandpassCalSNR() {
	return (Double) calObsProperties.get(CalObsProperty.BANDPASS_SNR);
    }

    public double getPhaseCalSNR() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_SNR);
    }

    public double getAmplitudeCalResolvedSNR() {
	return (Double) calObsProperties.get(CalObsProperty.AMPLITUDE_RESOLVED_SNR);
    }

    public double getAmplitudeCalUnresolvedSNR() {
	return (Double) calObsProperties.get(CalObsProperty.AMPLITUDE_UNRESOLVED_SNR);
    }

    public double getPolarizationCalSNR() {
	return (Double) calObsProperties.get(CalObsProperty.POLARIZATION_SNR);
    }

    public Flux getAmplitudeCalResolvedFlux() {
	return (Flux) calObsProperties.get(CalObsProperty.AMPLITUDE_RESOLVED_FLUX);
    }

    /**
     * The Integer is unboxed to int, so a missing BANDPASS_BINSIZE_FDM key throws
     * NullPointerException.
     */
    public int getBandpassCalBinsizeFDM() {
	return (Integer) calObsProperties.get(CalObsProperty.BANDPASS_BINSIZE_FDM);
    }

    public int getBandpassCalBinsizeTDM() {
	return (Integer) calObsProperties.get(CalObsProperty.BANDPASS_BINSIZE_TDM);
    }

    public Speed getAverageWindSpeed() {
	return (Speed) calObsProperties.get(CalObsProperty.AVERAGE_WIND_SPEED);
    }

    public double getPhaseFluctuationsBest() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_BEST);
    }

    public double getPhaseFluctuations1st() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_1ST);
    }

    public double getPhaseFluctuations2nd() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_2ND);
    }

    public double getPhaseFluctuations3rd() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_3RD);
    }

    public double getPhaseFluctuationsFunction() {
	return (Double) calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_FUNCTION);
    }

    public Angle getPointingSpec() {
	return (Angle) calObsProperties.get(CalObsProperty.POINTING_SPEC);
    }

    public Time getAtmosphericCalTime() {
	return (Time) calObsProperties.get(CalObsProperty.ATMOSPHERIC_CAL_TIME);
    }

    public Time getSidebandRatioCalTime() {
	return (Time) calObsProperties.get(CalObsProperty.SIDEBAND_RATIO_CAL_TIME);
    }

    public Time getSidebandRatioCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.SIDEBAND_RATIO_CYCLE_TIME);
    }

    public Time getDelayCalTime() {
	return (Time) calObsProperties.get(CalObsProperty.DELAY_CAL_TIME);
    }

    public Time getDelayCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.DELAY_CYCLE_TIME);
    }

    public Time getCheckSourceCalTime() {
	return (Time) calObsProperties.get(CalObsProperty.CHECKSOURCE_CAL_TIME);
    }

    public Time getCheckSourceCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.CHECKSOURCE_CYCLE_TIME);
    }
    public Time getAtmosphericCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.ATMOSPHERIC_CYCLE_TIME);
    }

    /**
     * Returns whatever the map holds for DGC_REFERENCE_CYCLE_TIME, which is null if the file has
     * no such key.
     */
    public @NonNull Time getDGCReferenceCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.DGC_REFERENCE_CYCLE_TIME);
    }

    public @NonNull Time  getDGCScienceCycleTime() {
	return (Time) calObsProperties.get(CalObsProperty.DGC_SCIENCE_CYCLE_TIME);
    }

    /**
     * Sets Telescope to ALMA before the first getInstance call so that loadProperties reads the
     * ALMA-prefixed file, then prints most settings.
     */
    public static void main(String[] args) throws Exception {
	InitServices.init();
	System.setProperty("Telescope", "ALMA");
	CalObsProperties instance = CalObsProperties.getInstance();
	System.out.println("Bandpass B3                 : " + instance.getBandpassFlux("ALMA_RB_03"));
	System.out.println("Bandpass B6                 : " + instance.getBandpassFlux("ALMA_RB_06"));
	System.out.println("Bandpass B7                 : " + instance.getBandpassFlux("ALMA_RB_07"));
	System.out.println("Bandpass B9                 : " + instance.getBandpassFlux("ALMA_RB_09"));
	System.out.println("Delay B3                    : " + instance.getDelayFlux("ALMA_RB_03"));
	System.out.println("Delay B6                    : " + instance.getDelayFlux("ALMA_RB_06"));
	System.out.println("Delay B7                    : " + instance.getDelayFlux("ALMA_RB_07"));
	System.out.println("Delay B9                    : " + instance.getDelayFlux("ALMA_RB_09"));
	System.out.println("Phase B3                    : " + instance.getPhaseFlux("ALMA_RB_03"));
	System.out.println("Phase B6                    : " + instance.getPhaseFlux("ALMA_RB_06"));
	System.out.println("Phase B7                    : " + instance.getPhaseFlux("ALMA_RB_07"));
	System.out.println("Phase B9                    : " + instance.getPhaseFlux("ALMA_RB_09"));
	System.out.println("Bandpass Flux (Weak)        : " + instance.getBandpassFlux());
	System.out.println("Bandpass Flux (Strong)      : " + instance.getBandpassStrongFlux());
	System.out.println("Phase Flux                  : " + instance.getPhaseFlux());
	System.out.println("Amplitude Flux              : " + instance.getAmplitudeFlux());
	System.out.println("Amplitude Flux (Resolved)   : " + instance.getAmplitudeCalResolvedFlux());
	System.out.println("Pointing Flux               : " + instance.getPointingFlux());
	// convertToFriendlyUnit is called on the result, so a missing cycle time or a null instance
	// ends the run with NullPointerException.
	System.out.println("Bandpass Time               : " + instance.getBandpassCycleTime().convertToFriendlyUnit());
	System.out.println("Amplitude Time              : " + instance.getAmplitudeCycleTime().convertToFriendlyUnit());
	System.out.println("Pointing Time               : " + instance.getPointingCycleTime().convertToFriendlyUnit());
	System.out.println("Bandpass SNR                : " + instance.getBandpassCalSNR());
	System.out.println("Phase SNR                   : " + instance.getPhaseCalSNR());
	System.out.println("Amp.resolved SNR            : " + instance.getAmplitudeCalResolvedSNR());
	System.out.println("Amp.unresolved SNR          : " + instance.getAmplitudeCalUnresolvedSNR());
	System.out.println("PolarizationSNR             : " + instance.getPolarizationCalSNR());
	System.out.println("Bandpass Bin FDM            : " + instance.getBandpassCalBinsizeFDM());
	System.out.println("Bandpass Bin TDM            : " + instance.getBandpassCalBinsizeTDM());
	System.out.println("Average Wind Speed          : " + instance.getAverageWindSpeed());
	System.out.println("Phase Fluctuations Best     : " + instance.getPhaseFluctuationsBest());
	System.out.println("Phase Fluctuations 1st      : " + instance.getPhaseFluctuations1st());
	System.out.println("Phase Fluctuations 2nd      : " + instance.getPhaseFluctuations2nd());
	System.out.println("Phase Fluctuations 3rd      : " + instance.getPhaseFluctuations3rd());
	System.out.println("Phase Fluctuations Function : " + instance.getPhaseFluctuationsFunction());
	System.out.println("Pointing Spec               : " + instance.getPointingSpec());
	System.out.println("Atmospheric Cal Time        : " + instance.getAtmosphericCalTime());
	System.out.println("Atmospheric Cycle Time      : " + instance.getAtmosphericCycleTime());

    }

}
