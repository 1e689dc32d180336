package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NonNull;

/**
 * What builders of a goal's ObsUnitSet structure share: the SBs of a clustered goal for each of
 * its arrays, a member ObsUnitSet per array under the group ObsUnitSet, and the AQUA data
 * processing flags of the SBs.
 */
public abstract class OUSStructureBuilder {

    protected final OUSGenerator ousGenerator;
    protected final ObsUnitSet rootOUS;
    protected final ScienceGoal userDefinedScienceGoal;

    protected OUSStructureBuilder(@NonNull OUSGenerator ousGenerator, @NonNull ObsUnitSet rootOUS, @NonNull ScienceGoal userDefinedScienceGoal) {
        this.ousGenerator = ousGenerator;
        this.rootOUS = rootOUS;
        this.userDefinedScienceGoal = userDefinedScienceGoal;
    }

    /** @return the SBs of the clustered goal, one collection per array (and configuration) */
    protected Collection<Collection<SchedBlock>> getSchedBlocks(@NonNull ScienceGoal sg) throws UnknownEntityException {
        Collection<Collection<SchedBlock>> sbs = new ArrayList<>();
        try {
            // One builder may add several collections. Their order follows the builders' order
            // from the factory.
            for (SBGenerator generator : SBGeneratorFactory.getBuilders(sg)) {
                sbs.addAll(generator.getSchedBlocks(sg));
            }
        } catch (InvalidObsProgramParametersException | InvalidConfigurationParametersException e) {
            // Checked failures become unchecked and abort the whole generation.
            throw new WizardSBGenerationException(e);
        }
        return sbs;
    }

    /**
     * Puts the SBs of one array into a new member ObsUnitSet of the group, named after the SBs'
     * kind and, when the structure is built more than once, the pass.
     */
    protected void addSBsToOUSes(Integer ousWrapperCount, PerformanceParameters performanceParameters, Boolean normalWeatherConstraint,
                                 int counter, ScienceGoal clusteredSG, ObsUnitSet groupOUS, Collection<SchedBlock> sbs) {
        // An empty collection creates no member ObsUnitSet.
        if (sbs.isEmpty()) {
            return;
        }
        ObsUnitSet memberOUS = ObsUnitSet.createObsUnitSet();
        // The member is named from the first SB's type, so the SBs of one collection are taken to
        // share it.
        SBGeneratorTemplate.SchedBlockType type = sbs.iterator().next().getSbGenerationContext().getSBType();
        // ousWrapperCount must not be null, since it is unboxed. The counter is zero based: with
        // counter 1 of 3, the name is "ACA7M Goal A (2 of 3)".
        memberOUS.setName(type + " " + clusteredSG.getNameOrDefault() + (ousWrapperCount > 1 ? " (" + (counter + 1) + " of " + ousWrapperCount + ")" : ""));
        groupOUS.addObsUnitSet(memberOUS);
        sbs.forEach(memberOUS::addSchedBlock);
    }

    /** Sets the AQUA data processing flags of every SB under the ObsUnitSet. */
    protected void setOUSAQUADataProcessingFlags(@NonNull ObsUnitSet ous) {
        AQUADataProcessingFlagGenerator generator = new AQUADataProcessingFlagGenerator(userDefinedScienceGoal);
        for (SchedBlock sb : SchedBlockWorker.findSBsUnderOUS(new ArrayList<>(), ous)) {
            // SBs that already have data processing parameters keep them.
            if (sb.getDataProcessingParameters().isEmpty()) {
                var schema = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();
                // The flag tells the generator whether the SB was generated with either DGC
                // schema.
                generator.setAQUASBDataProcessingFlags(sb, schema.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B)
                        || schema.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_BWSW));
            }
        }
    }
}
