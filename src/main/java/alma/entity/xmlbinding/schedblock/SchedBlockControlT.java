/*
 * Run controls of a SchedBlockT: a maximum time, repeat and quicklook flags, and an execution
 * count.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SchedBlockControl. */
@Getter
@Setter
public class SchedBlockControlT extends CastorObject {
    /**
     * Lombok keeps the capitals here, so the accessors are getSBMaximumTime and setSBMaximumTime.
     */
    private TimeT SBMaximumTime;
    private Boolean indefiniteRepeat;
    private Boolean runQuicklook;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int executionCount;
}
