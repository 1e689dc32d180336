package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.obsprep.bo.schedblock.data.SchedulingConstraintsData;

/** What the scheduler needs to place a scheduling block: angular resolutions, representative frequency and target. */
public class SchedulingConstraints extends SchedulingConstraintsData {

    public SchedulingConstraints(SchedulingConstraintsT t) {
        // All state is in the binding object; this class adds nothing of its own.
        super(t);
    }
}
