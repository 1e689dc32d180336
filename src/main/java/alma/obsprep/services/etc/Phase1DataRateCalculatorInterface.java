/*
 * Declares the data figures for a science goal's observations: the storage volume of an array, its
 * peak and average rates, and instantaneous rates per spectral spec or per baseband. Rate lookups
 * fail with the calculator's UnableToDetermineInstantaneousDataRateException.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;

import java.util.List;
import java.util.Map;

/** The data rates and volumes of a science goal's observations. */
public interface Phase1DataRateCalculatorInterface {

	StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException;

	DataRate getPeakDataRate(Array array, boolean exclude24Pointings) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

	DataRate getAverageDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

	/**
	 * Takes a RequestedArray rather than the Array used by the volume and rate methods, and
	 * returns the rates keyed by SpectralSpec.
	 */
	Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

	List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;
}
