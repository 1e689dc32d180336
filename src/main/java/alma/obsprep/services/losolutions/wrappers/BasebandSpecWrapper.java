/*
 * Converts one requested baseband between the library's BasebandSpec, which holds frequencies in
 * Hz, and this wrapper, which holds them as Frequency objects in GHz. Import writes into the
 * Frequency objects held now, while the setters replace them.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.valuetypes.Frequency;

/** One requested baseband: its sky frequency, weight and wanted IF (0 for any). */
public class BasebandSpecWrapper extends AbstractBasebandSpecWrapper {
	/**
	 * Hz per GHz. For example, 100 GHz is exported as 1e11 Hz.
	 */
	private static final double ONE_GHZ = 1e9;
	private Frequency skyFrequency = Frequency.createFrequencyGHZ(0.0);
	private Frequency ifFrequency = Frequency.createFrequencyGHZ(0.0);
	private double weight;

	@Override
	public void importNativeBasebandSpec(Object nativeBasebandSpec) {
		// Other types are rejected before the cast.
		if (!(nativeBasebandSpec instanceof BasebandSpec)) {
			throw new IllegalArgumentException("Must be an instance of BasebandSpec");
		}
		BasebandSpec spec = (BasebandSpec) nativeBasebandSpec;
		// This writes into the held objects in place, so a Frequency passed earlier to a setter
		// changes too.
		skyFrequency.setContentInGHz(spec.skyFreqHz / ONE_GHZ);
		ifFrequency.setContentInGHz(spec.ifFreqHz / ONE_GHZ);
		weight = spec.weight;
	}

	@Override
	public BasebandSpec exportNativeBasebandSpec() {
		// The constructor takes sky frequency, weight and IF, in that order.
		return new BasebandSpec(skyFrequency.getContentInGHz() * ONE_GHZ, weight, ifFrequency.getContentInGHz() * ONE_GHZ);
	}

	@Override
	public void setOneSkyFrequency(Frequency requestedSkyFrequency) {
		setSkyFrequency(requestedSkyFrequency);
	}

	@Override
	public String toString() {
		return "BasebandSpecWrapper [sky=" + skyFrequency + ", weight=" + weight + ", if=" + ifFrequency + "]";
	}

	public Frequency getSkyFrequency() {
		return skyFrequency;
	}

	/**
	 * Stores the given object itself, not a copy.
	 */
	public void setSkyFrequency(Frequency skyFrequency) {
		this.skyFrequency = skyFrequency;
	}

	public Frequency getIfFrequency() {
		return ifFrequency;
	}

	public void setIfFrequency(Frequency ifFrequency) {
		this.ifFrequency = ifFrequency;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
