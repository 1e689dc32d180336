package alma.entity.xmlbinding.schedblock;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FrequencySwitchingCycle. */
@Getter
@Setter
public class FrequencySwitchingCycleT extends AbstractSwitchingCycleT {
    /**
     * Starts empty; its size is not checked against numberOfPositions.
     */
    private List<FrequencySwitchingStateT> frequencySwitchingState = new ArrayList<>();
}
