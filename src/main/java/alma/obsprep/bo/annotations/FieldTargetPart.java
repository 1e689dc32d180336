package alma.obsprep.bo.annotations;

import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** The source part of a target: its name, position and motion, as a name resolver fills them. */
public interface FieldTargetPart {
	String getSourceName();

	SkyCoordinates getSourceCoordinates();

	/**
	 * Proper motion in RA and Dec, parallax and velocity describe the source's motion beyond its
	 * position.
	 */
	AngularVelocity getPMRA();

	AngularVelocity getPMDec();

	Angle getParallax();

	Velocity getSourceVelocity();

	boolean isMosaic();
}
