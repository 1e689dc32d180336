package alma.obsprep.services.losolutions.wrappers;

import alma.Control.LOSolutions.SidebandSelect;

/**
 * Each constant wraps a Control SidebandSelect value plus a short label.
 */
public enum SidebandSelectWrapper {
	Both(SidebandSelect.Both, "Both"), 
	Lower(SidebandSelect.Lower, "LSB"), 
	Upper(SidebandSelect.Upper, "USB"), 
	Either(SidebandSelect.Either, "Either");

	SidebandSelect nativeEnumeration;
	String label;

	public SidebandSelect getNativeSidebandSelect() {
		return nativeEnumeration;
	}
	
	
	/**
	 * Matches by identity. Returns null when no constant wraps the given value.
	 */
	public static SidebandSelectWrapper getOTSidebandSelect(SidebandSelect nativeSidebandSelect) {
		for (SidebandSelectWrapper item : values()) {
			if (item.getNativeSidebandSelect() == nativeSidebandSelect) {
				return item;
			}
		}
		return null;
	}

	/**
	 * @param sidebandPreference
	 * @param allowBoth if NoPreference, then this flag chooses between Both and Either
	 * sidebandPrefernece of Upper and Lower are straight forward to map.
	 * RetVal	SidebandPreferenceWrapper
	 * Both		NoPreference
	 * Either	NoPreference
	 * Upper	Upper
	 * Lower	Lower
	 */
	public static SidebandSelectWrapper getSidebandSelectWrapper(SidebandPreferenceWrapper sidebandPreference, boolean allowBoth) {
		// A null preference throws NullPointerException here before default is reached. Only
		// NoPreference depends on allowBoth.
		switch (sidebandPreference) {
			case Upper:
				return Upper;
			case Lower:
				return Lower;
			case NoPreference:
				return allowBoth ? Both : Either;
			default:
				throw new IllegalArgumentException("Unknown SidebandPreferenceWrapper : " + sidebandPreference);
		}
	}


	SidebandSelectWrapper(SidebandSelect nativeEnumeration, String label) {
		this.nativeEnumeration = nativeEnumeration;
		this.label = label;
	}

}
