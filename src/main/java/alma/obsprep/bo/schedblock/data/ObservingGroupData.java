/*
 * Holds an observing group in an ObservingGroupT bean. Its name and index are stored directly,
 * while its main target is kept only as a reference, resolved through Refs on every read. Ordered
 * targets are owned parts in an indexed list. As a composition child, the group detaches itself by
 * asking its parent SchedBlock to drop it.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

/** Accessors of {@link ObservingGroup} over its bean. */
public abstract class ObservingGroupData extends BusinessObject implements CompositionChild {

    protected ObservingGroupData(ObservingGroupT t) { super(t); }
    @Override public ObservingGroupT getCastorObject() { return (ObservingGroupT) super.getCastorObject(); }
    public static ObservingGroup createObservingGroup() { return initialised(new ObservingGroup(new ObservingGroupT())); }
    @Override public ObservingGroup deepCopy() { return (ObservingGroup) super.deepCopy(); }
    /**
     * Assumes the parent is a SchedBlock. Another parent type throws ClassCastException, and a
     * null parent throws NullPointerException.
     */
    @Override public void removeFromParent() { ((SchedBlock) getParent()).removeObservingGroup((ObservingGroup) this); }

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("ObservingGroup.name", old, v); }

    public int getIndex() { return getCastorObject().getIndex(); }
    public void setIndex(int v) { int old = getCastorObject().getIndex(); getCastorObject().setIndex(v); firePropertyChange("ObservingGroup.index", old, v); }

    /**
     * Resolves the stored reference on each call instead of keeping the object, so the result
     * follows whatever Refs.resolve finds for that reference now.
     */
    public Target getMainTarget() { return Refs.resolve(this, getCastorObject().getMainTargetRef(), Target.class); }
    /**
     * Stores only what Refs.id returns for the target, with no release or adopt, so the target is
     * referred to here and not owned; the old target is resolved before the overwrite so the event
     * can carry it.
     */
    public void setMainTarget(Target v) { Target old = getMainTarget(); getCastorObject().setMainTargetRef(Refs.id(this, v)); firePropertyChange("ObservingGroup.mainTarget", old, v); }

    public OrderedTarget[] getOrderedTarget() { return parts(getCastorObject().getOrderedTarget(), OrderedTarget.class); }
    public OrderedTarget getOrderedTarget(int i) { return part(getCastorObject().getOrderedTarget().get(i)); }
    public int getOrderedTargetCount() { return getCastorObject().getOrderedTarget().size(); }
    /**
     * -1 is the no-position value this overload gives addPart; the indexed overload passes the
     * caller's position.
     */
    public void addOrderedTarget(OrderedTarget v) { addPart(getCastorObject().getOrderedTarget(), -1, v); }
    public void addOrderedTarget(int i, OrderedTarget v) { addPart(getCastorObject().getOrderedTarget(), i, v); }
    public boolean removeOrderedTarget(OrderedTarget v) { return removePart(getCastorObject().getOrderedTarget(), v); }
    /**
     * Replaces the bean's list contents with the given array through setParts.
     */
    public void setOrderedTarget(OrderedTarget[] v) { setParts(getCastorObject().getOrderedTarget(), v); }
}
