package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FrequencySwitchingState. */
@Getter
@Setter
public class FrequencySwitchingStateT extends AbstractSwitchingStateT {
    /**
     * Null until set, so a state without an offset can be represented.
     */
    private FrequencyT offset;
}
