/*
 * Wraps one single-sideband spec with a sideband preference, keeping sky frequency, IF frequency
 * and weight in an inner BasebandSpecWrapper and the preference in its own field. Frequencies
 * cross to and from the native SSBbasebandSpec in Hz but are held here in GHz, converted by the
 * ONE_GHZ factor in both directions. The frequency and weight getters and setters only delegate to
 * the inner spec, so it must exist before any of them run; every constructor creates it first.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.SSBbasebandSpec;
import alma.valuetypes.Frequency;

/**
 *
 * SingleSideBand subsystem feature
 *
 */
public class SSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {
	private static final double ONE_GHZ = 1e9;
	private BasebandSpecWrapper spec;
	private SidebandPreferenceWrapper sidebandPreference = SidebandPreferenceWrapper.NoPreference;

	@Override
	public String toString() {
		return "SSBbasebandSpecWrapper [spec=" + spec + ", sidebandPreference=" + sidebandPreference + "]";
	}

	public SSBbasebandSpecWrapper(Frequency skyFrequency, double weight, Frequency ifFrequency,
			SidebandPreferenceWrapper sidebandPreference) {
		this();
		setSkyFrequency(skyFrequency);
		setWeight(weight);
		setIfFrequency(ifFrequency);
		setSidebandPreference(sidebandPreference);
	}


	/**
	 * 
	 * start with a default obsProject value of 100
	 * 
	 */
	public SSBbasebandSpecWrapper() {
		super();
		spec = new BasebandSpecWrapper();
		// The default weight of 100 applies only until a later setter or import replaces it.
		setWeight(100.0);

	}

	/**
	 * Frequencies are given in Hz.
	 */
	public SSBbasebandSpecWrapper(double skyFrequency, double weight, double ifFrequency, SidebandPreferenceWrapper sidebandPreference) {
		this();
		// Hz input is scaled to GHz, so 230e9 becomes createFrequencyGHZ(230.0).
		setSkyFrequency(Frequency.createFrequencyGHZ(skyFrequency/ONE_GHZ));
		setWeight(weight);
		setIfFrequency(Frequency.createFrequencyGHZ(ifFrequency/ONE_GHZ));
		setSidebandPreference(sidebandPreference);
	}

	public SSBbasebandSpecWrapper(SSBbasebandSpec nativeBasebandSpec) {
		// Skips the default constructor, so no weight of 100 is set; the import that follows
		// supplies the weight instead.
		this.spec = new BasebandSpecWrapper();
		importNativeBasebandSpec(nativeBasebandSpec);
	}

	public SSBbasebandSpecWrapper(Frequency chosenSkyFrequency) {
		this();
		setSkyFrequency(chosenSkyFrequency);
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper#importNativeBasebandSpec(java.lang.Object)
	 */
	@Override
	public void importNativeBasebandSpec(Object nativeBasebandSpec) {
		// check class cast, throw illegal argument exception if not retyped properly
		if (!(nativeBasebandSpec instanceof SSBbasebandSpec)) {
			throw new IllegalArgumentException("Must be an instance of SSBbasebandSpec");
		}
		SSBbasebandSpec sSBbasebandSpec = (SSBbasebandSpec) nativeBasebandSpec;

		// Writes into the Frequency objects already held by the inner spec instead of replacing
		// them.
		getSkyFrequency().setContentInGHz(sSBbasebandSpec.skyFreqHz/ONE_GHZ);
		setWeight(sSBbasebandSpec.weight);
		getIfFrequency().setContentInGHz(sSBbasebandSpec.ifFreqHz/ONE_GHZ);
		// Maps the native preference back by identity lookup; a value with no matching constant
		// yields null.
		setSidebandPreference(SidebandPreferenceWrapper.getOTSidebandPreference(sSBbasebandSpec.sidebandPref));
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper#exportNativeBasebandSpec()
	 */
	@Override
	public SSBbasebandSpec exportNativeBasebandSpec() {
		SSBbasebandSpec native2 = new SSBbasebandSpec();
		// Reverses the import scaling, so 230.0 GHz goes out as 230e9 Hz.
		native2.skyFreqHz = getSkyFrequency().getContentInGHz() * ONE_GHZ;
		native2.weight = getWeight();
		native2.ifFreqHz = getIfFrequency().getContentInGHz() * ONE_GHZ;
		native2.sidebandPref = getSidebandPreference().nativeSidebandPreference;
		return native2;
	}

	@Override
	public void setOneSkyFrequency(Frequency requestedSkyFrequency) {
		// Resets the preference to NoPreference and leaves weight and IF frequency as they were.
		this.setSidebandPreference(SidebandPreferenceWrapper.NoPreference);
		this.setSkyFrequency(requestedSkyFrequency);
	}

	public Frequency getIfFrequency() {
		return spec.getIfFrequency();
	}


	public Frequency getSkyFrequency() {
		return spec.getSkyFrequency();
	}


	public double getWeight() {
		return spec.getWeight();
	}


	public void setIfFrequency(Frequency ifFrequency) {
		spec.setIfFrequency(ifFrequency);
	}


	public void setSkyFrequency(Frequency skyFrequency) {
		spec.setSkyFrequency(skyFrequency);
	}


	public void setWeight(double weight) {
		spec.setWeight(weight);
	}


	public SidebandPreferenceWrapper getSidebandPreference() {
		return sidebandPreference;
	}


	public void setSidebandPreference(SidebandPreferenceWrapper sidebandPreference) {
		this.sidebandPreference = sidebandPreference;
	}

}
