/*
 * Pairs each sideband preference with its native Control value and a BaseBandSpecification string
 * constant. Either form can be used to look up a constant, with each lookup scanning all three
 * constants in declaration order.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.SidebandPreference;
import alma.obsprep.bo.schedblock.BaseBandSpecification;

public enum SidebandPreferenceWrapper {
	Lower(SidebandPreference.Lower, BaseBandSpecification.SIDEBANDPREFERENCE_LSB), 
	Upper(SidebandPreference.Upper, BaseBandSpecification.SIDEBANDPREFERENCE_USB), 
	NoPreference(SidebandPreference.NoPreference, BaseBandSpecification.SIDEBANDPREFERENCE_NONE);

	SidebandPreference nativeSidebandPreference;
	String apdmEnumeration;

	public static SidebandPreferenceWrapper getOTSidebandPreference(String apdmEnumeration) {
		for (SidebandPreferenceWrapper item : values()) {
			// Compares with equals on the constant's string and returns null when nothing matches.
			if (item.getApdmEnumeration().equals(apdmEnumeration)) {
				return item;
			}
		}
		return null;
	}


	public static SidebandPreferenceWrapper getOTSidebandPreference(SidebandPreference nativeSidebandPreference) {
		for (SidebandPreferenceWrapper item : values()) {
			// Native values are matched by reference, and an unmatched argument returns null.
			if (item.getNativeSidebandPreference() == nativeSidebandPreference) {
				return item;
			}
		}
		return null;
	}

	private SidebandPreferenceWrapper(SidebandPreference nativeSidebandPreference, String apdmEnumeration) {
		this.nativeSidebandPreference = nativeSidebandPreference;
		this.apdmEnumeration = apdmEnumeration;
	}
	public SidebandPreference getNativeSidebandPreference() {
		return nativeSidebandPreference;
	}
	public String getApdmEnumeration() {
		return apdmEnumeration;
	}

}
