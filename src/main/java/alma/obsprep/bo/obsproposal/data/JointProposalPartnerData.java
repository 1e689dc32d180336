/*
 * Describes one partner observatory of a joint proposal: its name, whether it is the main one, its
 * project code, a justification and the time requested there. String and flag setters fire
 * "JointProposalPartner."-prefixed events, and the requested time is a Time sub-object made on
 * first read.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.JointProposalPartnerT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.valuetypes.Time;

/** Data layer of {@link JointProposalPartner}. */
public abstract class JointProposalPartnerData extends BusinessObject {

    protected JointProposalPartnerData(JointProposalPartnerT t) { super(t); }
    @Override public JointProposalPartnerT getCastorObject() { return (JointProposalPartnerT) super.getCastorObject(); }
    public static JointProposalPartner createJointProposalPartner() { return initialised(new JointProposalPartner(new JointProposalPartnerT())); }

    public String getObservatory() { return getCastorObject().getObservatory(); }
    public void setObservatory(String v) { String old = getObservatory(); getCastorObject().setObservatory(v); firePropertyChange("JointProposalPartner.observatory", old, v); }
    public boolean getIsMainObservatory() { return getCastorObject().isMainObservatory(); }
    public void setIsMainObservatory(boolean v) { boolean old = getIsMainObservatory(); getCastorObject().setMainObservatory(v); firePropertyChange("JointProposalPartner.isMainObservatory", old, v); }
    public String getProjectCode() { return getCastorObject().getProjectCode(); }
    public void setProjectCode(String v) { String old = getProjectCode(); getCastorObject().setProjectCode(v); firePropertyChange("JointProposalPartner.projectCode", old, v); }
    public String getJustification() { return getCastorObject().getJustification(); }
    public void setJustification(String v) { String old = getJustification(); getCastorObject().setJustification(v); firePropertyChange("JointProposalPartner.justification", old, v); }
    /**
     * Never returns null. When no time is stored, it creates an empty one and stores it through
     * setRequestedTime, so this read also fires a requestedTime change event. Use
     * gettrueRequestedTime to test for absence without creating anything.
     */
    public Time getRequestedTime() { if (gettrueRequestedTime() == null) setRequestedTime(Time.createTime()); return gettrueRequestedTime(); }
    public Time gettrueRequestedTime() { return part(getCastorObject().getRequestedTime()); }
    /**
     * Captures the old part before release so the event can report both the old and the new value.
     * The new part's bean goes into the bound object before adopt is called on it.
     */
    public void setRequestedTime(Time v) { Time old = gettrueRequestedTime(); release(old); getCastorObject().setRequestedTime(bean(v)); adopt(v); firePropertyChange("JointProposalPartner.requestedTime", old, v); }
}
