package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.data.ScienceSpectralWindowData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.util.Map;
import java.util.Set;

/**
 * A spectral window of a goal's spectral set-up: its centre (rest or sky), bandwidth, resolution,
 * the baseband (group) it goes into and the correlator mode that realises it.
 */
public class ScienceSpectralWindow extends ScienceSpectralWindowData implements RepresentativeWindowInterface {

	/** The speed of light, km/s. */
	private static final double C_KMS = 299792.458;

	/** Spectral averaging of N channels widens a channel N times. */
	private static final Map<Integer, Double> SPECTRAL_AVERAGE_FACTORS = Map.of(1, 1d, 2, 2d, 4, 4d, 8, 8d, 16, 16d);

	public ScienceSpectralWindow(ScienceSpectralWindowT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// This is called only for its effect of making the advanced window set-up exist on a new
		// window.
		getAdvancedWindowSetup();
	}

	/** @return a window centred on the sky or rest frequency in GHz, of the given bandwidth and resolution in MHz */
	public static ScienceSpectralWindow createScienceSpectralWindow(double centerGHz, String name, double bandwidthMHz,
			double resolutionMHz) {
		ScienceSpectralWindow w = createScienceSpectralWindow();
		w.setName(name);
		w.setCenterFrequency(Frequency.createFrequencyGHZ(centerGHz));
		// Bandwidth and resolution are given in MHz as user frequencies; the centre is given in
		// GHz.
		UserFrequency bandwidth = UserFrequency.createUserFrequency();
		bandwidth.setContentAndUnit(bandwidthMHz, Frequency.UNIT_MHZ);
		w.setBandWidth(bandwidth);
		UserFrequency resolution = UserFrequency.createUserFrequency();
		resolution.setContentAndUnit(resolutionMHz, Frequency.UNIT_MHZ);
		w.setSpectralResolution(resolution);
		return w;
	}

	/** @return a continuum window a whole 2 GHz baseband wide, at the time division resolution of two polarizations */
	public static ScienceSpectralWindow createSingleContinuum() {
		// The resolution is 1875/128 = 14.6484375 MHz. The centre stays 0 GHz until a caller sets
		// it, as updateSingleContinuumWindows does.
		return createScienceSpectralWindow(0, "Continuum", 2000, 1875.0 / 128);
	}

	/** @return how many times spectral averaging by a smoothing factor widens a channel */
	public static Map<Integer, Double> getSpectralAverageBUFSFactorMapping() {
		// The map comes from Map.of, so callers cannot change it. The keys are powers of two from
		// 1 to 16, and each factor equals its key.
		return SPECTRAL_AVERAGE_FACTORS;
	}

	@Override
	public CorrConfigMode getCorrConfigMode() {
		String mode = getCastorObject().getCorrConfigMode();
		// An unset mode reads as the invalid mode, never as null.
		return mode == null ? CorrConfigMode.INVALID_CORRCONFIGMODE : CorrConfigMode.fromString(mode);
	}

	public void setCorrConfigMode(CorrConfigMode mode) {
		CorrConfigMode old = getCorrConfigMode();
		// A null mode is stored as unset, which reads back as the invalid mode.
		getCastorObject().setCorrConfigMode(mode == null ? null : mode.toString());
		firePropertyChange("ScienceSpectralWindow.corrConfigMode", old, mode);
	}

	/** Sets the first correlator mode that gives the window's polarisation, bandwidth and resolution. */
	public void resetCorrConfigMode() {
		OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
		// Modes are narrowed first to the set-up's polarisation, then to the window's bandwidth
		// and resolution. The window must already be in a set-up.
		Set<CorrConfigMode> polarisationModes = decoder.findMode(
				CorrPolarization.getCorrPolarization(getSpectralSetupParameters().getPolarisation()), CorrConfigMode.getAllModes());
		Set<CorrConfigMode> modes = decoder.findMode(getBandWidth(), getSpectralResolution(), polarisationModes, true, false);
		// When no mode matches, the window is marked invalid.
		setCorrConfigMode(modes.isEmpty() ? CorrConfigMode.INVALID_CORRCONFIGMODE : modes.iterator().next());
	}

	public Frequency getEffectiveBandwidth() {
		// This is the bandwidth the correlator mode gives, not the nominal bandwidth asked for.
		return getCorrConfigMode().getEffectiveBandwidth();
	}


	/** @return the centre frequency in the sky frame, Doppler shifted by the source's velocity if given at rest */
	public Frequency getCenterFrequencySky() {
		return getIsSkyFrequency() ? getCenterFrequency() : getSourceVelocity().dopplerShift(getCenterFrequency());
	}

	/** @return the centre frequency in the source's rest frame, shifted back from the sky if given there */
	public Frequency getCenterFrequencyRest() {
		return getIsSkyFrequency() ? getSourceVelocity().reverseShift(getCenterFrequency()) : getCenterFrequency();
	}

	/** @return the fraction of the correlator the window's group uses */
	public CorrFraction getFraction() {
		String use = getGroupResourceUse();
		// Unset means the full correlator. A stored name that is no CorrFraction constant makes
		// valueOf throw.
		return use == null ? CorrFraction.FULL : CorrFraction.valueOf(use);
	}

	/** @return the sky centre of the window's image: its sky centre mirrored in the first LO */
	public Frequency getImageSPWSkyCenterFrequency(Frequency lo1) {
		// The centre is mirrored about LO1: LO1 at 100 GHz and a sky centre of 94 GHz give an
		// image at 106 GHz.
		return Frequency.createFrequencyGHZ(2 * lo1.getContentInGHz() - getCenterFrequencySky().getContentInGHz());
	}

	/**
	 * @return the window's bandwidth and (smoothed) resolution, each also as a velocity width at the
	 *         window's sky centre (or its image's) for a source of the given velocity
	 */
	public String formatWindowDescription(Velocity velocity, boolean image) {
		// Rest-frame windows are shifted by the given velocity, not by the goal's.
		Frequency centre = getIsSkyFrequency() ? getCenterFrequency() : velocity.dopplerShift(getCenterFrequency());
		if (image && getSpectralSetupParameters() != null) {
			// The image centre replaces the sky centre only when the window is in a set-up,
			// because LO1 comes from there.
			centre = getImageSPWSkyCenterFrequency(getSpectralSetupParameters().getLO1Frequency());
		}
		double bandwidthMHz = getEffectiveBandwidth().getContentInMHz();
		// The resolution is widened by the smoothing factor; for example, 0.5 MHz smoothed by 4
		// gives 2 MHz.
		double resolutionMHz = getSpectralResolution().getContentInMHz() * getAdvancedWindowSetup().getSmoothingFactor();
		// Velocity width is c times frequency width over the centre, so 1 MHz at 100 GHz is about
		// 3.0 km/s. A zero centre gives 0 rather than an infinite width.
		double kmsPerMHz = centre.isZero() ? 0 : C_KMS / centre.getContentInMHz();
		return String.format("%.3fMHz(%.3f km/s), %.3f kHz(%.3f km/s)", bandwidthMHz, bandwidthMHz * kmsPerMHz,
				resolutionMHz * 1000, resolutionMHz * kmsPerMHz);
	}
}
