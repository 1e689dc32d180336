/*
 * Holds one frequency switching state in a FrequencySwitchingStateT bean. Its single field, the
 * offset, is a Frequency part that the getter creates on first read and the setter swaps through
 * release and adopt before reporting the change.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FrequencySwitchingStateT;
import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.obsprep.bo.schedblock.FrequencySwitchingState;
import alma.valuetypes.Frequency;

/** Accessors of {@link FrequencySwitchingState} over its bean. */
public abstract class FrequencySwitchingStateData extends AbstractSwitchingState {

    protected FrequencySwitchingStateData(FrequencySwitchingStateT t) { super(t); }
    @Override public FrequencySwitchingStateT getCastorObject() { return (FrequencySwitchingStateT) super.getCastorObject(); }
    public static FrequencySwitchingState createFrequencySwitchingState() { return initialised(new FrequencySwitchingState(new FrequencySwitchingStateT())); }
    @Override public FrequencySwitchingState deepCopy() { return (FrequencySwitchingState) super.deepCopy(); }

    /**
     * With no offset stored, a read creates a default Frequency and stores it through setOffset,
     * which also fires "FrequencySwitchingState.offset"; gettrueOffset reads without that side
     * effect.
     */
    public Frequency getOffset() { if (gettrueOffset() == null) setOffset(Frequency.createFrequency()); return gettrueOffset(); }
    public Frequency gettrueOffset() { return part(getCastorObject().getOffset()); }
    public void setOffset(Frequency v) { Frequency old = gettrueOffset(); release(old); getCastorObject().setOffset(bean(v)); adopt(v); firePropertyChange("FrequencySwitchingState.offset", old, v); }
}
