package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/** Makes the ObsUnitSets the scheduling blocks of a goal are grouped in. */
public abstract class OUSGenerator {

    /** @return a new, empty group ObsUnitSet */
    public abstract ObsUnitSet getGroupOUS();
}
