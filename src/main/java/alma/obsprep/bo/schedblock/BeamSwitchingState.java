package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BeamSwitchingStateT;
import alma.obsprep.bo.schedblock.data.BeamSwitchingStateData;

/** A beam switching state: the position switched to and the transition time. */
public class BeamSwitchingState extends BeamSwitchingStateData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public BeamSwitchingState(BeamSwitchingStateT t) {
        super(t);
    }
}
