/*
 * Records whether a proposal is joint and, if so, its role and its partner observatories, keeping
 * the partners as an ordered list of sub-objects in the bound XML object. Scalar setters fire
 * "JointProposal."-prefixed events, while partner list changes go through addPart and clearParts
 * and fire no event in this layer.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.JointProposalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;

/** Data layer of {@link JointProposal}. */
public abstract class JointProposalData extends BusinessObject {

    /**
     * Values for jointProposalType; setJointProposalType stores any string without checking it
     * against these two.
     */
    public static final String JOINTPROPOSALTYPE_MAIN = "MAIN";
    public static final String JOINTPROPOSALTYPE_PARTNER = "PARTNER";

    protected JointProposalData(JointProposalT t) { super(t); }
    @Override public JointProposalT getCastorObject() { return (JointProposalT) super.getCastorObject(); }
    public static JointProposal createJointProposal() { return initialised(new JointProposal(new JointProposalT())); }

    /**
     * The bound object names this flag isJointProposal, so the getter maps the get-style name onto
     * it.
     */
    public boolean getIsJointProposal() { return getCastorObject().isJointProposal(); }
    public void setIsJointProposal(boolean v) { boolean old = getIsJointProposal(); getCastorObject().setJointProposal(v); firePropertyChange("JointProposal.isJointProposal", old, v); }
    public String getJointProposalType() { return getCastorObject().getJointProposalType(); }
    public void setJointProposalType(String v) { String old = getJointProposalType(); getCastorObject().setJointProposalType(v); firePropertyChange("JointProposal.jointProposalType", old, v); }

    public JointProposalPartner[] getJointProposalPartner() { return parts(getCastorObject().getJointProposalPartner(), JointProposalPartner.class); }
    /**
     * Reads one partner by position; an index outside 0 to size minus 1 fails in the list's get
     * before any wrapping happens.
     */
    public JointProposalPartner getJointProposalPartner(int i) { return part(getCastorObject().getJointProposalPartner().get(i)); }
    public void addJointProposalPartner(JointProposalPartner p) { addPart(getCastorObject().getJointProposalPartner(), -1, p); }
    public void clearJointProposalPartner() { clearParts(getCastorObject().getJointProposalPartner()); }
}
