/*
 * Generates scheduling blocks for the 7 m array. The constructor marks the shared generation
 * context as ACA7M. The DGC calibrator step adds a bandwidth switching or band-to-band schema flag
 * before handing off to the parent class. The time multiplier comes from the ACA7M configuration
 * entry. Each block that the parent returns gets the generator's SB type copied into its own
 * context.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.DGCExpert.DGCTypeEnum;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

/**
 * This class generates SB for ALMA 7M
 */
public class ACASBGenerator extends InterferometrySchedBlockGenerator {
	
	public ACASBGenerator() {
		super(RequestedArray.SEVEN_M);
		// setArray returns the context, so the SB type can be set in the same chained call.
		sbContext.setArray(array).setSBType(SchedBlockType.ACA7M);
	}

	@Override
	protected void addDGCCalibrators(
			@NonNull ScienceGoal scienceGoal,
			@NonNull Integer tuningIndex,
			@NonNull List<IntermediateTarget> intermediateTargets,
			@NonNull EnumSet<SBGenerationSchema> sbGenerationSchema) {
		
		// When the goal overrides DGC, no DGC calibrators and no DGC schema flag are added.
		if(scienceGoal.getCalibrationSetupParameters().getIsDGCOverride()) return;
		
		Set<DGCTypeEnum> DGCStrategies = DGCExpert.getExpert(false).dgcObservingStrategiesRequired(scienceGoal, true);
		
		// Bandwidth switching is chosen when every strategy is required, or when it is the only
		// one. Any other set that contains band-to-band gets B2B, and a set with neither adds
		// nothing. The flag is added before the parent call so that the parent sees it.
		if ( DGCStrategies.containsAll(DGCExpert.allDGCStrategies)
				|| DGCStrategies.equals(EnumSet.of(DGCTypeEnum.DGCBandwidthSwitching)) ) {
			sbGenerationSchema.add(SBGenerationSchema.DGC_BWSW);
			super.addDGCCalibrators(scienceGoal, tuningIndex, intermediateTargets, sbGenerationSchema);
		} else if ( DGCStrategies.contains(DGCTypeEnum.DGCBandToBand)) { 
			sbGenerationSchema.add(SBGenerationSchema.DGC_B2B);
			super.addDGCCalibrators(scienceGoal, tuningIndex, intermediateTargets, sbGenerationSchema);
		}
		
	}

	@Override
	public double getAntennaMultiplier(ScienceGoal goal) throws InvalidObsProgramParametersException {
    	return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, goal);
	}

	@Override
	public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal sg) {
		Collection<Collection<SchedBlock>> sb = super.getSchedBlocks(sg);
		for(Collection<SchedBlock> sbl:sb) {
			for(SchedBlock aSB:sbl) {
				// Overwrites the SB type in every returned block's context with this generator's
				// type, which is ACA7M unless changed after construction.
				aSB.getSbGenerationContext().setSBType(sbContext.getSBType());
			}
		}
		return sb;
	}
}
