/*
 * Records whether a proposal is joint and, if so, whether it is the main or a partner side. New
 * instances are not joint but default to the main type, so the type alone does not show that a
 * proposal is joint.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.JointProposalT;
import alma.obsprep.bo.obsproposal.data.JointProposalData;

public class JointProposal 
    extends JointProposalData
{
    public JointProposal(JointProposalT xmlData) {
        super(xmlData);
    }
    
    @Override
    public void initAsNew() {
        super.initAsNew();
        
        setIsJointProposal(false);
        setJointProposalType(JOINTPROPOSALTYPE_MAIN);
    }
    
    public boolean isMainJointProposal() {
        // Both tests require the joint flag, so with the flag off both return false whatever the
        // type.
        return (this.getIsJointProposal() && this.getJointProposalType().equals(JOINTPROPOSALTYPE_MAIN));
    }

    public boolean isPartnerJointProposal() {
        return (this.getIsJointProposal() && this.getJointProposalType().equals(JOINTPROPOSALTYPE_PARTNER));
    }

}
