package alma.obsprep.bo.annotations;

/** Marks the spatial part of a {@link SpectralSpecDocument}. */
public interface SpatialPartOfSpectralSpecDocument {
}
