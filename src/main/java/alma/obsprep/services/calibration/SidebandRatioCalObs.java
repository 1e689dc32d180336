/*
 * Describes a sideband ratio calibration with scan and cycle lengths from the properties; it takes
 * the bandpass signal to noise and the bandpass flux of the calibrated band, over the 7.5 GHz
 * continuum bandwidth, and asks for its own atmospheric calibration.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** Sideband ratio calibration, of a fixed length, on a bright quasar. */
public class SidebandRatioCalObs extends CalObs {

    public SidebandRatioCalObs(ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        setCalType(CalType.SidebandRatio);
    }

    @Override
    public Time rawCalTime() {
        return getCalObsProperties().getSidebandRatioCalTime().deepCopy();
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getSidebandRatioCycleTime().deepCopy();
    }

    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getBandpassCalSNR();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        return PhaseCalObs.continuumBandwidth();
    }

    @Override
    public Flux getDefaultFlux() {
        // The bandpass flux is used, not a sideband-specific one; a null band name, for a
        // frequency in no band, is passed through unchanged.
        return getCalObsProperties().getBandpassFlux(PhaseCalObs.bandName(this)).deepCopy();
    }

    @Override
    public boolean atmCalRequired(SchedBlock sb) {
        return true;
    }
}
