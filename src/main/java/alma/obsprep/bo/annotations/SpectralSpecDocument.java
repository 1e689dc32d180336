package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Velocity;

/** A document with a spectral part (a spectral spec) and, possibly, a spatial part. */
public interface SpectralSpecDocument {
	/**
	 * The spectral part; the source velocity below shifts its frequencies.
	 */
	SpectralSpec getSpectralSpec();

	SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument();

	/** @return the velocity the spectral part is shifted by */
	Velocity getSourceVelocity();
}
