/*
 * Holds the four frequencies of one baseband's tuning as mutable fields behind plain getters and
 * setters. TuningParametersWrapper creates one of these for each LO2 entry of the tuning, and
 * callers then fill in the values.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.valuetypes.Frequency;

/** The tuning of one baseband: its IF, second LO and the sky frequencies it receives in each sideband (0 for none). */
public class LO2ParametersWrapper {
	/**
	 * Every field starts at 0 GHz, so an unset wrapper already reads as a baseband with nothing
	 * tuned.
	 */
	private Frequency ifFrequency = Frequency.createFrequencyGHZ(0.0);
	private Frequency lo2Frequency = Frequency.createFrequencyGHZ(0.0);
	private Frequency lsbSkyFrequency = Frequency.createFrequencyGHZ(0.0);
	private Frequency usbSkyFrequency = Frequency.createFrequencyGHZ(0.0);

	public Frequency getIFFrequency() {
		return ifFrequency;
	}

	/**
	 * Each setter stores the reference it is given and does no checking.
	 */
	public void setIFFrequency(Frequency ifFrequency) {
		this.ifFrequency = ifFrequency;
	}

	public Frequency getLO2Frequency() {
		return lo2Frequency;
	}

	public void setLO2Frequency(Frequency lo2Frequency) {
		this.lo2Frequency = lo2Frequency;
	}

	public Frequency getLSBSkyFrequency() {
		return lsbSkyFrequency;
	}

	public void setLSBSkyFrequency(Frequency lsbSkyFrequency) {
		this.lsbSkyFrequency = lsbSkyFrequency;
	}

	public Frequency getUSBSkyFrequency() {
		return usbSkyFrequency;
	}

	public void setUSBSkyFrequency(Frequency usbSkyFrequency) {
		this.usbSkyFrequency = usbSkyFrequency;
	}
}
