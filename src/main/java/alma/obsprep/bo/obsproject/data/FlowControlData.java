/*
 * Wraps a FlowControlT that has no properties of its own in this class. It offers only the typed
 * binding accessor, a factory that runs a new instance through initialised, and a typed deep copy.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.FlowControlT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.FlowControl;

/** Data of the flow control of an ObsUnitSet. */
public abstract class FlowControlData extends BusinessObject {

    protected FlowControlData(FlowControlT t) { super(t); }
    @Override public FlowControlT getCastorObject() { return (FlowControlT) super.getCastorObject(); }
    public static FlowControl createFlowControl() { return initialised(new FlowControl(new FlowControlT())); }
    @Override public FlowControl deepCopy() { return (FlowControl) super.deepCopy(); }
}
