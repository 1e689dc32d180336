package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BeamSwitchingCycleT;
import alma.obsprep.bo.schedblock.data.BeamSwitchingCycleData;

/** A cycle of beam (position) switching states. */
public class BeamSwitchingCycle extends BeamSwitchingCycleData {

    public BeamSwitchingCycle(BeamSwitchingCycleT t) {
        super(t);
    }
}
