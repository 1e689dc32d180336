package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.obsprep.bo.schedblock.data.TemporalConstraintsData;

/** The time window in which a scheduling block may run. */
public class TemporalConstraints extends TemporalConstraintsData {

    /**
     * Wraps the given bean; this class adds nothing beyond the inherited accessors.
     */
    public TemporalConstraints(TemporalConstraintsT t) {
        super(t);
    }
}
