/*
 * Lombok generates a builder, accessors and an all-args constructor for a science target's revised
 * timing values.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class RevisedIntegrationParameters
{

	private Target scienceTarget;
	private Time subScanDuration;
	/**
	 * Defaults to 0 if the builder never sets it.
	 */
	private int noOfSBExecs;
	private Time scienceIntegrationTime;
}
