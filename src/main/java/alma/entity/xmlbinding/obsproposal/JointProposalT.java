package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the joint-proposal settings of a proposal. */
@Getter
@Setter
public class JointProposalT extends CastorObject {
    /**
     * Lombok generates isJointProposal() and setJointProposal() for this primitive field, which
     * reads false when unset.
     */
    private boolean isJointProposal;
    private String jointProposalType;
    private List<JointProposalPartnerT> jointProposalPartner = new ArrayList<>();
}
