/*
 * Declares what a rectangular field offers its editor: its size along both axes, its rotation,
 * centre and source position, and the observing frequency, mosaic parameters and array that go
 * with sizing a mosaic over it.
 */
package alma.obsprep.bo.annotations;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/** A rectangular field: its size along both axes, its rotation and its centre. */
public interface RectanglePatternI {
	boolean isRectanglePattern();

	FieldPattern.FieldPatternType getFieldPatternType();

	SkyCoordinates getSourceCoordinates();

	SkyCoordinates getFieldCenterCoordinates();

	/**
	 * Each length carries its own unit as a value-unit pair, unlike the rotation, which is an
	 * Angle.
	 */
	ValueUnitPair getLongitudeLength();

	ValueUnitPair getLatitudeLength();

	Angle getRotationAngle();

	void setRotationAngle(Angle angle);

	Frequency getObservingFrequency();

	MosaicParameters getMosaicParameters();

	boolean isMosaic();

	Array getArray();
}
