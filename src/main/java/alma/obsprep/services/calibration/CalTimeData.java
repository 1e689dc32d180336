/*
 * Supplies every input rawCalTime reads. The plain doubles are used as they stand, so the aperture
 * area must be in square metres and the efficiency dimensionless for the result to come out in
 * seconds.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;

/**
 * Interface to the data needed to calculate the raw calibration time
 * 
 */
public interface CalTimeData {
    public Frequency getChannelWidth();

    public Temperature getTsys() throws InvalidFrequencyException, SourceNeverVisibleException;

    public Flux getCalibratorFlux();

    public double getEffectiveApertureArea();

    public double getCorrelatorEfficiency();

    public double getSNR();

    public int getNoOfAntennas();

}
