/*
 * Binds one beam switching state to its bean and exposes two parts, a position Angle and a
 * transition Time. Each part has a lazy getter that creates, stores and returns a default on first
 * read, and a gettrue reader that returns null when unset. Each setter releases the old part,
 * writes the new bean, adopts the new part and fires a BeamSwitchingState change event.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BeamSwitchingStateT;
import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.obsprep.bo.schedblock.BeamSwitchingState;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/** Accessors of {@link BeamSwitchingState} over its bean. */
public abstract class BeamSwitchingStateData extends AbstractSwitchingState {

    protected BeamSwitchingStateData(BeamSwitchingStateT t) { super(t); }
    @Override public BeamSwitchingStateT getCastorObject() { return (BeamSwitchingStateT) super.getCastorObject(); }
    public static BeamSwitchingState createBeamSwitchingState() { return initialised(new BeamSwitchingState(new BeamSwitchingStateT())); }
    @Override public BeamSwitchingState deepCopy() { return (BeamSwitchingState) super.deepCopy(); }

    /**
     * Calling this on an unset position changes the bean and fires a position event; use
     * gettruePosition to test for absence without that side effect.
     */
    public Angle getPosition() { if (gettruePosition() == null) setPosition(Angle.createAngle()); return gettruePosition(); }
    public Angle gettruePosition() { return part(getCastorObject().getPosition()); }
    public void setPosition(Angle v) { Angle old = gettruePosition(); release(old); getCastorObject().setPosition(bean(v)); adopt(v); firePropertyChange("BeamSwitchingState.position", old, v); }

    /**
     * The transition behaves the same way: it is created with Time.createTime() on the first read
     * when absent.
     */
    public Time getTransition() { if (gettrueTransition() == null) setTransition(Time.createTime()); return gettrueTransition(); }
    public Time gettrueTransition() { return part(getCastorObject().getTransition()); }
    public void setTransition(Time v) { Time old = gettrueTransition(); release(old); getCastorObject().setTransition(bean(v)); adopt(v); firePropertyChange("BeamSwitchingState.transition", old, v); }
}
