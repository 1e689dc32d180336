package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;

import lombok.NonNull;

/**
 * A factory to return the correct repFlag setter based on science exec
 */
public class RepresentativeFlagExpertFactory
{
	/**
	 * After attempting to identify if this is a spectral scan, return the appropriate
	 * RepresentativeFlag expert.
	 * 
	 * @param sb
	 *            a non-null sb to examine
	 * @return a non-null flag expert to be set on sb
	 */
	public static RepresentativeFlagExpertInterface getInstance(@NonNull SchedBlock sb) {
		// Only the goal's spectral-scan flag chooses the expert; a null generation context or goal
		// throws before either is created.
		if((sb.getSbGenerationContext().getGoal().isSpectralScan())) {
			return new SpectralScanRepresentativeSPWFlagExpert();
				}else {
		// non-spectral scan science exec object
		return new ContinuumAndLineRepresentativeSPWFlagExpert();
				}
	}

	/**
	 * Only static access is intended; this blocks instantiation.
	 */
	private	RepresentativeFlagExpertFactory () {
		//factory
	}
}
