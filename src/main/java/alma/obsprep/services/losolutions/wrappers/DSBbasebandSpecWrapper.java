/*
 * Models a double-sideband baseband as two single-sideband specs plus a sideband selection, and
 * converts it to and from the native DSBbasebandSpec. Import copies the native lower sideband into
 * the primary spec and the upper sideband into the sub spec. Export uses the selection to decide
 * which specs land in which native sideband. Both specs are created lazily by their getters, so
 * every path through the getters sees a non-null spec, even after the no-argument constructor.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.valuetypes.Frequency;

public class DSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {

	private BasebandSpecWrapper primarySpec;
	private BasebandSpecWrapper subSpec;
	/**
	 * Defaults to Either, and neither import nor the two-spec constructor changes it, so export
	 * duplicates the primary spec until a selection is set.
	 */
	private SidebandSelectWrapper select = SidebandSelectWrapper.Either;

	public DSBbasebandSpecWrapper() {

	}

	public DSBbasebandSpecWrapper(BasebandSpecWrapper primarySpec, BasebandSpecWrapper subSpec) {
		this.primarySpec = primarySpec;
		this.subSpec = subSpec;
	}

	public DSBbasebandSpecWrapper(DSBbasebandSpec nativeBasebandSpec) {
		this();
		importNativeBasebandSpec(nativeBasebandSpec);
	}

	/**
	 * nativeBasebandSpec - must be an instance of DSBbasebandSpec
	 */
	@Override
	public void importNativeBasebandSpec(Object nativeBasebandSpec) {
		// A null argument also fails this test and is rejected.
		if (!(nativeBasebandSpec instanceof DSBbasebandSpec)) {
			throw new IllegalArgumentException("Must be an instance of DSBbasebandSpec");
		}
		DSBbasebandSpec native2 = (DSBbasebandSpec) nativeBasebandSpec;
		this.getPrimarySpec().importNativeBasebandSpec(native2.LSB);
		this.getSubSpec().importNativeBasebandSpec(native2.USB);
	}

	/**
	 * returns an instance of DSBbasebandSpec
	 */
	@Override
	public DSBbasebandSpec exportNativeBasebandSpec() {
		DSBbasebandSpec nativeBasebandSpec = new DSBbasebandSpec();
		switch (select) {
			case Both: 
				// use the one with the lower sky frequency as LSB, the other as USB

				if (this.getSubSpec().getSkyFrequency().compareTo(this.getPrimarySpec().getSkyFrequency())> 0) {
					nativeBasebandSpec.LSB = this.getPrimarySpec().exportNativeBasebandSpec();
					nativeBasebandSpec.USB = this.getSubSpec().exportNativeBasebandSpec();
				} else {
					nativeBasebandSpec.USB = this.getPrimarySpec().exportNativeBasebandSpec();
					nativeBasebandSpec.LSB = this.getSubSpec().exportNativeBasebandSpec();
				}
				break;
			case Either :
				// Use primarySpec as both LSB and USB
				nativeBasebandSpec.LSB = this.getPrimarySpec().exportNativeBasebandSpec();
				nativeBasebandSpec.USB = this.getPrimarySpec().exportNativeBasebandSpec();
				
				break;
			case Lower :
				// Use primarySpec as LSB, zero out USB
				nativeBasebandSpec.LSB = this.getPrimarySpec().exportNativeBasebandSpec();
				nativeBasebandSpec.USB = new BasebandSpec(0.0, 0.0, 0);
				break;
			case Upper :
				// Use primarySpec as USB, zero out LSB
				nativeBasebandSpec.LSB = new BasebandSpec(0.0, 0.0, 0);
				nativeBasebandSpec.USB = this.getPrimarySpec().exportNativeBasebandSpec();
				break;
			default :
				// Return the empty DSBbasebandSpec
		}

		return nativeBasebandSpec;
	}


	@Override
	public void setOneSkyFrequency(Frequency requestedSkyFrequency) {
		// Switching to Either makes export use only the primary spec, so the sub spec is left
		// untouched.
		setSidebandSelect(SidebandSelectWrapper.Either);
		getPrimarySpec().setSkyFrequency(requestedSkyFrequency);
	}


	public BasebandSpecWrapper getPrimarySpec() {
		if (primarySpec == null) {
			primarySpec = new BasebandSpecWrapper();
		}
		return primarySpec;
	}


	public BasebandSpecWrapper getSubSpec() {
		if (subSpec == null) {
			subSpec = new BasebandSpecWrapper();
		}
		return subSpec;
	}


	public SidebandSelectWrapper getSidebandSelect() {
		return select;
	}


	public void setSidebandSelect(SidebandSelectWrapper select) {
		this.select = select;
	}


}
