/*
 * Abstract switching cycle with a position count and dwell time, which BeamSwitchingCycleT and
 * FrequencySwitchingCycleT extend.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractSwitchingCycle. */
@Getter
@Setter
public abstract class AbstractSwitchingCycleT extends CastorObject {
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int numberOfPositions;
    private TimeT dwellTime;
}
