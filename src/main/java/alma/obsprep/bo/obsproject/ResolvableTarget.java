package alma.obsprep.bo.obsproject;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.VelocityData;

/** A target whose position and velocity a name resolver can fill in from its name. */
public interface ResolvableTarget {
	/**
	 * The name a resolver looks up to fill in the coordinates and the velocity below.
	 */
	String getSourceName();

	SkyCoordinates getSourceCoordinates();

	VelocityData getSourceVelocity();
}
