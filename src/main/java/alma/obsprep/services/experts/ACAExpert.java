package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.ExposureTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

/**
 *
 * {@link ACAExpert} allows for management of the Atacama Compact Array
 * related components of a science goal.
 * This singlton class is also responsible for estimating the 7m (ACA) sensitivity,
 * from the known 12m sensitivity for a given science goal, using
 * @{link ExposureTimeCalculator}.
 */
public class ACAExpert {

	/**
	 * Unused here; every method logs through Log.logger(this) instead.
	 */
	private static final Log.Logger logger = Log.logger(ACAExpert.class);

    /**
     * Experts are looked up by the goal's equals and hashCode, and stay cached until clear(). The
     * map is not synchronized.
     */
    static Map<ScienceGoal,ACAExpert> _cache = new HashMap<>();

    private ScienceGoal scienceGoal;

    /**
     * Factory method to get an {@link ACAExpert} instance,
     * that provides ACA functionality specific to the
     * provided {@link ScienceGoal} instance
     * @param sg
     * @return {@link ACAExpert}
     */
    public static ACAExpert getInstance(ScienceGoal sg) {
        ACAExpert value = _cache.get(sg);
        if (value == null) {
            value = new ACAExpert(sg);
            _cache.put(sg, value);
        }
        return value;
    }

    public static void clear(){
    	// This swaps in a new map rather than emptying the old one. Experts already handed out
    	// keep working on their own goals.
    	_cache = new HashMap<>();
    }

    /**
     * Constructor for {@link ACAExpert}, by default private to
     * enforce lifecycle handling by the @{link} ACAExpert.getInstance
     * @param sg
     */
    private ACAExpert(ScienceGoal sg) {
		Log.logger(this).log(Level.FINER, "ACAExpert: initialising");
    	this.scienceGoal = sg;
    }


	/**
	 * Looks up the ACA correlator efficiency of the representative spectral
	 * window, defaulting to 0.88 when there is none.
	 * @return double
	 */
	private double getCorrEfficiency() {
		ScienceSpectralWindow spw = scienceGoal.getSpectralSetupParameters().getRepresentativeSpectralWindow();
		// Only a missing representative window falls back to 0.88. Otherwise the window's
		// correlator mode must be set.
		if (spw == null) {
			return 0.88;
		}
		return spw.getCorrConfigMode().getACAEfficiency();
	}

	/**
	 * Get the ACA/7m sensitivity.
	 * Uses the 12m sensitivity to calculate an estimate of the 7m (ACA) sensitivity for
	 * the current {@link ScienceGoal}.  Incorporates an exposure time ratio of 3:1
	 * to the 12m sensitivity <em>relative to the one set by the user</em>.
	 * @return 7m sensitivity -- double
	 */
	public double getACA7SensitivityJy() {
		// Stays 0.0 when the second calculator call throws, so callers get 0 when there is no
		// estimate.
		double sensitivity = 0.0;

		PerformanceParameters pp = scienceGoal.getPerformanceParameters();

		// Get 12m array sensitivity in Jy
		double twelveMSensitivityJ = 0;
		try {
			twelveMSensitivityJ = pp.getSensitivityForFinestAR().getContentInUnits(Sensitivity.UNIT_JY);
		} catch (InvalidObsProgramParametersException e1) {
			// If the 12m sensitivity is unavailable, the result is 0 rather than an exception.
			return 0;
		}
		double frequencyGHz = pp.getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
		// A zero representative frequency ends the estimate before any calculator call.
		if (frequencyGHz == 0) {
			return 0;
		}
		double bwGHz = pp.getScienceGoal().getRepresentativeBandwidth().getContentInGHz();
		// Only the exact string DOUBLE counts as dual polarisation, which doubles the bandwidth
		// (e.g. 1.875 GHz becomes 3.75 GHz).
		if (pp.getScienceGoal().getSpectralSetupParameters().getPolarisation().equals("DOUBLE")) {
			bwGHz = bwGHz * 2;
		}
		SkyCoordinates cs = pp.getScienceGoal().getKeyTargetParameters().getSourceCoordinates();

		SpectralSetupParameters spectralSetupParams = scienceGoal.getSpectralSetupParameters();
		int antennas = AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_12M, spectralSetupParams);
		double dishDiameter = Antenna.ANTENNA_12M.getDiameter();
		double obsLatitudeDegrees = SiteCharacteristics.getInstance().getObsLatitude().getContentInDeg();
		double sourceLatitudeDegrees = cs.getJ2000SkyCoordinates().getLatitude().getContentInDeg();
		double time = 0;
		// The receiver band may be null, so it is passed as a possibly empty Optional.
		Optional<ReceiverBand> rcvBand = Optional.ofNullable(spectralSetupParams.getReceiverBand());
		// The water vapour column is chosen from the frequency and the source's J2000 latitude,
		// and reused for both calculator calls.
		int wvIndex = WaterVaporColumns.wvindexSelector(frequencyGHz, sourceLatitudeDegrees, rcvBand);
		double corrEfficiency = getCorrEfficiency();

		try {
			// For a spectral scan the LO1 frequency is never read and NaN is passed instead.
			double freqGHz = Double.NaN;
			if (!spectralSetupParams.isSpectralScan()){
				freqGHz = spectralSetupParams.getLO1Frequency().getContentInGHz();
			}
			// Step one inverts the user's 12m sensitivity into a 12m exposure time. If the source
			// is never visible, time stays 0, and so does the tripled 7m time fed to step two.
			time = ExposureTimeCalculator.pointSourceExposureTime(
					twelveMSensitivityJ,
					frequencyGHz,
					bwGHz,
					corrEfficiency,
					cs,
					antennas,
					dishDiameter,
					obsLatitudeDegrees,
					wvIndex,
					true,
					freqGHz,
					Configuration.getShadowMultiplierForArray(Array.ARRAY_12M, scienceGoal),
					rcvBand
					);
		} catch (InvalidFrequencyException e) {
			Log.logger(this).log(Level.FINE, "ACAExpert: called with invalid frequency");
			return 0;
		} catch (SourceNeverVisibleException e){
			// keep the zero exposure time
		} catch (InvalidObsProgramParametersException e) {
			e.printStackTrace();
			return 0;
		}
		// Multiply 12m integration time by 3
		double time7m = time * 3;

		// Estimate sensitivity using 7m time
		int antennas7m = AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_7M,
				pp.getScienceGoal().getSpectralSetupParameters());
		double dishDiameter7m = Antenna.ANTENNA_7M.getDiameter();

		try {
			// LO1 is read here before the spectral scan check, so it is fetched even for scans and
			// then replaced by NaN.
			double freqGHz = spectralSetupParams.getLO1Frequency().getContentInGHz();
			if (spectralSetupParams.isSpectralScan()){
				freqGHz = Double.NaN;
			}
			// Step two asks what sensitivity the 7m antennas with 7m dishes reach in three times
			// the 12m time. For example, a 1 h 12m time gives 3 h.
			sensitivity = ExposureTimeCalculator.pointSourceSensitivity(
					time7m,
					frequencyGHz,
					bwGHz,
					corrEfficiency,
					cs,
					antennas7m,
					dishDiameter7m,
					obsLatitudeDegrees,
					wvIndex,
					true,
					freqGHz,
					Configuration.getShadowMultiplierForArray(Array.ARRAY_7M, pp.getScienceGoal()),
					rcvBand);
		} catch (InvalidFrequencyException e) {
			Log.logger(this).log(Level.FINE, "ACAExpert: called with invalid frequency");
		} catch (SourceNeverVisibleException e){
			// keep the zero sensitivity
		} catch (InvalidObsProgramParametersException e) {
			e.printStackTrace();
		}

		// 0.0 if step two threw.
		return sensitivity;
	}

	/**
	 * Get the ACA TP sensitivity.
	 * Uses the 12m sensitivity to calculate an estimate of TP the sensitivity for
	 * the current {@link ScienceGoal}.  Incorporates an exposure time ratio of 3:1
	 * to the 12m sensitivity <em>relative to the one set by the user</em>.
	 * @return TP sensitivity -- double
	 */
	public double getTPSensitivityJy() {
		double sensitivity = 0.0;

		// This LO1 read happens before the 12m sensitivity lookup, so it runs even when the method
		// later returns 0.
		double freqGHz = Double.NaN;
		SpectralSetupParameters spectralSetupParams = scienceGoal.getSpectralSetupParameters();
		if (!spectralSetupParams.isSpectralScan()){
			freqGHz = spectralSetupParams.getLO1Frequency().getContentInGHz();
		}

		PerformanceParameters pp = scienceGoal.getPerformanceParameters();

		// Get 12m array sensitivity in Jy
		double twelveMSensitivityJy = 0;
		try {
			twelveMSensitivityJy = pp.getSensitivityForFinestAR().getContentInUnits(Sensitivity.UNIT_JY);
		} catch (InvalidObsProgramParametersException e1) {
			return 0;
		}
		double frequencyGHz = pp.getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
		if (frequencyGHz == 0) {
			return 0;
		}
		double bwGHz = pp.getScienceGoal().getRepresentativeBandwidth().getContentInGHz();
		if (pp.getScienceGoal().getSpectralSetupParameters().getPolarisation().equals("DOUBLE")) {
			bwGHz = bwGHz * 2;
		}
		SkyCoordinates cs = pp.getScienceGoal().getKeyTargetParameters().getSourceCoordinates();

		int antennas = AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_12M, spectralSetupParams);
		double dishDiameter = Antenna.ANTENNA_12M.getDiameter();
		double obsLatitudeDegrees = SiteCharacteristics.getInstance().getObsLatitude().getContentInDeg();
		double sourceLatitudeDegrees = cs.getJ2000SkyCoordinates().getLatitude().getContentInDeg();
		double time = 0;
		Optional<ReceiverBand> rcvBand = Optional.ofNullable(spectralSetupParams.getReceiverBand());
		int wvIndex = WaterVaporColumns.wvindexSelector(frequencyGHz, sourceLatitudeDegrees,rcvBand);
		double corrEfficiency = getCorrEfficiency();

		try {
			time = ExposureTimeCalculator.pointSourceExposureTime(
					twelveMSensitivityJy,
					frequencyGHz,
					bwGHz,
					corrEfficiency,
					cs,
					antennas,
					dishDiameter,
					obsLatitudeDegrees,
					wvIndex,
					true,
					freqGHz,
					Configuration.getShadowMultiplierForArray(Array.ARRAY_12M, scienceGoal),
					rcvBand);
		} catch (InvalidFrequencyException e) {
			Log.logger(this).log(Level.FINE, "ACAExpert: called with invalid frequency");
			return 0;
		} catch (SourceNeverVisibleException e){
			// keep the zero exposure time
		} catch (InvalidObsProgramParametersException e) {
			// Unlike getACA7SensitivityJy, this does not return. The TP sensitivity is still
			// computed, from a zero exposure time.
			e.printStackTrace();
		}
		// Multiply 12m integration time by 3
		double time7m = time * 3;

		// Estimate TP sensitivity using the scaled time
		Array arrayTP = Array.ARRAY_TP;
		int antennasTP = AlmaCapabilities.getInstance().getNumAntennas(arrayTP,
				pp.getScienceGoal().getSpectralSetupParameters());
		// The TP estimate uses the TP antenna count with the 12m dish diameter.
		double dishDiameterTP = Antenna.ANTENNA_12M.getDiameter();
		try {
			// The tenth argument is false here, while both 7m calls pass true.
			sensitivity = ExposureTimeCalculator.pointSourceSensitivity(
					time7m,
					frequencyGHz,
					bwGHz,
					corrEfficiency,
					cs,
					antennasTP,
					dishDiameterTP,
					obsLatitudeDegrees,
					wvIndex,
					false,
					freqGHz,
					Configuration.getShadowMultiplierForArray(Array.ARRAY_TP, pp.getScienceGoal()),
					rcvBand);
		} catch (InvalidFrequencyException e) {
			Log.logger(this).log(Level.FINE, "ACAExpert: called with invalid frequency");
		} catch (SourceNeverVisibleException e){
			// keep the zero sensitivity
		} catch (InvalidObsProgramParametersException e) {
			e.printStackTrace();
		}

		return sensitivity;
	}
}
