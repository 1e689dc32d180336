package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.entity.xmlbinding.valuetypes.TimeT;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the feedback computed for a proposal (times, data rates, allocation). */
@Getter
@Setter
public class ProposalFeedbackT extends CastorObject {
    /**
     * Every part starts null and stays null until set, so readers must handle any breakdown being
     * absent.
     */
    private TimeT estimatedTotalIntegrationTime;
    private TimeAllocationBreakdownT timeAllocationBreakdown;
    private DataRateBreakdownT dataRateBreakdown;
    private ReceiverTimeBreakdownT receiverTimeBreakdown;
    private ArrayTimeBreakdownT arrayTimeBreakdown;
}
