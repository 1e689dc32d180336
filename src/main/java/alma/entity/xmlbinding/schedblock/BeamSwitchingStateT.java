/*
 * One beam switching state, which adds a position angle and a transition time to the bin and dwell
 * time from AbstractSwitchingStateT.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BeamSwitchingState. */
@Getter
@Setter
public class BeamSwitchingStateT extends AbstractSwitchingStateT {
    private AngleT position;
    private TimeT transition;
}
