package alma.obsprep.ot.editors.valuetypes;

import alma.valuetypes.SkyCoordinates;

/**
 * The kinds of coordinates of a field centre: absolute, or relative to the source; each constant
 * is named as the coordinate type the coordinates keep for it.
 */
public enum CoordsTypeEnum {
	/**
	 * getBOMapping() gives the coordinate type kept in SkyCoordinates; getUILabel() gives the text
	 * shown.
	 */
	Absolute("Absolute", SkyCoordinates.TYPE_ABSOLUTE),
	Relative("Relative", SkyCoordinates.TYPE_RELATIVE);

	private final String uiLabel;
	private final String boMapping;

	CoordsTypeEnum(String uiLabel, String boMapping) {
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
