package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Atmospheric calibration: the loads and the sky are measured for a fixed time, whatever the
 * source, so its time is no radiometric one.
 */
public class AtmosphericCalObs extends CalObs {

    public AtmosphericCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Atmospheric);
    }

    /**
     * A fixed time from the properties replaces the time the base class would derive from signal
     * to noise.
     */
    @Override
    public Time rawCalTime() {
        return getCalObsProperties().getAtmosphericCalTime().deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getAtmosphericCycleTime().deepCopy();
    }

    /**
     * No signal-to-noise target and a default flux, because the fixed time above does not use
     * them.
     */
    @Override
    public double getDefaultSNR() {
        return 0;
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return Flux.createFlux();
    }

    /** It is the atmospheric calibration itself. */
    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return false;
    }
}
