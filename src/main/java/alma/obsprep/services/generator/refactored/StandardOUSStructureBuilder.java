/*
 * Fills the root OUS with group OUSes built from clustered science goals. On each wrapper pass,
 * every clustered goal gets a fresh group OUS added to the root, and its SB collections are
 * fetched and placed. A fixed chain then runs over that group's SBs: group post-processing,
 * consolidation, rest-line processing, representative-window flags and SPW linking. After every
 * pass the root's data-processing flags and spectral-spec tuning labels are refreshed. A linking
 * failure ends generation, while a labelling failure is only logged.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import java.util.Collection;
import java.util.Optional;

import lombok.NonNull;

/**
 * Populates the root OUS with the (post-processed) contents of new SB groups
 */
@SuppressWarnings({"PMD.LogIsNecessary","PMD.SystemPrintln"})
public class StandardOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

    public StandardOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedSG) {
        super(ousGenerator, rootOUS, userDefinedSG);
    }

    @Override
    public void createOUSStructure(@NonNull final SchedBlockPostProcessor schedBlockPostProcessor,
                                   @NonNull final Collection<ScienceGoal> sourceClusteredScienceGoals,
                                   Integer ousWrapperCount,
                                   final Boolean normalWeatherConstraint,
                                   final Boolean segmentedProject) {

            // Performance parameters come from the user-defined goal, not from the clustered ones,
            // and are reused for every group and pass.
            final PerformanceParameters performanceParameters = userDefinedScienceGoal.getPerformanceParameters();
            // Sets the number of passes: 0 adds nothing, and 2 passes over 3 clustered goals add 6
            // group OUSes to the root.
            for (int counter = 0; counter < ousWrapperCount; counter++) {
                for (final ScienceGoal clusteredSG : sourceClusteredScienceGoals) {
                    // The group is attached to the root before any SBs are fetched, so a failure
                    // below leaves an empty group in the root.
                    ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
                    rootOUS.addObsUnitSet(groupOUS);

                    Collection<Collection<SchedBlock>> collectionsOfSBsForGroupOUS;
                    try {
                        collectionsOfSBsForGroupOUS = getSchedBlocks(clusteredSG);
                    } catch (WizardSBGenerationException |
                             UnknownEntityException e) {
                        // Either failure is rethrown inside a new WizardSBGenerationException,
                        // giving callers a single exception type.
                        throw new WizardSBGenerationException(e);
                    }
                    for (final Collection<SchedBlock> transitionSBs : collectionsOfSBsForGroupOUS) {
                        // Every collection for this goal is placed into the group before any
                        // post-processing starts.
                        addSBsToOUSes(ousWrapperCount, performanceParameters, normalWeatherConstraint, counter, clusteredSG, groupOUS, transitionSBs);
                    }
                    // Group post-processing runs once, after all collections are placed, with the
                    // same pass counter and constraints.
                    schedBlockPostProcessor.postProcessSBGroup(ousWrapperCount, performanceParameters, normalWeatherConstraint, counter, clusteredSG, groupOUS, collectionsOfSBsForGroupOUS, Optional.empty());

                    // Consolidate each SB of the group
                    collectionsOfSBsForGroupOUS.stream().flatMap(Collection::stream).forEach(SchedBlockConsolidator::consolidate);

                    // Goals that VLBIExpert accepts as VLBI spectral-line goals skip rest-line
                    // processing; for the others it runs on the already consolidated SBs.
                    if (!VLBIExpert.isScienceGoalLegalVLBISpectralLine(clusteredSG)) {
                        final SpectralLineSBPostProcessor spectralLineSBPostProcessor = new SpectralLineSBPostProcessor();
                        collectionsOfSBsForGroupOUS.stream().flatMap(Collection::stream).forEach(sb -> spectralLineSBPostProcessor.performRestLinePostProcessing(clusteredSG, sb));
                    }

                    // Now nominate representative SPWs
                    collectionsOfSBsForGroupOUS.stream().flatMap(Collection::stream).forEach(sb -> {
                        // The expert is chosen separately for each SB, after rest lines have been
                        // attached.
                        final RepresentativeFlagExpertInterface representativeFlagExpert = RepresentativeFlagExpertFactory.getInstance(sb);
                        representativeFlagExpert.setSPWRepresentativeFlag(sb);
                    });

                    // Cross-reference SPWs of the science SBs under the SG generating groupOUS
                    final SPWLinker SPWLinker = new SPWLinker();
                    try {
                        SPWLinker.linkScienceSPWsInGroupOUSes(groupOUS, clusteredSG);
                    } catch (UnknownEntityException | MinTuningsCalculator.UnableToCalculateMinNumberOfTunings |
                             UnableToFindSolutionException e) {
                        Log.logger(SchedBlockPostProcessor.class).warning("Unable to link SPWs : " + e.getMessage());
                        // The failure is logged and then rethrown, which ends generation.
                        throw new WizardSBGenerationException("Unable to link SPWs : " + e.getMessage());
                    }
                }
                // Called once per pass, with the whole root, after every goal of that pass has
                // been processed.
                setOUSAQUADataProcessingFlags(this.rootOUS);

                // Re-label the spectral specs with a tuning indicator
                try {
                    SchedBlockWorker.appendTuningIndicatorToSpectralSpecs(rootOUS);
                } catch (UnknownEntityException e) {
                    // Only a warning is logged; the structure built so far is kept and the next
                    // pass still runs.
                    Log.logger(StandardOUSStructureBuilder.class).warning("Unable to re-label the spectral specs ");
                }

            }
        }
    }
