package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.entity.xmlbinding.valuetypes.TimeT;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of a partner observatory of a joint proposal. */
@Getter
@Setter
public class JointProposalPartnerT extends CastorObject {
    /**
     * Starts as an empty string, not null.
     */
    private String observatory = "";
    /**
     * Primitive boolean with an is prefix, so Lombok generates isMainObservatory() and
     * setMainObservatory().
     */
    private boolean isMainObservatory;
    private String projectCode;
    private TimeT requestedTime;
    private String justification;
}
