/*
 * Computes how long a calibrator must be observed to reach a target SNR, from the inputs a
 * CalTimeData supplies, using the formula given above rawCalTime.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

// Utility class to calculate the raw calibration time
public class CalTimeCalculator {
    /**
     * Boltzmann constant in J/K, consistent with the SI flux used below.
     */
    private static final double BOLTZMANN_CONSTANT = 1.38e-23;

    /*
     * Tcal = (k*Tsys/(eta_corr*A_eff*FluxCal) * SNRcal)^2 * 2/dNU * 1/(N-1)
     */
    public static Time rawCalTime(CalTimeData di) throws InvalidFrequencyException, SourceNeverVisibleException {

	Frequency dv = di.getChannelWidth();
	double dNU = dv.getContentInUnits(Frequency.UNIT_HZ);

	Temperature tSys = di.getTsys();
	double tSysValue = tSys.getContentInUnits(Temperature.UNIT_K);

	Flux fluxCalFlux = di.getCalibratorFlux();
	double fluxValue = fluxCalFlux.getContentInUnits(Flux.UNIT_JY);
	// 1 Jy equals 1e-26 W m^-2 Hz^-1.
	fluxValue = fluxValue * 1.0E-26; // conversion from Jy into MKS units

	int N = di.getNoOfAntennas();

	double calTime = BOLTZMANN_CONSTANT * tSysValue
		/ (di.getCorrelatorEfficiency() * di.getEffectiveApertureArea() * fluxValue) * di.getSNR();
	// The ratio is squared, then scaled by 2/dNU and 1/(N-1). With N=50 the last factor is 1/49.
	// With N=1, double division by zero makes the result Infinity.
	calTime = calTime * calTime * (2.0 / dNU / (N - 1));
	return Time.createTimeSec(calTime);
    }
}
