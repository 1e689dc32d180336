package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Bandpass calibration: the signal to noise is reached per channel of the science resolution,
 * averaged over a few channels (more in the fine FDM modes than in the coarse TDM ones).
 */
public class BandpassCalObs extends CalObs {

    /** Resolutions at or above this are those of the TDM modes. */
    private static final Frequency TDM_RESOLUTION = Frequency.createFrequencyMHZ(15.625);

    /** A bandpass that takes longer than this is observed on a strong calibrator instead. */
    private static final Time MAX_CAL_TIME = Time.createTimeMin(20);

    public BandpassCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Bandpass);
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getBandpassCalSNR();
    }

    /** @return the science resolution times the bins averaged, or the whole bandwidth with no resolution set */
    @Override
    public Frequency getDefaultChannelWidth() {
        Frequency resolution = getSpectralResolution();
        // With no resolution set, fall back to the whole continuum bandwidth, like the continuum
        // calibrations.
        if (resolution.isZero()) {
            return PhaseCalObs.continuumBandwidth();
        }
        CalObsProperties p = getCalObsProperties();
        // Resolutions strictly below 15.625 MHz take the FDM bin size; 15.625 MHz itself takes the
        // TDM one. Example: 0.5 MHz with an FDM bin size of 8 gives 4 MHz.
        return Frequency.createFrequency(resolution.getContentInUnits(Frequency.UNIT_HZ)
                * (resolution.isLessThan(TDM_RESOLUTION) ? p.getBandpassCalBinsizeFDM() : p.getBandpassCalBinsizeTDM()), Frequency.UNIT_HZ);
    }

    @Override
    public Flux getDefaultFlux() {
        // The band name is null when the calibration frequency lies in no band.
        return getCalObsProperties().getBandpassFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    /** A bandpass too long on the calibrator's flux is scaled to the strong calibrator's flux: times go as 1/flux^2. */
    @Override
    public Time calTime(Time calTime) throws InvalidFrequencyException, SourceNeverVisibleException {
        // Only times strictly over 20 min are scaled; exactly 20 min is kept as given.
        if (calTime.isGreaterThan(MAX_CAL_TIME)) {
            // Example: a 1 Jy calibrator and a 2 Jy strong flux give a ratio of 0.5, so 40 min
            // becomes 10 min. The scaled time is not checked against 20 min again.
            double ratio = getCalibratorFlux().getContentInUnits(Flux.UNIT_JY) / getCalObsProperties().getBandpassStrongFlux().getContentInUnits(Flux.UNIT_JY);
            return calTime.multiply(ratio * ratio);
        }
        return calTime;
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getBandpassCycleTime().deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return true;
    }
}
