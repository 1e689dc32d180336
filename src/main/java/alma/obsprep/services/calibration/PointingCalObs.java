package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Pointing calibration: a pattern of {@value #SUBSCANS} offset subscans, each needing the signal to
 * noise with which the beam's peak is found to the pointing accuracy (beam width over accuracy).
 */
public class PointingCalObs extends CalObs {

    private static final int SUBSCANS = 5;

    public PointingCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Pointing);
    }

    @Override
    public double getDefaultSNR() {
        // Primary beam in arcsec at the calibration frequency given in Hz.
        double beam = getAntenna().getPrimaryBeamArcsec(getCalFrequency().getContentInUnits(Frequency.UNIT_HZ));
        // Example: a 20 arcsec beam with a 2 arcsec pointing spec needs SNR 10.
        return beam / getCalObsProperties().getPointingSpec().getContentInUnits(Angle.UNIT_ARCSEC);
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return getCalObsProperties().getPointingFlux().deepCopy();
    }

    @Override
    public Time calTime(Time calTime) {
        // The time given is for one subscan, so the whole pattern takes five times it: 12 s
        // becomes 60 s.
        return calTime.multiply(SUBSCANS);
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getPointingCycleTime().deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        // Never asks for its own atmospheric calibration.
        return false;
    }
}
