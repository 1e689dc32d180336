/*
 * Maps a 12 m configuration type to its angular resolution limits expert. Extended gets TM1 and
 * compact gets TM2; any other type throws IllegalArgumentException.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import lombok.NonNull;

public class AngularResolutionLimitsExpertFactory {

	public static AngularResolutionLimitsExpertInterface getARLimitsExpert(@NonNull SBGeneratorTemplate.SchedBlockType arrayType) {

		switch (arrayType) {
			case TWELVEMEXTENDEDCONFIGURATION:
				return new TM1ArrayARLimitsExpert();
			case TWELVEMCOMPACTCONFIGURATION:
				return new TM2ArrayARLimitsExpert();
			default:
				throw new IllegalArgumentException("No AR expert available for " + arrayType);
		}
	}
	

		
}
