/*
 * Describes a polarization calibration whose cycle is fixed in code at 30 minutes rather than read
 * from the properties; its signal to noise is its own property, and its flux is the bandpass flux
 * of the calibrated band.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Polarization calibration on a bright polarized quasar over the whole bandwidth, repeated through
 * the observation to follow the calibrator's parallactic angle.
 */
public class PolarizationCalObs extends CalObs {

    /**
     * Shared by every instance; rawCycleTime returns its deepCopy rather than the constant itself.
     */
    private static final Time CYCLE_TIME = Time.createTimeMin(30);

    public PolarizationCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.Polarization);
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getPolarizationCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        return getCalObsProperties().getBandpassFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return CYCLE_TIME.deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        // Like bandpass, delay and sideband ratio calibration, it asks for its own atmospheric
        // calibration.
        return true;
    }
}
