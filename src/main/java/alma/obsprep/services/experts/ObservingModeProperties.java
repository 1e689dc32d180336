/*
 * Holds one observing mode's description in fields that are set once by the constructor and only
 * read back through getters, with no checking or computation.
 */
package alma.obsprep.services.experts;

import alma.ssr.observingmodes.Property;

/** An observing mode as the telescope capabilities define it: its script, kind and properties. */
public class ObservingModeProperties {
	private final String modeName;
	private final String modeType;
	private final String controlScript;
	private final boolean standardMode;
	private final boolean runQuickLook;
	private final Property[] scriptProperties;
	private final Property[] modeProperties;

	public ObservingModeProperties(String modeName, String modeType, String controlScript, boolean standardMode,
			boolean runQuickLook, Property[] scriptProperties, Property[] modeProperties) {
		this.modeName = modeName;
		this.modeType = modeType;
		this.controlScript = controlScript;
		this.standardMode = standardMode;
		this.runQuickLook = runQuickLook;
		// The two property arrays are stored and handed out as the same array objects, so an
		// element changed through the caller's array or through a getter's result is seen by every
		// holder.
		this.scriptProperties = scriptProperties;
		this.modeProperties = modeProperties;
	}

	public String getModeName() {
		return modeName;
	}

	public String getModeType() {
		return modeType;
	}

	public String getControlScript() {
		return controlScript;
	}

	public boolean getStandardMode() {
		return standardMode;
	}

	public boolean getRunQuickLook() {
		return runQuickLook;
	}

	public Property[] getScriptProperties() {
		return scriptProperties;
	}

	public Property[] getModeProperties() {
		return modeProperties;
	}
}
