package alma.obsprep.bo.annotations;

/** Marks the spatial part of a {@link SpatialDocument}. */
public interface SpatialPartOfSpatialDocument {
}
