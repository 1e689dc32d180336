package alma.obsprep.bo.annotations;

/** A document with a spatial part, shown in the spatial editor. */
public interface SpatialDocument {
	/**
	 * Returns the part the spatial editor works on.
	 */
	SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument();
}
