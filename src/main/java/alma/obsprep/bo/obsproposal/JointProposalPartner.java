/*
 * Describes one partner of a joint proposal with its requested time, project code,
 * main-observatory flag and justification.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.JointProposalPartnerT;
import alma.obsprep.bo.obsproposal.data.JointProposalPartnerData;
import alma.valuetypes.Time;

public class JointProposalPartner 
    extends JointProposalPartnerData
{
    public JointProposalPartner(JointProposalPartnerT xmlData) {
        super(xmlData);
    }
    
    @Override
    public void initAsNew() {
        super.initAsNew();
        
        // New partners start with zero hours requested, the placeholder code N/A, no
        // main-observatory flag and an empty justification.
        this.setRequestedTime(Time.createTime(0, Time.UNIT_H));
        this.setProjectCode("N/A");
        this.setIsMainObservatory(false);
        this.setJustification("");
    }
    
    @Override
    public String toString() {
        // Fixed text that shows none of the fields.
        return "JointProposalPartner()";
    }
}
