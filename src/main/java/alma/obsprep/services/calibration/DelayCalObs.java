/*
 * Describes a delay calibration with scan and cycle lengths read from the properties; its signal
 * to noise is the bandpass one, and its flux is the delay flux of the calibrated band, over the
 * continuum bandwidth.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** Delay calibration (focus calibration is estimated like it), of a fixed length, on a bright quasar. */
public class DelayCalObs extends CalObs {

    public DelayCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Delay);
    }

    @Override
    public Time rawCalTime() {
        return getCalObsProperties().getDelayCalTime().deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getDelayCycleTime().deepCopy();
    }

    @Override
    public double getDefaultSNR() {
        // The bandpass target signal to noise is used here, not the phase one.
        return getCalObsProperties().getBandpassCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return getCalObsProperties().getDelayFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        // Unlike the check source and differential gain calibrations, this asks for an atmospheric
        // calibration of its own.
        return true;
    }
}
