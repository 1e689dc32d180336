/*
 * Walks every SB under the given ObsUnitSets and files each one in a child ObsUnitSet named after
 * the array it requests. A child is made the first time its array appears, and all children sit
 * under one new ObsUnitSet. Each child made is also kept in arrayOUSes, so that resetOUSStructure
 * can later drop each SB's composition reference to it. Children pile up across assemble calls
 * until a reset clears them.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * Gathers the SBs of the 12 m and 7 m arrays that are observed simultaneously: one ObsUnitSet per
 * array, named after it, under a new ObsUnitSet.
 */
public class SimultaneousACATMOUSStructureAssembler implements StandardOUSStructureAssemblerInterface {

    /**
     * Array ObsUnitSets made by assembleStandardOUSStructure since the last reset; this is the
     * only state the two methods share.
     */
    private final List<ObsUnitSet> arrayOUSes = new ArrayList<>();

    @Override
    public ObsUnitSet assembleStandardOUSStructure(@NonNull List<ObsUnitSet> ousesContainingSchedBlocks) {
        ObsUnitSet simultaneous = ObsUnitSet.createObsUnitSet();
        simultaneous.setName("Simultaneous 12m and 7m");
        for (SchedBlock sb : SchedBlockWorker.findSBsUnderOUS(new ArrayList<>(), ousesContainingSchedBlocks)) {
            String array = sb.getObsUnitControl().getArrayRequested();
            // The name lookup lets SBs requesting the same array share one child: SBs requesting
            // A, B, A give two children, with A holding two SBs.
            ObsUnitSet arrayOUS = simultaneous.findObsUnitSetByName(array);
            if (arrayOUS == null) {
                arrayOUS = ObsUnitSet.createObsUnitSet();
                arrayOUS.setName(array);
                simultaneous.addObsUnitSet(arrayOUS);
                arrayOUSes.add(arrayOUS);
            }
            arrayOUS.addSchedBlock(sb);
        }
        return simultaneous;
    }

    @Override
    public void resetOUSStructure() {
        for (ObsUnitSet ous : arrayOUSes) {
            // Removes, for each SB under this array ObsUnitSet, only the composition referrer
            // entry pointing at it; the SB's other referrers are left as they are.
            SchedBlockWorker.findSBsUnderOUS(new ArrayList<>(), ous).forEach(sb -> sb.referrers.remove(ous, Referring.By.UmlComposition));
        }
        // Cleared so that a later reset does not go over ObsUnitSets already released.
        arrayOUSes.clear();
    }
}
