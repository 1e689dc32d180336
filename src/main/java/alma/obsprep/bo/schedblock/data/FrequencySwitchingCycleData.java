/*
 * Keeps a frequency switching cycle's ordered states in a FrequencySwitchingCycleT bean. Each
 * state is a part that is read, added, removed or replaced as a whole array through the superclass
 * helpers acting on the bean's list. Unlike the other lists in these classes, there is no count
 * accessor here.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FrequencySwitchingCycleT;
import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySwitchingState;

/** Accessors of {@link FrequencySwitchingCycle} over its bean. */
public abstract class FrequencySwitchingCycleData extends AbstractSwitchingCycle {

    protected FrequencySwitchingCycleData(FrequencySwitchingCycleT t) { super(t); }
    @Override public FrequencySwitchingCycleT getCastorObject() { return (FrequencySwitchingCycleT) super.getCastorObject(); }
    public static FrequencySwitchingCycle createFrequencySwitchingCycle() { return initialised(new FrequencySwitchingCycle(new FrequencySwitchingCycleT())); }
    @Override public FrequencySwitchingCycle deepCopy() { return (FrequencySwitchingCycle) super.deepCopy(); }

    public FrequencySwitchingState[] getFrequencySwitchingState() { return parts(getCastorObject().getFrequencySwitchingState(), FrequencySwitchingState.class); }
    /**
     * i must be a valid position in the bean's state list, or the list's get fails.
     */
    public FrequencySwitchingState getFrequencySwitchingState(int i) { return part(getCastorObject().getFrequencySwitchingState().get(i)); }
    /**
     * -1 is the value this overload passes to addPart when no position is given.
     */
    public void addFrequencySwitchingState(FrequencySwitchingState v) { addPart(getCastorObject().getFrequencySwitchingState(), -1, v); }
    public boolean removeFrequencySwitchingState(FrequencySwitchingState v) { return removePart(getCastorObject().getFrequencySwitchingState(), v); }
    /**
     * Hands the whole array to setParts against the bean's list instead of adding the elements one
     * at a time.
     */
    public void setFrequencySwitchingState(FrequencySwitchingState[] v) { setParts(getCastorObject().getFrequencySwitchingState(), v); }
}
