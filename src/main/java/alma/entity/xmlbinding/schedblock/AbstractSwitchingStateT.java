/*
 * Abstract state inside a switching cycle, holding a bin number and dwell time;
 * BeamSwitchingStateT and FrequencySwitchingStateT extend it.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractSwitchingState. */
@Getter
@Setter
public abstract class AbstractSwitchingStateT extends CastorObject {
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int bin;
    private TimeT dwellTime;
}
