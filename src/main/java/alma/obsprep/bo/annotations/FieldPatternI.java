package alma.obsprep.bo.annotations;

import alma.valuetypes.SkyCoordinates;

/** A field to observe, around an origin: one pointing, a pointing pattern or a rectangle. */
public interface FieldPatternI {
	SkyCoordinates getOrigin();

	SkyCoordinates getFieldCenterCoordinates();

	/**
	 * Kind tests; a pointing pattern is also either absolute or offset, as PointingPatternI says.
	 */
	boolean isRectanglePattern();

	boolean isCrossPattern();

	boolean isPointingPattern();

	boolean isAbsolutePointingPattern();

	boolean isOffsetPointingPattern();
}
