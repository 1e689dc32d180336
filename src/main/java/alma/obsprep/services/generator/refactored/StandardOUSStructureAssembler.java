package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

@SuppressWarnings({"PMD.LogIsNecessary","PMD.SystemPrintln"})
public class StandardOUSStructureAssembler implements StandardOUSStructureAssemblerInterface {
    // Every SB added is recorded here so that resetOUSStructure can detach it. The list is never
    // cleared between assemblies.
    private final List<SchedBlock> sbList = new ArrayList<>();
    private ObsUnitSet standardOUSSet;

    public StandardOUSStructureAssembler(){
        // the 'traditional' case
    }

    /**
     * This is on the face of it a simpler case than the more complicated
     * 12M-7M-TP OUS groups.
     *
     * @param ousesContainingSchedBlocks : the OUS groups whose SBs are gathered
     * into the standard OUS.
     *
     * @return a new OUS holding the SBs found under the given OUS groups.
     */
    @Override
    public ObsUnitSet assembleStandardOUSStructure(@NonNull final List<ObsUnitSet> ousesContainingSchedBlocks){

        // Each call creates a fresh OUS, and this field then refers only to the newest one.
        standardOUSSet = ObsUnitSet.createObsUnitSet();

        for (final ObsUnitSet ous: ousesContainingSchedBlocks) {
            List<SchedBlock> sbsBeingWithdrawn = new ArrayList<>();
            // findSBsUnderOUS fills the supplied list.
            SchedBlockWorker.findSBsUnderOUS(sbsBeingWithdrawn, ous);

            sbsBeingWithdrawn.stream().forEach(
                        sb -> {
                            sbList.add(sb);
                            standardOUSSet.addSchedBlock(sb);
                        }
            );
        }
        return standardOUSSet;
    }

    @Override
    public void resetOUSStructure() {
        // A reset before any assembly does nothing.
        if (standardOUSSet == null) {
            return;
        }
        // Only the composition referral from the latest standard OUS is removed from each recorded
        // SB.
        sbList.stream().forEach(sb -> sb.referrers.remove(standardOUSSet, Referring.By.UmlComposition));
        sbList.clear();
    }
}
