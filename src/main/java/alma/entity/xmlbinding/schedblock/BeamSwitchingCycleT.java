/*
 * Beam switching cycle: a mode string and its states kept in list order, added to the count and
 * dwell time from AbstractSwitchingCycleT.
 */
package alma.entity.xmlbinding.schedblock;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BeamSwitchingCycle. */
@Getter
@Setter
public class BeamSwitchingCycleT extends AbstractSwitchingCycleT {
    private String mode;
    /**
     * The list starts empty, and the setter swaps in the caller's list.
     */
    private List<BeamSwitchingStateT> beamSwitchingState = new ArrayList<>();
}
