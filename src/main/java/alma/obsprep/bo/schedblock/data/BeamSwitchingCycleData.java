/*
 * Binds a beam switching cycle to its bean and manages its ordered list of beam switching states,
 * along with a mode string that can be set. All state access goes through the list held in the
 * bean, so reads by index, adds, removals and whole-list replacement act on that same backing
 * list.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BeamSwitchingCycleT;
import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.obsprep.bo.schedblock.BeamSwitchingCycle;
import alma.obsprep.bo.schedblock.BeamSwitchingState;

/** Accessors of {@link BeamSwitchingCycle} over its bean. */
public abstract class BeamSwitchingCycleData extends AbstractSwitchingCycle {

    protected BeamSwitchingCycleData(BeamSwitchingCycleT t) { super(t); }
    @Override public BeamSwitchingCycleT getCastorObject() { return (BeamSwitchingCycleT) super.getCastorObject(); }
    public static BeamSwitchingCycle createBeamSwitchingCycle() { return initialised(new BeamSwitchingCycle(new BeamSwitchingCycleT())); }
    @Override public BeamSwitchingCycle deepCopy() { return (BeamSwitchingCycle) super.deepCopy(); }

    /**
     * The only named mode value; setMode stores any string it is given and fires
     * BeamSwitchingCycle.mode.
     */
    public static final String MODE_STEPS = "STEPS";
    public void setMode(String v) { String old = getCastorObject().getMode(); getCastorObject().setMode(v); firePropertyChange("BeamSwitchingCycle.mode", old, v); }

    /**
     * Returns the states as an array built from the bean's list, typed by
     * BeamSwitchingState.class.
     */
    public BeamSwitchingState[] getBeamSwitchingState() { return parts(getCastorObject().getBeamSwitchingState(), BeamSwitchingState.class); }
    /**
     * i must lie within the current number of states, or the list's get throws.
     */
    public BeamSwitchingState getBeamSwitchingState(int i) { return part(getCastorObject().getBeamSwitchingState().get(i)); }
    public void addBeamSwitchingState(BeamSwitchingState v) { addPart(getCastorObject().getBeamSwitchingState(), -1, v); }
    public boolean removeBeamSwitchingState(BeamSwitchingState v) { return removePart(getCastorObject().getBeamSwitchingState(), v); }
    /**
     * Replaces the list contents as a whole through setParts, rather than by calling
     * addBeamSwitchingState once per state.
     */
    public void setBeamSwitchingState(BeamSwitchingState[] v) { setParts(getCastorObject().getBeamSwitchingState(), v); }
}
