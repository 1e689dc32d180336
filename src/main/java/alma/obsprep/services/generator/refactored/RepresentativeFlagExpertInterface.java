package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;

/**
 * A single method, so a lambda can supply an expert.
 */
@FunctionalInterface public interface RepresentativeFlagExpertInterface
{
	/**
	 * Sets the representative flag on the spectral window representing this SB
	 * 
	 * @param sb
	 *            to set the flag on
	 */
	void setSPWRepresentativeFlag(SchedBlock sb);
}
