package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.List;

/**
 * What the joint proposal page of a summary shows: the proposal's banner and the partner
 * observatories with the time asked of each.
 */
public class JointProposalSummaryParameters extends ProposalSummaryParameters {

    /**
     * Empty until collectInfo runs.
     */
    List<JointProposalPartner> partners = List.of();
    boolean isPartnerProposal;

    public JointProposalSummaryParameters(ObsProposal obsProposal) {
        super(obsProposal);
    }

    @Override
    public BusinessObject getUserObject() {
        // The page's object is the joint proposal, not the proposal.
        return obsProposal.getJointProposal();
    }

    @Override
    public void collectInfo() throws UnknownEntityException {
        collectBannerInfo();
        JointProposal jp = obsProposal.getJointProposal();
        isPartnerProposal = jp.isPartnerJointProposal();
        // Held in an unmodifiable list. A null partner makes List.of throw.
        partners = List.of(jp.getJointProposalPartner());
    }
}
