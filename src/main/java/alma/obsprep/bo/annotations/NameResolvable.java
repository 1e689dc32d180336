package alma.obsprep.bo.annotations;

import alma.valuetypes.SkyCoordinates;

/** A source whose position a name resolver can fill in from its name. */
public interface NameResolvable {
	/**
	 * The resolver looks up this name to fill in the coordinates below.
	 */
	String getSourceName();

	SkyCoordinates getSourceCoordinates();
}
