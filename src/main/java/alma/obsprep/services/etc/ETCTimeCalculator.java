package alma.obsprep.services.etc;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.util.Optional;

/**
 * The radiometer equation ({@link ExposureTimeCalculator}) applied to one array observing a science
 * goal: its antennas, the goal's sensitivity, the bandwidth it is asked over (times the
 * polarisations observed) and the efficiency of the correlator mode of its representative window.
 */
public class ETCTimeCalculator {

	/** Whether the efficiency of 4-bit correlator modes is replaced by that of their 2-bit equivalents. */
	public enum CorrelatorModeConversionEnum {
		NoCorrelatorConversion, Convert4BitModeTo2Bit
	}

	/**
	 * Used only when the goal has no representative window.
	 */
	private static final double DEFAULT_CORRELATOR_EFFICIENCY = 0.88;

	private final ScienceGoal goal;
	private final Array array;
	private final int wvIndex;

	public ETCTimeCalculator(ScienceGoal goal, Array array, int wvIndex) {
		this.goal = goal;
		this.array = array;
		this.wvIndex = wvIndex;
	}

	double correlatorEfficiency(CorrelatorModeConversionEnum conversion) {
		ScienceSpectralWindow spw = goal.getSpectralSetupParameters().getRepresentativeSpectralWindow();
		if (spw == null) {
			return DEFAULT_CORRELATOR_EFFICIENCY;
		}
		CorrConfigMode mode = spw.getCorrConfigMode();
		// The mode's ACA efficiency is read whatever the array.
		return (conversion == CorrelatorModeConversionEnum.Convert4BitModeTo2Bit ? CorrConfigMode.get2bitEquivalentCorrelatorMode(mode) : mode).getACAEfficiency();
	}

	/** @return the bandwidth, in GHz, over which the goal's sensitivity is asked for */
	private double sensitivityBandwidthGHz() throws InvalidObsProgramParametersException {
		PerformanceParameters pp = goal.getPerformanceParameters();
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		String measure = pp.getDesiredSensitivityFrequencyMeasure();
		Frequency width = null;
		// An unknown measure, or the representative resolution with no representative window,
		// falls through to the non-overlapping bandwidth below.
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(measure)) {
			width = pp.getDesiredSensitivityReferenceFrequencyWidth();
		} else if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION.equals(measure)
				&& ssp.getRepresentativeSpectralWindow() != null) {
			width = ssp.getRepresentativeSpectralWindow().getSpectralResolution();
		} else if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION.equals(measure)) {
			// The smallest resolution over all windows; with no windows the width stays null and
			// falls back.
			for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
				if (width == null || w.getSpectralResolution().isLessThan(width)) {
					width = w.getSpectralResolution();
				}
			}
		}
		// Fallback only when there are key target parameters. It is per polarisation, so the
		// polarisation count multiplies it like the other widths.
		if (width == null && goal.getKeyTargetParameters() != null) {
			width = NonOverlappingBandwidthCalculator.getCalculator(ssp, goal.getKeyTargetParameters()).calculatePerPoln();
		}
		// A missing, zero or negative width throws instead of reaching the radiometer equation.
		if (width == null || width.getContentInGHz() <= 0) {
			throw new InvalidObsProgramParametersException("No bandwidth for the sensitivity of " + goal.getNameOrDefault());
		}
		// Example: a 0.5 GHz width with an observation count of 2 gives 1.0 GHz.
		return width.getContentInGHz() * ssp.getCorrPolarization().getObsCount();
	}

	private int antennas() {
		return AlmaCapabilities.getInstance().getNumAntennas(array, goal.getSpectralSetupParameters());
	}

	private double latitudeDeg() {
		return SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(Angle.UNIT_DEG);
	}

	/**
	 * @param withShadowing whether the time lost to antennas shadowing each other is added
	 * @return the time (s) on one pointing of the target to reach the goal's sensitivity
	 */
	public double singlePointTime(TargetParameters tp, boolean withShadowing, CorrelatorModeConversionEnum conversion)
			throws InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
		double sensitivity = goal.getPerformanceParameters().getDesiredSensitivity().getContentInUnits(Sensitivity.UNIT_JY);
		double frequency = goal.getRepresentativeFrequencyInSky().getContentInGHz();
		// Checked before the bandwidth is worked out, so this message wins when both are missing.
		if (sensitivity <= 0 || frequency <= 0) {
			throw new InvalidObsProgramParametersException("No sensitivity or representative frequency for " + goal.getNameOrDefault());
		}
		// Without shadowing the multiplier is 1. The arguments are positional and sensitivity()
		// passes the same list, so keep the two calls in step.
		return ExposureTimeCalculator.pointSourceExposureTime(sensitivity, frequency, sensitivityBandwidthGHz(), correlatorEfficiency(conversion),
				tp.getSourceCoordinates(), antennas(), array.antenna.getDiameter(), latitudeDeg(), wvIndex, !Array.isTP(array), Double.NaN,
				withShadowing ? Configuration.getShadowMultiplierForArray(array, goal) : 1, Optional.ofNullable(goal.getReceiverBand()));
	}

	/** @return the sensitivity reached in the time (s) on one pointing of the target, at the window's frequency over its bandwidth */
	public Sensitivity sensitivity(double timeSec, TargetParameters tp, ScienceSpectralWindow spw) throws InvalidFrequencyException, SourceNeverVisibleException {
		// Uses the window's own bandwidth and centre frequency, not the goal's sensitivity
		// bandwidth, and never adds shadowing or converts the correlator mode.
		double bandwidth = spw.getBandWidth().getContentInGHz() * goal.getSpectralSetupParameters().getCorrPolarization().getObsCount();
		double jy = ExposureTimeCalculator.pointSourceSensitivity(timeSec, spw.getCenterFrequency().getContentInGHz(), bandwidth,
				correlatorEfficiency(CorrelatorModeConversionEnum.NoCorrelatorConversion), tp.getSourceCoordinates(), antennas(),
				array.antenna.getDiameter(), latitudeDeg(), wvIndex, !Array.isTP(array), Double.NaN, 1, Optional.ofNullable(goal.getReceiverBand()));
		return Sensitivity.createSensitivity(jy, Sensitivity.UNIT_JY);
	}
}
