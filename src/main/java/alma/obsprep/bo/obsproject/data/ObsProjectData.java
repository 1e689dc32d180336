/*
 * Wraps the ObsProjectT root document: project name, status, PI, code, version, priority, mode
 * flags, staff and review texts, a list of submission records, and two parts, the ObsProgram and
 * the ObsProposal. Each setter reads the old value, writes the binding and then fires
 * "ObsProject.<field>". Neither the program nor the proposal is created on read; both getters
 * return null when unset. A new project gets an entity ID in initAsNew. getReference turns that ID
 * and the version into an ObsProjectRefT, which ObsUnitSetData.setObsProject stores.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** Data of the project document: its proposal, its program and its status. */
public abstract class ObsProjectData extends BusinessObject {

    protected ObsProjectData(ObsProjectT t) { super(t); }
    @Override public ObsProjectT getCastorObject() { return (ObsProjectT) super.getCastorObject(); }
    public static ObsProject createObsProject() { return initialised(new ObsProject(new ObsProjectT())); }
    @Override public ObsProject deepCopy() { return (ObsProject) super.deepCopy(); }
    /**
     * super.initAsNew runs first, and then initEntityID gives the new project its entity ID, which
     * getReference later copies into references.
     */
    @Override protected void initAsNew() { super.initAsNew(); initEntityID(); }

    /**
     * These are the known status values, but setStatus accepts any string and does not check it
     * against this set.
     */
    public static final String STATUS_NEWPHASE1 = "NEWPHASE1";
    public static final String STATUS_PHASE1SUBMITTED = "PHASE1SUBMITTED";
    public static final String STATUS_NEWPHASE2 = "NEWPHASE2";
    public static final String STATUS_PHASE2SUBMITTED = "PHASE2SUBMITTED";
    public static final String STATUS_READY = "READY";
    public static final String STATUS_CANCELED = "CANCELED";
    public static final String STATUS_BROKEN = "BROKEN";
    public static final String STATUS_CSVREADY = "CSVREADY";
    public static final String STATUS_CSVSUSPENDED = "CSVSUSPENDED";
    public static final String STATUS_FULLYOBSERVED = "FULLYOBSERVED";
    public static final String STATUS_APPROVED = "APPROVED";
    public static final String STATUS_REJECTED = "REJECTED";
    public static final String STATUS_REPAIRED = "REPAIRED";

    public String getProjectName() { return getCastorObject().getProjectName(); }
    public void setProjectName(String v) { String old = getCastorObject().getProjectName(); getCastorObject().setProjectName(v); firePropertyChange("ObsProject.projectName", old, v); }

    /** @return the status, as the one string of its value (callers compare it with {@code ==}) */
    public String getStatus() { String s = getCastorObject().getStatus(); return s == null ? null : s.intern(); }
    /**
     * Stores v as given, with no interning and no check. getStatus interns the string when it is
     * read. The constants are string literals, which Java interns, so a stored "READY" read back
     * is == STATUS_READY.
     */
    public void setStatus(String v) { String old = getCastorObject().getStatus(); getCastorObject().setStatus(v); firePropertyChange("ObsProject.status", old, v); }

    /** @return the submissions of the project, one row each */
    public String[][] getSubmissionRecordTable() { return getCastorObject().getSubmissionRecord().stream().map(r -> new String[] {r}).toArray(String[][]::new); }
    /**
     * Empties the record list in place and fires with null as both the old and the new value,
     * because no copy of the removed records is kept.
     */
    public void clearSubmissionRecord() { getCastorObject().getSubmissionRecord().clear(); firePropertyChange("ObsProject.submissionRecord", null, null); }

    public String getPI() { return getCastorObject().getPI(); }
    public void setPI(String v) { String old = getCastorObject().getPI(); getCastorObject().setPI(v); firePropertyChange("ObsProject.PI", old, v); }

    public String getCode() { return getCastorObject().getCode(); }
    /**
     * Returns the same stored code as getCode, with no default created.
     */
    public String gettrueCode() { return getCastorObject().getCode(); }
    public void setCode(String v) { String old = getCastorObject().getCode(); getCastorObject().setCode(v); firePropertyChange("ObsProject.code", old, v); }

    public String getVersion() { return getCastorObject().getVersion(); }
    public void setVersion(String v) { String old = getCastorObject().getVersion(); getCastorObject().setVersion(v); firePropertyChange("ObsProject.version", old, v); }

    public String getAssignedPriority() { return getCastorObject().getAssignedPriority(); }
    public void setAssignedPriority(String v) { String old = getCastorObject().getAssignedPriority(); getCastorObject().setAssignedPriority(v); firePropertyChange("ObsProject.assignedPriority", old, v); }

    /**
     * Every flag getter in this class reads an unset value (null) as false. Every flag setter
     * reports the raw Boolean, possibly null, as the old value, so the first set fires with null
     * rather than false.
     */
    public boolean getIsCommissioning() { return Boolean.TRUE.equals(getCastorObject().getIsCommissioning()); }
    public void setIsCommissioning(boolean v) { Boolean old = getCastorObject().getIsCommissioning(); getCastorObject().setIsCommissioning(v); firePropertyChange("ObsProject.isCommissioning", old, v); }

    public boolean getIsDDT() { return Boolean.TRUE.equals(getCastorObject().getIsDDT()); }
    public void setIsDDT(boolean v) { Boolean old = getCastorObject().getIsDDT(); getCastorObject().setIsDDT(v); firePropertyChange("ObsProject.isDDT", old, v); }

    public boolean getIsCalibration() { return Boolean.TRUE.equals(getCastorObject().getIsCalibration()); }
    public void setIsCalibration(boolean v) { Boolean old = getCastorObject().getIsCalibration(); getCastorObject().setIsCalibration(v); firePropertyChange("ObsProject.isCalibration", old, v); }

    public boolean getManualMode() { return Boolean.TRUE.equals(getCastorObject().getManualMode()); }
    public void setManualMode(boolean v) { Boolean old = getCastorObject().getManualMode(); getCastorObject().setManualMode(v); firePropertyChange("ObsProject.manualMode", old, v); }

    public boolean getSimulationMode() { return Boolean.TRUE.equals(getCastorObject().getSimulationMode()); }
    public void setSimulationMode(boolean v) { Boolean old = getCastorObject().getSimulationMode(); getCastorObject().setSimulationMode(v); firePropertyChange("ObsProject.simulationMode", old, v); }

    public String getStaffProjectNote() { return getCastorObject().getStaffProjectNote(); }
    public void setStaffProjectNote(String v) { String old = getCastorObject().getStaffProjectNote(); getCastorObject().setStaffProjectNote(v); firePropertyChange("ObsProject.staffProjectNote", old, v); }

    public String getTaPhase2Comments() { return getCastorObject().getTaPhase2Comments(); }
    public void setTaPhase2Comments(String v) { String old = getCastorObject().getTaPhase2Comments(); getCastorObject().setTaPhase2Comments(v); firePropertyChange("ObsProject.taPhase2Comments", old, v); }

    public String getTaMainComments() { return getCastorObject().getTaMainComments(); }
    public void setTaMainComments(String v) { String old = getCastorObject().getTaMainComments(); getCastorObject().setTaMainComments(v); firePropertyChange("ObsProject.taMainComments", old, v); }

    public String getConsensusReport() { return getCastorObject().getConsensusReport(); }
    public void setConsensusReport(String v) { String old = getCastorObject().getConsensusReport(); getCastorObject().setConsensusReport(v); firePropertyChange("ObsProject.consensusReport", old, v); }

    /**
     * Returns null when no program is stored. Nothing is created here, unlike
     * ObsProgram.getObsPlan.
     */
    public ObsProgram getObsProgram() { return part(getCastorObject().getObsProgram()); }
    /**
     * Uses the same swap order as the other part setters: read the old part, release it, store the
     * bean of v, adopt v, then fire the event.
     */
    public void setObsProgram(ObsProgram v) { ObsProgram old = part(getCastorObject().getObsProgram()); release(old); getCastorObject().setObsProgram(bean(v)); adopt(v); firePropertyChange("ObsProject.obsProgram", old, v); }

    /** @return the proposal of this project, or null */
    public ObsProposal getObsProposal() throws UnknownEntityException {
        // The body only calls part, but the method is declared to throw UnknownEntityException, so
        // every caller must handle it.
        return part(getCastorObject().getObsProposal());
    }

    public void setObsProposal(ObsProposal v) {
        // The old proposal is read before the overwrite, so it can be released and still be
        // reported as the event's old value.
        ObsProposal old = part(getCastorObject().getObsProposal());
        release(old);
        getCastorObject().setObsProposal(bean(v));
        adopt(v);
        firePropertyChange("ObsProject.obsProposal", old, v);
    }

    /** @return a reference to this project document */
    public ObsProjectRefT getReference() {
        // A new reference object is built on every call. A reference taken before a later
        // setVersion keeps the earlier version string, because the version is copied at this
        // point.
        ObsProjectRefT ref = new ObsProjectRefT();
        ref.setEntityId(getEntityID());
        // The type name is the fixed string "ObsProject" for every reference made here.
        ref.setEntityTypeName("ObsProject");
        ref.setDocumentVersion(getVersion());
        return ref;
    }
}
