package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;

/**
 * Phase calibration over the whole bandwidth. It is repeated as often as the atmosphere changes
 * the phase: the wind carries the turbulence over a distance d in the cycle time, and the phase
 * rms over d, k (f / 100 GHz) (d / 1 km)^a, must stay below {@value #MAX_PHASE_RMS_DEG} deg; k is
 * that of the weather quartile of the water vapour column.
 */
public class PhaseCalObs extends CalObs {

    /** The bandwidth of the four basebands together, over which the continuum calibrations are made. */
    private static final double CONTINUUM_BANDWIDTH_GHZ = 4 * 1.875;

    /**
     * Compared in radians, so the phase fluctuation constants k are radians at 100 GHz over 1 km.
     */
    private static final double MAX_PHASE_RMS_DEG = 30;

    /** Bounds of the cycle time (s). */
    private static final double MIN_CYCLE_S = 120, MAX_CYCLE_S = 1200;

    /** The phase calibrator gets its own atmospheric calibration when it is farther than this from the target. */
    private static final Angle ATM_CAL_SEPARATION = Angle.createAngleDegs(2);

    public PhaseCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Phase);
    }

    static Frequency continuumBandwidth() {
        return Frequency.createFrequencyGHZ(CONTINUUM_BANDWIDTH_GHZ);
    }

    /** @return the name of the band calibrated, or null when the frequency lies in no band */
    static String bandName(CalObs calObs) {
        try {
            // Only an invalid frequency is caught; the null name it yields goes on to the per-band
            // flux lookups.
            return calObs.getCalibrationReceiverBand().getName();
        } catch (InvalidFrequencyException e) {
            return null;
        }
    }

    @Override
    public Time rawCycleTime() {
        CalObsProperties p = getCalObsProperties();
        int wv = getWvindex();
        // Indexes 0 and 1 (and any below) use the best constant, 2-3 the first, 4-5 the second, 6
        // and above the third quartile.
        double k = wv <= 1 ? p.getPhaseFluctuationsBest() : wv <= 3 ? p.getPhaseFluctuations1st() : wv <= 5 ? p.getPhaseFluctuations2nd() : p.getPhaseFluctuations3rd();
        // Phase rms over 1 km in radians, growing linearly with frequency from 100 GHz.
        double rms = k * getCalFrequency().getContentInGHz() / 100;
        // Solves rms (d / 1 km)^a = 30 deg for d in metres. Example: rms 1.047 rad with a = 0.5
        // gives 1000 * 0.5^2 = 250 m.
        double distance = 1000 * Math.pow(Math.toRadians(MAX_PHASE_RMS_DEG) / rms, 1 / p.getPhaseFluctuationsFunction());
        // Example: 250 m at 10 m/s gives 25 s, which the clamp below raises to 120 s.
        double cycle = distance / p.getAverageWindSpeed().getContentInUnits(Speed.UNIT_M_S);
        // Clamped to 120-1200 s; zero wind or zero rms gives an infinite cycle, which becomes 1200
        // s.
        return Time.createTimeSec(Math.max(MIN_CYCLE_S, Math.min(MAX_CYCLE_S, cycle)));
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getPhaseCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return getCalObsProperties().getPhaseFlux(bandName(this)).deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        // A calibrator from a query source never gets its own atmospheric calibration; otherwise
        // one is added only beyond 2 deg, not at exactly 2 deg.
        return !getIsQuerySource() && getOffsetAngle().isGreaterThan(ATM_CAL_SEPARATION);
    }
}
