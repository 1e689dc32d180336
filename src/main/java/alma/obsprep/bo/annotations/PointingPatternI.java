package alma.obsprep.bo.annotations;

import alma.valuetypes.SkyCoordinates;

/** A list of pointings (phase centres), given as offsets from the source or as absolute positions. */
public interface PointingPatternI {
	SkyCoordinates[] getPhaseCenterCoordinates();

	SkyCoordinates getPhaseCenterCoordinates(int index);

	int getPhaseCenterCoordinatesCount();

	int getNumberOfPointings();

	/** @return the index of the pointing, or -1 */
	int indexOf(SkyCoordinates sc);

	SkyCoordinates getFieldCenterCoordinates();

	SkyCoordinates getSourceCoordinates();

	boolean isPointingPattern();

	boolean isMosaic();

	boolean isOffsetPointingPattern();

	boolean isAbsolutePointingPattern();

	/**
	 * Chooses whether phase centres are offsets from the source coordinates or absolute positions.
	 */
	void setOffsetPointingPattern(boolean offset);

	String getOffsetAngleUnit();

	/**
	 * The unit the offsets are given in, as a unit name.
	 */
	void setOffsetAngleUnit(String unit);

	/** Brings the pointings into the coordinate system of the origin after that system changed. */
	void originCoordinatesSystemUpdated();

	boolean isPhase2PointingPattern();
}
