/*
 * Wraps the root of a proposal document: its text, type, category, keywords, flags, the people
 * involved, joint-proposal data, feedback, attached documents and science goals, all stored in the
 * bound XML object. Simple setters read the old value, write the bound object and fire an
 * "ObsProposal."-prefixed event. Single sub-objects follow a get/gettrue/set pattern in which get
 * makes a default on first read, and lists go through the inherited part helpers. The owning
 * project is kept only as its entity ID and is resolved on demand by getObsProject.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ObsProposalRefT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsattachment.data.ObsAttachmentData;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.ProposalFeedback;

import java.util.Arrays;

/** Data layer of {@link ObsProposal}, the root of a proposal document. */
public abstract class ObsProposalData extends BusinessObject implements ObsPhase {

    protected ObsProposalData(alma.entity.xmlbinding.obsproposal.ObsProposal t) { super(t); }
    @Override public alma.entity.xmlbinding.obsproposal.ObsProposal getCastorObject() { return (alma.entity.xmlbinding.obsproposal.ObsProposal) super.getCastorObject(); }
    public static ObsProposal createObsProposal() { return initialised(new ObsProposal(new alma.entity.xmlbinding.obsproposal.ObsProposal())); }
    @Override public ObsProposal deepCopy() { return (ObsProposal) super.deepCopy(); }

    @Override
    protected void initAsNew() {
        // super.initAsNew runs first; then the proposal gets its own entity ID, which getReference
        // copies into each reference it builds.
        super.initAsNew();
        initEntityID();
    }

    /** @return a new reference to this proposal */
    public ObsProposalRefT getReference() {
        // A new reference is built on every call and carries only this proposal's entity ID and
        // the fixed type name "ObsProposal".
        ObsProposalRefT ref = new ObsProposalRefT();
        ref.setEntityId(getEntityID());
        ref.setEntityTypeName("ObsProposal");
        return ref;
    }

    /**
     * @return the project holding this proposal, or null if the proposal belongs to none
     * @throws UnknownEntityException if the proposal names a project that is not loaded with it
     */
    public ObsProject getObsProject() throws UnknownEntityException {
        // There are three outcomes. A found project is returned. No project and no stored
        // reference returns null. No project while a reference string is stored throws, with that
        // reference in the message.
        ObsProject project = findProject();
        if (project == null && getCastorObject().getObsProjectRef() != null) {
            throw new UnknownEntityException("ObsProject " + getCastorObject().getObsProjectRef() + " is not loaded");
        }
        return project;
    }

    public void setObsProject(ObsProject v) {
        // The event carries the old and new entity-ID strings rather than project objects, and
        // passing null clears the link.
        String old = getCastorObject().getObsProjectRef();
        getCastorObject().setObsProjectRef(v == null ? null : v.getEntityID());
        firePropertyChange("ObsProposal.obsProject", old, getCastorObject().getObsProjectRef());
    }

    public String getCycle() { return getCastorObject().getCycle(); }
    public void setCycle(String v) { String old = getCycle(); getCastorObject().setCycle(v); firePropertyChange("ObsProposal.cycle", old, v); }
    public String getProposalTypeString() { return getCastorObject().getProposalTypeString(); }
    public void setProposalTypeString(String v) { String old = getCastorObject().getProposalTypeString(); getCastorObject().setProposalTypeString(v); firePropertyChange("ObsProposal.proposalTypeString", old, v); }

    /** @return the policy code of the proposal type (e.g. "S", "L", "T"), or null if the type is not set */
    public String getProposalTypeCode() {
        // Null and blank types both give null without consulting the policies. Otherwise the
        // trimmed type is looked up, so "  X  " and "X" give the same code.
        String type = getProposalTypeString();
        return type == null || type.trim().isEmpty() ? null
                : AlmaPolicies.getInstance().getCodeForProposalType(type.trim());
    }

    public String getScientificCategory() { return getCastorObject().getScientificCategory(); }
    public void setScientificCategory(String v) { String old = getScientificCategory(); getCastorObject().setScientificCategory(v); firePropertyChange("ObsProposal.scientificCategory", old, v); }
    public String getAbstractText() { return getCastorObject().getAbstractText(); }
    public void setAbstractText(String v) { String old = getAbstractText(); getCastorObject().setAbstractText(v); firePropertyChange("ObsProposal.abstractText", old, v); }
    public String getDuplicateObservations() { return getCastorObject().getDuplicateObservations(); }
    public void setDuplicateObservations(String v) { String old = getDuplicateObservations(); getCastorObject().setDuplicateObservations(v); firePropertyChange("ObsProposal.duplicateObservations", old, v); }

    /**
     * toArray returns a new array, so editing the result does not change the stored keywords.
     */
    public String[] getKeyword() { return getCastorObject().getKeyword().toArray(new String[0]); }
    /**
     * The old keywords are copied into an array before the list is cleared, so the event can still
     * report them. v must not be null.
     */
    public void setKeyword(String[] v) { String[] old = getKeyword(); getCastorObject().getKeyword().clear(); getCastorObject().getKeyword().addAll(Arrays.asList(v)); firePropertyChange("ObsProposal.keyword", old, v); }

    public void setAttentionFlag(boolean v) { boolean old = getCastorObject().isAttentionFlag(); getCastorObject().setAttentionFlag(v); firePropertyChange("ObsProposal.attentionFlag", old, v); }
    /**
     * Each add fires an event whose old value is null and whose new value is the reason just
     * added.
     */
    public void addAttentionReason(String v) { getCastorObject().getAttentionReason().add(v); firePropertyChange("ObsProposal.attentionReason", null, v); }
    /**
     * Passes null as both the old and the new value, so the event tells listeners only that the
     * reason list changed.
     */
    public void clearAttentionReason() { getCastorObject().getAttentionReason().clear(); firePropertyChange("ObsProposal.attentionReason", null, null); }

    /**
     * The old value is read as a Boolean and can be null when continuation was never stored; the
     * new one is boxed from the primitive.
     */
    public void setContinuation(boolean v) { Boolean old = getCastorObject().getContinuation(); getCastorObject().setContinuation(v); firePropertyChange("ObsProposal.continuation", old, v); }
    /**
     * An unset student flag reads as false, because only Boolean.TRUE counts.
     */
    public boolean getStudentProject() { return Boolean.TRUE.equals(getCastorObject().getStudentProject()); }
    public boolean getSchedulingFeasibility() { return getCastorObject().isSchedulingFeasibility(); }
    /**
     * The event's old value is the raw stored Boolean, so it can be null even though
     * getStudentProject would report false.
     */
    public void setStudentProject(boolean v) { Boolean old = getCastorObject().getStudentProject(); getCastorObject().setStudentProject(v); firePropertyChange("ObsProposal.studentProject", old, v); }
    public void setSchedulingFeasibility(boolean v) { boolean old = getCastorObject().isSchedulingFeasibility(); getCastorObject().setSchedulingFeasibility(v); firePropertyChange("ObsProposal.schedulingFeasibility", old, v); }

    /**
     * Never returns null. A missing principal investigator is created empty and stored through the
     * setter, which fires a principalInvestigator event during what looks like a read. The
     * reviewer, joint proposal, feedback and documents getters below behave the same way.
     */
    public Investigator getPrincipalInvestigator() { if (gettruePrincipalInvestigator() == null) setPrincipalInvestigator(InvestigatorData.createInvestigator()); return gettruePrincipalInvestigator(); }
    public Investigator gettruePrincipalInvestigator() { return part(getCastorObject().getPrincipalInvestigator()); }
    public void setPrincipalInvestigator(Investigator v) { Investigator old = gettruePrincipalInvestigator(); release(old); getCastorObject().setPrincipalInvestigator(bean(v)); adopt(v); firePropertyChange("ObsProposal.principalInvestigator", old, v); }

    public Investigator[] getCoPrincipalInvestigator() { return parts(getCastorObject().getCoPrincipalInvestigator(), Investigator.class); }
    /**
     * Replaces the whole co-PI list through setParts, and no property event is fired in this
     * layer.
     */
    public void setCoPrincipalInvestigator(Investigator[] v) { setParts(getCastorObject().getCoPrincipalInvestigator(), v); }
    public Investigator[] getCoInvestigator() { return parts(getCastorObject().getCoInvestigator(), Investigator.class); }
    public void setCoInvestigator(Investigator[] v) { setParts(getCastorObject().getCoInvestigator(), v); }

    public Investigator getReviewer() { if (gettrueReviewer() == null) setReviewer(InvestigatorData.createInvestigator()); return gettrueReviewer(); }
    public Investigator gettrueReviewer() { return part(getCastorObject().getReviewer()); }
    public void setReviewer(Investigator v) { Investigator old = gettrueReviewer(); release(old); getCastorObject().setReviewer(bean(v)); adopt(v); firePropertyChange("ObsProposal.reviewer", old, v); }

    /**
     * Unlike the PI and reviewer, the mentor has no creating getter, so a proposal without a
     * mentor reads null here.
     */
    public Investigator gettrueMentor() { return part(getCastorObject().getMentor()); }
    public void setMentor(Investigator v) { Investigator old = gettrueMentor(); release(old); getCastorObject().setMentor(bean(v)); adopt(v); firePropertyChange("ObsProposal.mentor", old, v); }

    public JointProposal getJointProposal() { if (gettrueJointProposal() == null) setJointProposal(JointProposalData.createJointProposal()); return gettrueJointProposal(); }
    public JointProposal gettrueJointProposal() { return part(getCastorObject().getJointProposal()); }
    public void setJointProposal(JointProposal v) { JointProposal old = gettrueJointProposal(); release(old); getCastorObject().setJointProposal(bean(v)); adopt(v); firePropertyChange("ObsProposal.jointProposal", old, v); }

    public ProposalFeedback getProposalFeedback() { if (gettrueProposalFeedback() == null) setProposalFeedback(ProposalFeedbackData.createProposalFeedback()); return gettrueProposalFeedback(); }
    public ProposalFeedback gettrueProposalFeedback() { return part(getCastorObject().getProposalFeedback()); }
    public void setProposalFeedback(ProposalFeedback v) { ProposalFeedback old = gettrueProposalFeedback(); release(old); getCastorObject().setProposalFeedback(bean(v)); adopt(v); firePropertyChange("ObsProposal.proposalFeedback", old, v); }

    /** @return the attached documents, made on first use */
    public ObsAttachment getDocuments() throws UnknownEntityException { if (gettrueDocuments() == null) setDocuments(ObsAttachmentData.createObsAttachment()); return gettrueDocuments(); }
    public ObsAttachment gettrueDocuments() { return part(getCastorObject().getDocuments()); }
    public void setDocuments(ObsAttachment v) { ObsAttachment old = gettrueDocuments(); release(old); getCastorObject().setDocuments(bean(v)); adopt(v); firePropertyChange("ObsProposal.documents", old, v); }

    public AbstractScienceGoal[] getAbstractScienceGoal() { return parts(getCastorObject().getAbstractScienceGoal(), AbstractScienceGoal.class); }
    /**
     * Reads the same stored list as getAbstractScienceGoal, but asks parts for a ScienceGoal
     * array.
     */
    public ScienceGoal[] getAbstractScienceGoalScienceGoal() { return parts(getCastorObject().getAbstractScienceGoal(), ScienceGoal.class); }
    /**
     * Counts the stored goals directly, without wrapping them as business objects.
     */
    public int getAbstractScienceGoalCount() { return getCastorObject().getAbstractScienceGoal().size(); }
    public void addAbstractScienceGoal(AbstractScienceGoal g) { addPart(getCastorObject().getAbstractScienceGoal(), -1, g); }
    /**
     * Returns removePart's result, so callers can tell whether the goal was in the list.
     */
    public boolean removeAbstractScienceGoal(AbstractScienceGoal g) { return removePart(getCastorObject().getAbstractScienceGoal(), g); }
    public void clearAbstractScienceGoal() { clearParts(getCastorObject().getAbstractScienceGoal()); }
}
