package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.obsprep.bo.schedblock.data.SchedBlockControlData;
import alma.valuetypes.Time;

/** How a scheduling block is run: how often, for how long at most, and with what follow-up. */
public class SchedBlockControl extends SchedBlockControlData {

    public SchedBlockControl(SchedBlockControlT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // A new control runs once, with a zero maximum time.
        setExecutionCount(1);
        setSBMaximumTime(Time.createTime(0, Time.UNIT_MIN));
    }

    /** @return the longest time the SB may take: its maximum time per execution, times the executions */
    public Time calcMaxTime() {
        // For example, 30 min per execution and 3 executions give 90 min.
        return getSBMaximumTime().multiply(getExecutionCount(), true);
    }

    /** @return the time the SB is expected to take: its estimated execution time, times the executions */
    public Time calcEstimatedTime() {
        SchedBlock sb = (SchedBlock) getParent();
        // A control outside any SB counts as zero time per execution, so the result is zero.
        Time once = sb == null ? Time.createTime(0, Time.UNIT_MIN) : sb.getObsUnitControl().getEstimatedExecutionTime();
        return once.multiply(getExecutionCount(), true);
    }
}
