/*
 * Wraps an ObsUnitSetT, a node in the plan tree. It holds nested ObsUnitSets and SchedBlocks as
 * part lists, data processing and flow control parts that are created on first read, a science
 * processing script, an OUS status string, and a reference to its project. The project link is
 * stored as an ObsProjectRefT rather than a part, and getObsProject checks it against the project
 * that findProject locates. As a CompositionChild, the set removes itself from its parent
 * ObsUnitSet.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.FlowControl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

/** Data of an ObsUnitSet: nested ObsUnitSets, scheduling blocks and the project they belong to. */
public abstract class ObsUnitSetData extends ObsUnit implements CompositionChild {

    protected ObsUnitSetData(ObsUnitSetT t) { super(t); }
    @Override public ObsUnitSetT getCastorObject() { return (ObsUnitSetT) super.getCastorObject(); }
    public static ObsUnitSet createObsUnitSet() { return initialised(new ObsUnitSet(new ObsUnitSetT())); }
    @Override public ObsUnitSet deepCopy() { return (ObsUnitSet) super.deepCopy(); }
    /**
     * Requires the parent to be an ObsUnitSet; with any other parent the cast throws
     * ClassCastException before anything is removed.
     */
    @Override public void removeFromParent() { ((ObsUnitSet) getParent()).removeObsUnitSet((ObsUnitSet) this); }

    public ObsUnitSet[] getObsUnitSet() { return parts(getCastorObject().getObsUnitSet(), ObsUnitSet.class); }
    public ObsUnitSet getObsUnitSet(int i) { return part(getCastorObject().getObsUnitSet().get(i)); }
    public int getObsUnitSetCount() { return getCastorObject().getObsUnitSet().size(); }
    /**
     * Appends by passing the current count as the position; for example, with two children the new
     * set goes to index 2.
     */
    public void addObsUnitSet(ObsUnitSet v) { addObsUnitSet(getObsUnitSetCount(), v); }
    /**
     * Always returns true. The index i is passed to addPart without any check here.
     */
    public boolean addObsUnitSet(int i, ObsUnitSet v) { addPart(getCastorObject().getObsUnitSet(), i, v); return true; }
    public boolean removeObsUnitSet(ObsUnitSet v) { return removePart(getCastorObject().getObsUnitSet(), v); }
    public void clearObsUnitSet() { clearParts(getCastorObject().getObsUnitSet()); }

    /**
     * The SchedBlock accessors declare UnknownEntityException, unlike the ObsUnitSet ones, so
     * callers must handle it.
     */
    public SchedBlock[] getSchedBlock() throws UnknownEntityException { return parts(getCastorObject().getSchedBlock(), SchedBlock.class); }
    public SchedBlock getSchedBlock(int i) throws UnknownEntityException { return part(getCastorObject().getSchedBlock().get(i)); }
    public int getSchedBlockCount() { return getCastorObject().getSchedBlock().size(); }
    /**
     * Appends at the current SchedBlock count, in the same way as addObsUnitSet.
     */
    public void addSchedBlock(SchedBlock v) { addSchedBlock(getSchedBlockCount(), v); }
    public boolean addSchedBlock(int i, SchedBlock v) { addPart(getCastorObject().getSchedBlock(), i, v); return true; }
    public boolean removeSchedBlock(SchedBlock v) { return removePart(getCastorObject().getSchedBlock(), v); }
    public void clearSchedBlock() throws UnknownEntityException { clearParts(getCastorObject().getSchedBlock()); }

    /**
     * A default is created and stored on first read, with a change event.
     * gettrueDataProcessingParameters returns null instead.
     */
    public DataProcessingParameters getDataProcessingParameters() { if (gettrueDataProcessingParameters() == null) { setDataProcessingParameters(DataProcessingParameters.createDataProcessingParameters()); } return gettrueDataProcessingParameters(); }
    public DataProcessingParameters gettrueDataProcessingParameters() { return part(getCastorObject().getDataProcessingParameters()); }
    public void setDataProcessingParameters(DataProcessingParameters v) { DataProcessingParameters old = part(getCastorObject().getDataProcessingParameters()); release(old); getCastorObject().setDataProcessingParameters(bean(v)); adopt(v); firePropertyChange("ObsUnitSet.dataProcessingParameters", old, v); }

    /**
     * Flow control is created lazily in the same way. gettrueFlowControl is the call that does not
     * create one.
     */
    public FlowControl getFlowControl() { if (gettrueFlowControl() == null) { setFlowControl(FlowControl.createFlowControl()); } return gettrueFlowControl(); }
    public FlowControl gettrueFlowControl() { return part(getCastorObject().getFlowControl()); }
    public void setFlowControl(FlowControl v) { FlowControl old = part(getCastorObject().getFlowControl()); release(old); getCastorObject().setFlowControl(bean(v)); adopt(v); firePropertyChange("ObsUnitSet.flowControl", old, v); }

    public String getScienceProcessingScript() { return getCastorObject().getScienceProcessingScript(); }
    public void setScienceProcessingScript(String v) { String old = getCastorObject().getScienceProcessingScript(); getCastorObject().setScienceProcessingScript(v); firePropertyChange("ObsUnitSet.scienceProcessingScript", old, v); }

    public String getOUSStatus() { return getCastorObject().getOUSStatus(); }
    /**
     * This status is separate from the one inherited from ObsUnit and fires under its own event
     * name, "ObsUnitSet.OUSStatus".
     */
    public void setOUSStatus(String v) { String old = getCastorObject().getOUSStatus(); getCastorObject().setOUSStatus(v); firePropertyChange("ObsUnitSet.OUSStatus", old, v); }

    /**
     * @return the project this ObsUnitSet is in, or null
     * @throws UnknownEntityException if it names a project it is not in
     */
    public ObsProject getObsProject() throws UnknownEntityException {
        // The stored reference and the project returned by findProject are both read before the
        // consistency check.
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        ObsProject project = findProject();
        // There are three cases. With no reference, the found project is returned, and it may be
        // null. With a reference but no project found, the method throws. With a reference whose
        // entity ID differs from the found project's ID, it also throws. For example, reference ID
        // A with a found project of ID B throws, while A with A returns the project.
        if (ref != null && (project == null || !ref.getEntityId().equals(project.getEntityID()))) {
            throw new UnknownEntityException("project " + ref.getEntityId() + " of " + getName() + " is not loaded");
        }
        return project;
    }

    public void setObsProject(ObsProject v) {
        // Stores only a reference built by getReference, with no part adoption and no change
        // event; null clears the link. The reference captures the project's entity ID and version
        // at the moment of the call.
        getCastorObject().setObsProjectRef(v == null ? null : v.getReference());
    }
}
