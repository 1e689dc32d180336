/*
 * Holds one person's contact and affiliation details for a proposal. Each setter reads the old
 * value first, writes the bound object, then fires an "Investigator."-prefixed property-change
 * event with the old and new values. The ALLOWEDEXEC_ constants repeat the six strings of the
 * NAME_ constants in ExecutiveFractionData, and setAssociatedExec does not check its argument
 * against them.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.Investigator;

/** Data layer of {@link Investigator}. */
public abstract class InvestigatorData extends BusinessObject {

    public static final String ALLOWEDEXEC_EU = "EU";
    public static final String ALLOWEDEXEC_NA = "NA";
    public static final String ALLOWEDEXEC_EA = "EA";
    public static final String ALLOWEDEXEC_CL = "CL";
    public static final String ALLOWEDEXEC_NA_EA = "NA_EA";
    public static final String ALLOWEDEXEC_OTHER = "OTHER";

    protected InvestigatorData(InvestigatorT t) { super(t); }
    @Override public InvestigatorT getCastorObject() { return (InvestigatorT) super.getCastorObject(); }
    public static Investigator createInvestigator() { return initialised(new Investigator(new InvestigatorT())); }
    /**
     * Narrows the inherited deep copy to Investigator, so copying an investigator needs no cast at
     * the call site.
     */
    @Override public Investigator deepCopy() { return (Investigator) super.deepCopy(); }

    public String getFullName() { return getCastorObject().getFullName(); }
    public void setFullName(String v) { String old = getFullName(); getCastorObject().setFullName(v); firePropertyChange("Investigator.fullName", old, v); }
    public String getEMail() { return getCastorObject().getEMail(); }
    public void setEMail(String v) { String old = getEMail(); getCastorObject().setEMail(v); firePropertyChange("Investigator.eMail", old, v); }
    public String getOrganisation() { return getCastorObject().getOrganisation(); }
    public void setOrganisation(String v) { String old = getOrganisation(); getCastorObject().setOrganisation(v); firePropertyChange("Investigator.organisation", old, v); }
    public String getUserId() { return getCastorObject().getUserId(); }
    public void setUserId(String v) { String old = getUserId(); getCastorObject().setUserId(v); firePropertyChange("Investigator.userId", old, v); }
    public String getAssociatedExec() { return getCastorObject().getAssociatedExec(); }
    public void setAssociatedExec(String v) { String old = getAssociatedExec(); getCastorObject().setAssociatedExec(v); firePropertyChange("Investigator.associatedExec", old, v); }
    /** @return whether the investigator has a doctoral degree, null if not told */
    public Boolean getHasPhD() { return getCastorObject().getHasPhD(); }
    /**
     * The old value passed to the event can be null when no PhD flag was stored, because the
     * property is a boxed Boolean rather than a primitive.
     */
    public void setHasPhD(Boolean v) { Boolean old = getHasPhD(); getCastorObject().setHasPhD(v); firePropertyChange("Investigator.hasPhD", old, v); }
    /**
     * Telephone and mobile have getters only in this layer, so nothing here fires an event for
     * them and they cannot be changed through it.
     */
    public String getTelephone() { return getCastorObject().getTelephone(); }
    public String getMobile() { return getCastorObject().getMobile(); }
}
