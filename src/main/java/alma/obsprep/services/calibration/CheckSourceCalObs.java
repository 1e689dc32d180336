/*
 * Describes a check source calibration by fixed values: its scan and cycle lengths come from the
 * calibration properties, while its signal to noise, flux and channel width are those of a phase
 * calibration in the same band.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** Check source observations, of a fixed length, near the phase calibrator; they share its atmospheric calibration. */
public class CheckSourceCalObs extends CalObs {

    public CheckSourceCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.CheckSource);
    }

    @Override
    public Time rawCalTime() {
        return getCalObsProperties().getCheckSourceCalTime().deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getCheckSourceCycleTime().deepCopy();
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getPhaseCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        // The continuum bandwidth, 4 x 1.875 = 7.5 GHz, as the phase calibrator uses.
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        // The band name is null when the calibration frequency lies in no band, and that null is
        // passed on as is.
        return getCalObsProperties().getPhaseFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return false;
    }
}
