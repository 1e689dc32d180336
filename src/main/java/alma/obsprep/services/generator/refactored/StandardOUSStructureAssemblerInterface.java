package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;

import java.util.List;

/** Gathers the SBs of several ObsUnitSets into one ObsUnitSet of another structure, and undoes that. */
public interface StandardOUSStructureAssemblerInterface {

    /** @return a new ObsUnitSet holding the SBs under the given ones */
    ObsUnitSet assembleStandardOUSStructure(List<ObsUnitSet> ousesContainingSchedBlocks);

    /** Releases the SBs from the ObsUnitSet last assembled. */
    void resetOUSStructure();
}
