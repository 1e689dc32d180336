package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Amplitude (flux scale) calibration over the whole bandwidth, on a bright quasar or, when the
 * calibrator is a solar-system body, on a resolved source that needs less signal to noise.
 */
public class AmplitudeCalObs extends CalObs {

    public AmplitudeCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Amplitude);
    }

    /**
     * A calibrator counts as resolved only when its source name is on the known solar-system list;
     * any other name is treated as an unresolved quasar.
     */
    private boolean isResolved() {
        return CalibrationTargetParameters.getKnownSolarSystemCalibratorsList().contains(getCalibratorSourceName());
    }

    @Override
    public double getDefaultSNR() {
        // Resolved calibrators have their own SNR and flux properties. Keep this choice and the
        // one in getDefaultFlux on the same isResolved test.
        return isResolved() ? getCalObsProperties().getAmplitudeCalResolvedSNR() : getCalObsProperties().getAmplitudeCalUnresolvedSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return (isResolved() ? getCalObsProperties().getAmplitudeCalResolvedFlux() : getCalObsProperties().getAmplitudeFlux()).deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getAmplitudeCycleTime().deepCopy();
    }

    /**
     * Always paired with an atmospheric calibration, whatever the scheduling block.
     */
    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return true;
    }
}
