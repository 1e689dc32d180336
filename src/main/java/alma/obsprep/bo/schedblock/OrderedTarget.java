package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.obsprep.bo.schedblock.data.OrderedTargetData;

/** A target in its place (one-based index) in an observing group. */
public class OrderedTarget extends OrderedTargetData {

    /**
     * All state and behavior live in the data superclass.
     */
    public OrderedTarget(OrderedTargetT t) {
        super(t);
    }
}
