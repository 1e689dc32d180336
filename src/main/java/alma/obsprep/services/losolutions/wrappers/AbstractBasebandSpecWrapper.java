/*
 * Turns the native plain, single-sideband and double-sideband baseband specs into readable text,
 * and declares the import, export and one-sky-frequency contract that each concrete wrapper fills
 * in. The Object overload picks the typed overload by runtime class, and the double-sideband form
 * reuses the plain form for each of its two sidebands.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.Control.SSBbasebandSpec;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

public abstract class AbstractBasebandSpecWrapper {
	/**
	 * Tests BasebandSpec first, then SSBbasebandSpec, then DSBbasebandSpec; anything else,
	 * including null, yields null.
	 */
	public static String nativeBasebandSpecString(Object spec) {
		String s = null;
		if (spec instanceof BasebandSpec) {
			s = nativeBasebandSpecString((BasebandSpec) spec);
		} else if (spec instanceof SSBbasebandSpec) {
			s = nativeBasebandSpecString((SSBbasebandSpec )spec);
		} else if (spec instanceof DSBbasebandSpec) {
			s = nativeBasebandSpecString((DSBbasebandSpec )spec);
		}
		return s;
	}

	public static String nativeBasebandSpecString(BasebandSpec basebandSpec) {
		StringBuilder sb = new StringBuilder();
		// Hz are divided by 1e9 so the values read in GHz; for example 230.5e9 Hz is passed to the
		// formatter as 230.5.
		final double oneBillion = 1e9;
		sb.append("skyF = " + TextUtils.format(basebandSpec.skyFreqHz/oneBillion, 3, 3) + "[GHz], ");
		sb.append("weight = " + TextUtils.format(basebandSpec.weight, 3, 1) + ", ");
		sb.append("ifF = " + TextUtils.format(basebandSpec.ifFreqHz/oneBillion, 3, 3) + "[GHz]");
		return sb.toString();
	}
	public static String nativeBasebandSpecString(SSBbasebandSpec basebandSpec) {
		StringBuilder sb = new StringBuilder();
		final double oneBillion = 1e9;
		sb.append("skyF = " + TextUtils.format(basebandSpec.skyFreqHz/oneBillion, 3, 3) + "[GHz], ");
		sb.append("weight = " + TextUtils.format(basebandSpec.weight, 3, 1) + ", ");
		sb.append("ifF = " + TextUtils.format(basebandSpec.ifFreqHz/oneBillion, 3, 3) + "[GHz], ");
		sb.append("pref = " + basebandSpec.sidebandPref);		
		return sb.toString();
	}

	public static String nativeBasebandSpecString(DSBbasebandSpec basebandSpec) {
		StringBuilder sb = new StringBuilder();
		// Heads the text with the class name, then puts each sideband on its own indented line,
		// lower sideband first.
		sb.append(basebandSpec.getClass().getSimpleName() + "\n");
		sb.append("  LSB:" + nativeBasebandSpecString(basebandSpec.LSB) + "\n");
		sb.append("  USB:" + nativeBasebandSpecString(basebandSpec.USB));
		return sb.toString();
	}


	public abstract void importNativeBasebandSpec(Object nativeBasebandSpec);
	public abstract Object exportNativeBasebandSpec();
	public abstract void setOneSkyFrequency(Frequency requestedSkyFrequency);
}
