/*
 * Describes the reference side of a differential gain calibration with phase calibration defaults:
 * the phase signal to noise, the phase flux for its band, and the 7.5 GHz continuum bandwidth.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** Differential gain calibration on the reference calibrator, in turn with the science calibrator. */
public class DGCReferenceCalObs extends CalObs {

    public DGCReferenceCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.DGCReference);
    }

    /**
     * rawCalTime is not overridden, so unlike the fixed-length calibrations its scan length is
     * whatever CalObs works out; only the cycle is fixed by the properties.
     */
    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getDGCReferenceCycleTime().deepCopy();
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getPhaseCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return getCalObsProperties().getPhaseFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return false;
    }
}
