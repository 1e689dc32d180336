package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;

/**
 * The positional accuracies a goal can ask for; each constant is named as the value the
 * calibration setup keeps for it.
 */
public enum AstrometryModeEnum {
	/**
	 * getUILabel() gives the text shown; getBOMapping() gives the value kept in the calibration
	 * setup for the same mode.
	 */
	Standard("Standard astrometric accuracy", CalibrationSetupParameters.POSITIONALACCURACY_STANDARD),
	Enhanced("Enhanced astrometric accuracy", CalibrationSetupParameters.POSITIONALACCURACY_ENHANCED);

	private final String uiLabel;
	private final String boMapping;

	AstrometryModeEnum(String uiLabel, String boMapping) {
		this.uiLabel = uiLabel;
		this.boMapping = boMapping;
	}

	public String getUILabel() {
		return uiLabel;
	}

	public String getBOMapping() {
		return boMapping;
	}
}
