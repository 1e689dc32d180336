package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;

import java.util.Optional;

/**
 * The radiometer equation for a point source: the noise of an array of N antennas of effective
 * area A after a time t over a bandwidth dv is sigma = 2 k Tsys / (eta A sqrt(P dv t)), with P
 * = N(N-1) for an interferometer and N for single dishes. The system temperature is that of the
 * receiver band plus the sky, seen at the source's transit, through the atmosphere of the water
 * vapour column chosen.
 */
public class ExposureTimeCalculator {

	/**
	 * Boltzmann's constant in J/K.
	 */
	private static final double BOLTZMANN = 1.380649e-23;
	/**
	 * One jansky is 1e-26 W m^-2 Hz^-1, so dividing an SI flux density by it gives Jy.
	 */
	private static final double JANSKY = 1e-26;
	private static final double SPEED_OF_LIGHT = 299792458.0;
	/** Physical temperature (K) of the absorbing atmosphere and of the warm surroundings. */
	private static final double T_ATMOSPHERE = 260, T_AMBIENT = 270;
	/** The part of the beam that sees the sky. */
	private static final double FORWARD_EFFICIENCY = 0.95;
	/** A source that transits below this elevation (deg) cannot be observed. */
	private static final double MIN_ELEVATION_DEG = 20;
	/** Receiver temperature (K) by band number; double sideband for the DSB bands. */
	private static final double[] RECEIVER_TEMPERATURE = { 0, 26, 40, 45, 51, 55, 55, 75, 150, 110, 230 };
	/** Aperture efficiency of a perfect surface, and the rms surface error (m) of the antennas. */
	private static final double APERTURE_EFFICIENCY_0 = 0.72, SURFACE_RMS = 25e-6;

	/**
	 * Only static members, so this class is never instantiated.
	 */
	private ExposureTimeCalculator() {
	}

	/** @return the aperture efficiency at the frequency (Ruze): the surface errors scatter the shorter waves */
	public static double apertureEfficiency(double frequencyGHz) {
		// x is 4 pi times the surface error over the wavelength c/f. At 100 GHz the wavelength is
		// about 3.0 mm, x is about 0.105 and the efficiency is 0.72 * exp(-0.011), about 0.712. At
		// 900 GHz it drops to about 0.30.
		double x = 4 * Math.PI * SURFACE_RMS * frequencyGHz * 1e9 / SPEED_OF_LIGHT;
		return APERTURE_EFFICIENCY_0 * Math.exp(-x * x);
	}

	/**
	 * @param lo1GHz the first local oscillator, which puts the image band of a double-sideband
	 *            receiver; NaN when not known (the image is then taken at the signal frequency)
	 */
	public static Temperature getTsys(SkyCoordinates source, Latitude observatoryLatitude, Frequency frequency, int wvIndex,
			double lo1GHz, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		return Temperature.createTemperature(tsys(declination(source), observatoryLatitude.getContentInUnits(Angle.UNIT_DEG),
				frequency.getContentInGHz(), wvIndex, lo1GHz, receiverBand), Temperature.UNIT_K);
	}

	private static double declination(SkyCoordinates source) {
		return source.getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG);
	}

	static double tsys(double declinationDeg, double latitudeDeg, double frequencyGHz, int wvIndex, double lo1GHz,
			Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		ReceiverBand band;
		try {
			// The lambda runs only when no band is given, so a given band is used even when the
			// frequency lies outside it. An IllegalArgumentException from the lookup is reported
			// as InvalidFrequencyException.
			band = receiverBand.orElseGet(() -> ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(frequencyGHz)));
		} catch (IllegalArgumentException e) {
			throw new InvalidFrequencyException(frequencyGHz);
		}
		// This is the elevation at transit, where the source is highest. Latitude -23 and
		// declination -60 give 90 - 37 = 53 deg. The check runs before any table is read.
		double elevation = 90 - Math.abs(declinationDeg - latitudeDeg);
		if (elevation < MIN_ELEVATION_DEG) {
			throw new SourceNeverVisibleException(String.format(
					"A source at declination %.1f deg transits at %.1f deg elevation, below the %.0f deg limit", declinationDeg, elevation, MIN_ELEVATION_DEG));
		}
		// Plane-parallel airmass: 1 at the zenith, 2 at 30 deg, about 2.92 at the 20 deg limit.
		double airmass = 1 / Math.sin(Math.toRadians(elevation));
		// wvIndex must index PWV_MM; any other value throws ArrayIndexOutOfBoundsException.
		double pwv = WaterVaporColumns.PWV_MM[wvIndex];
		// A double-sideband receiver also sees the sky in its image band. (1 + image) doubles its
		// double-sideband receiver temperature, with the rest, to a single-sideband system
		// temperature.
		double image = band.getReceiverType() == ReceiverType.DSB ? 1 : 0;
		// The image is the signal mirrored about the first local oscillator: LO 100 GHz and signal
		// 106 GHz put it at 94 GHz.
		double imageGHz = Double.isNaN(lo1GHz) ? frequencyGHz : 2 * lo1GHz - frequencyGHz;
		// band.getNumber() indexes RECEIVER_TEMPERATURE, so only bands 1 to 10 are accepted.
		// exp(tau A) / eta_f refers the noise to above the atmosphere.
		return (RECEIVER_TEMPERATURE[band.getNumber()] + skyTemperature(frequencyGHz, pwv, airmass) + image * skyTemperature(imageGHz, pwv, airmass))
				* (1 + image) * Math.exp(AtmosphereTable.zenithOpacity(frequencyGHz, pwv) * airmass) / FORWARD_EFFICIENCY;
	}

	private static double skyTemperature(double frequencyGHz, double pwv, double airmass) {
		// The atmosphere's emission in the forward beam, plus the spillover onto the warm
		// surroundings. With no opacity this is still 0.05 * 270 = 13.5 K.
		return FORWARD_EFFICIENCY * T_ATMOSPHERE * (1 - Math.exp(-AtmosphereTable.zenithOpacity(frequencyGHz, pwv) * airmass))
				+ (1 - FORWARD_EFFICIENCY) * T_AMBIENT;
	}

	/** @return 2 k Tsys / (eta A sqrt(P dv)), in Jy s^1/2: the noise of one second of integration */
	private static double noiseOfOneSecond(double frequencyGHz, double bandwidthGHz, double correlatorEfficiency, SkyCoordinates source,
			int antennas, double dishDiameter, double latitudeDeg, int wvIndex, boolean interferometric, double lo1GHz,
			Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		double area = Math.PI * dishDiameter * dishDiameter / 4 * apertureEfficiency(frequencyGHz);
		// N(N-1) counts ordered antenna pairs; the 1.0 makes the product a double.
		double pairs = interferometric ? antennas * (antennas - 1.0) : antennas;
		double tsys = tsys(declination(source), latitudeDeg, frequencyGHz, wvIndex, lo1GHz, receiverBand);
		// The bandwidth is turned from GHz to Hz, and the result from W m^-2 Hz^-1 to Jy.
		return 2 * BOLTZMANN * tsys / (correlatorEfficiency * area * Math.sqrt(pairs * bandwidthGHz * 1e9)) / JANSKY;
	}

	/**
	 * @param shadowMultiplier how much longer an observation takes because of the time the
	 *            antennas shadow each other
	 * @return the time (s) in which the array reaches the sensitivity (Jy) on a point source
	 */
	public static double pointSourceExposureTime(double sensitivityJy, double frequencyGHz, double bandwidthGHz, double correlatorEfficiency,
			SkyCoordinates source, int antennas, double dishDiameter, double latitudeDeg, int wvIndex, boolean interferometric,
			double lo1GHz, double shadowMultiplier, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		double ratio = noiseOfOneSecond(frequencyGHz, bandwidthGHz, correlatorEfficiency, source, antennas, dishDiameter, latitudeDeg,
				wvIndex, interferometric, lo1GHz, receiverBand) / sensitivityJy;
		// Time goes with the square of the noise ratio. 0.1 Jy in one second against 0.01 Jy asked
		// gives 100 s, or 110 s with a multiplier of 1.1.
		return ratio * ratio * shadowMultiplier;
	}

	/** @return the sensitivity (Jy) the array reaches on a point source in the time (s) */
	public static double pointSourceSensitivity(double timeSec, double frequencyGHz, double bandwidthGHz, double correlatorEfficiency,
			SkyCoordinates source, int antennas, double dishDiameter, double latitudeDeg, int wvIndex, boolean interferometric,
			double lo1GHz, double shadowMultiplier, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		// This inverts pointSourceExposureTime: only timeSec / shadowMultiplier of the time
		// integrates.
		return noiseOfOneSecond(frequencyGHz, bandwidthGHz, correlatorEfficiency, source, antennas, dishDiameter, latitudeDeg, wvIndex,
				interferometric, lo1GHz, receiverBand) / Math.sqrt(timeSec / shadowMultiplier);
	}
}
