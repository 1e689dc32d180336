/*
 * Groups the feedback computed for a proposal: an estimated total integration time and four
 * breakdowns, by time allocation, data rate, receiver and array. Each is a single sub-object with
 * the same three methods. get creates a default when none is stored and returns it. gettrue
 * returns the stored one or null. set releases the old part, stores the new part's bean, adopts it
 * and fires a "ProposalFeedback."-prefixed event.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayTimeBreakdown;
import alma.obsprep.bo.obsproposal.DataRateBreakdown;
import alma.obsprep.bo.obsproposal.ProposalFeedback;
import alma.obsprep.bo.obsproposal.ReceiverTimeBreakdown;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.valuetypes.Time;

/** Data layer of {@link ProposalFeedback}. */
public abstract class ProposalFeedbackData extends BusinessObject {

    protected ProposalFeedbackData(ProposalFeedbackT t) { super(t); }
    @Override public ProposalFeedbackT getCastorObject() { return (ProposalFeedbackT) super.getCastorObject(); }
    public static ProposalFeedback createProposalFeedback() { return initialised(new ProposalFeedback(new ProposalFeedbackT())); }

    /**
     * Because it creates and stores a Time on first call, reading an empty feedback fires an
     * estimatedTotalIntegrationTime event. Callers that only want to know whether a value exists
     * should use the gettrue method.
     */
    public Time getEstimatedTotalIntegrationTime() { if (gettrueEstimatedTotalIntegrationTime() == null) setEstimatedTotalIntegrationTime(Time.createTime()); return gettrueEstimatedTotalIntegrationTime(); }
    public Time gettrueEstimatedTotalIntegrationTime() { return part(getCastorObject().getEstimatedTotalIntegrationTime()); }
    /**
     * The old part is captured first, so the event reports both the replaced part and the new one.
     */
    public void setEstimatedTotalIntegrationTime(Time v) { Time old = gettrueEstimatedTotalIntegrationTime(); release(old); getCastorObject().setEstimatedTotalIntegrationTime(bean(v)); adopt(v); firePropertyChange("ProposalFeedback.estimatedTotalIntegrationTime", old, v); }

    /**
     * The default is built by TimeAllocationBreakdownData.createTimeAllocationBreakdown from a
     * fresh bound object, just as each breakdown getter below uses its own data class.
     */
    public TimeAllocationBreakdown getTimeAllocationBreakdown() { if (gettrueTimeAllocationBreakdown() == null) setTimeAllocationBreakdown(TimeAllocationBreakdownData.createTimeAllocationBreakdown()); return gettrueTimeAllocationBreakdown(); }
    public TimeAllocationBreakdown gettrueTimeAllocationBreakdown() { return part(getCastorObject().getTimeAllocationBreakdown()); }
    public void setTimeAllocationBreakdown(TimeAllocationBreakdown v) { TimeAllocationBreakdown old = gettrueTimeAllocationBreakdown(); release(old); getCastorObject().setTimeAllocationBreakdown(bean(v)); adopt(v); firePropertyChange("ProposalFeedback.timeAllocationBreakdown", old, v); }

    public DataRateBreakdown getDataRateBreakdown() { if (gettrueDataRateBreakdown() == null) setDataRateBreakdown(DataRateBreakdownData.createDataRateBreakdown()); return gettrueDataRateBreakdown(); }
    /**
     * Returns null when no data-rate breakdown has been stored, and never creates one.
     */
    public DataRateBreakdown gettrueDataRateBreakdown() { return part(getCastorObject().getDataRateBreakdown()); }
    public void setDataRateBreakdown(DataRateBreakdown v) { DataRateBreakdown old = gettrueDataRateBreakdown(); release(old); getCastorObject().setDataRateBreakdown(bean(v)); adopt(v); firePropertyChange("ProposalFeedback.dataRateBreakdown", old, v); }

    /**
     * Same lazy pattern; the default ReceiverTimeBreakdown comes from its data class's create
     * method.
     */
    public ReceiverTimeBreakdown getReceiverTimeBreakdown() { if (gettrueReceiverTimeBreakdown() == null) setReceiverTimeBreakdown(ReceiverTimeBreakdownData.createReceiverTimeBreakdown()); return gettrueReceiverTimeBreakdown(); }
    public ReceiverTimeBreakdown gettrueReceiverTimeBreakdown() { return part(getCastorObject().getReceiverTimeBreakdown()); }
    public void setReceiverTimeBreakdown(ReceiverTimeBreakdown v) { ReceiverTimeBreakdown old = gettrueReceiverTimeBreakdown(); release(old); getCastorObject().setReceiverTimeBreakdown(bean(v)); adopt(v); firePropertyChange("ProposalFeedback.receiverTimeBreakdown", old, v); }

    /**
     * Same lazy pattern; the default ArrayTimeBreakdown comes from its data class's create method.
     */
    public ArrayTimeBreakdown getArrayTimeBreakdown() { if (gettrueArrayTimeBreakdown() == null) setArrayTimeBreakdown(ArrayTimeBreakdownData.createArrayTimeBreakdown()); return gettrueArrayTimeBreakdown(); }
    public ArrayTimeBreakdown gettrueArrayTimeBreakdown() { return part(getCastorObject().getArrayTimeBreakdown()); }
    public void setArrayTimeBreakdown(ArrayTimeBreakdown v) { ArrayTimeBreakdown old = gettrueArrayTimeBreakdown(); release(old); getCastorObject().setArrayTimeBreakdown(bean(v)); adopt(v); firePropertyChange("ProposalFeedback.arrayTimeBreakdown", old, v); }
}
