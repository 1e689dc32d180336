package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Times the total power science SBs after the 7 m array SB of their group ObsUnitSet: the
 * executions give the total power maps the 7 m time on source times the total power multiplier,
 * and the maps are fitted to whole raster passes. Solar maps are timed by the solar configurator.
 */
public class TotalPowerScienceSBGroupPostProcessor implements ArraySBGroupPostProcessorInterface {

    @Override
    public void postProcessSBArrayGroup(Collection<SchedBlock> schedBlockGroup, ScienceGoal piDefinedSG) {
        for (SchedBlock tpSB : schedBlockGroup) {
            if (tpSB.getSbGenerationContext().isSolar()) {
                continue;
            }
            // The cast assumes the ObsUnitSet holding the total power SB has an ObsUnitSet as its
            // parent. Searching from that parent covers the sibling array ObsUnitSets.
            ObsUnitSet groupOUS = (ObsUnitSet) tpSB.getContainingObsUnitSet().getParent();
            List<ObsUnitSet> ouses = List.of(groupOUS);
            // The first 7 m SB found under the group is used. If there is none, generation stops.
            SchedBlock aca7mSB = SchedBlockWorker.findSBsUnderOUS(new ArrayList<>(), ouses).stream()
                    .filter(SchedBlock::isACA7mArraySB).findFirst()
                    .orElseThrow(() -> new WizardSBGenerationException("No 7 m SB for the total power SB " + tpSB.getName()));
            try {
                Time principalArrayTOS = ObservingTimeCalculator.getTotalTOSTimeForSB(aca7mSB, false);
                tpSB.getSchedBlockControl().setExecutionCount(TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount(tpSB, principalArrayTOS,
                        tpSB.getSbGenerationContext().getGoal(), ouses, aca7mSB));
                // Runs after the execution count has been set on the SB.
                TotalPowerIntegrationTimeCalculator.adjustSourceRasterTimes(tpSB);
            } catch (WizardSBGenerationException e) {
                throw e;
            } catch (Exception e) {
                throw new WizardSBGenerationException(e);
            }
        }
    }
}
