package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part DGCScienceCalParameters. */
@Getter
@Setter
public class DGCScienceCalParametersT extends CalibratorParametersT {
    private TimeT externalCycleTime;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int internalCycleCount;
}
