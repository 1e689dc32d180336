/*
 * Holds one entry of a group's target ordering in an OrderedTargetT bean: an index, plus a target
 * kept as a reference that Refs resolves on each read.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;

/** Accessors of {@link OrderedTarget} over its bean. */
public abstract class OrderedTargetData extends BusinessObject {

    protected OrderedTargetData(OrderedTargetT t) { super(t); }
    @Override public OrderedTargetT getCastorObject() { return (OrderedTargetT) super.getCastorObject(); }
    public static OrderedTarget createOrderedTarget() { return initialised(new OrderedTarget(new OrderedTargetT())); }
    @Override public OrderedTarget deepCopy() { return (OrderedTarget) super.deepCopy(); }

    /**
     * The index is stored as given, with no check against the other entries, so duplicates or gaps
     * are possible.
     */
    public int getIndex() { return getCastorObject().getIndex(); }
    public void setIndex(int v) { int old = getCastorObject().getIndex(); getCastorObject().setIndex(v); firePropertyChange("OrderedTarget.index", old, v); }

    public Target getTarget() { return Refs.resolve(this, getCastorObject().getTargetRef(), Target.class); }
    /**
     * Only the id from Refs.id is stored, so the target is not owned by this entry; the old target
     * is resolved first so the event reports it.
     */
    public void setTarget(Target v) { Target old = getTarget(); getCastorObject().setTargetRef(Refs.id(this, v)); firePropertyChange("OrderedTarget.target", old, v); }
}
