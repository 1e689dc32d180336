/*
 * Typed accessors for a scheduling block over its SchedBlockT bean, plus its role as a removable
 * child of an ObsUnitSet. Single sub-objects such as control, constraints, procedure and
 * preconditions have a lazy getter that creates and stores an empty part when unset, and a gettrue
 * getter that may return null. Their setter releases the old part, stores the new bean, adopts the
 * new one and fires a property change. Lists are read as arrays of wrapped parts and changed
 * through addPart, removePart, setParts or clearParts. Spectral specs live in the bean's
 * abstractInstrumentSpec list.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObsProcedure;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.KeywordValue;
import java.util.Arrays;
import java.util.List;

/** Accessors of {@link SchedBlock} over its bean. */
public abstract class SchedBlockData extends ObsUnit implements CompositionChild {

    protected SchedBlockData(SchedBlockT t) { super(t); }
    @Override public SchedBlockT getCastorObject() { return (SchedBlockT) super.getCastorObject(); }
    /**
     * A new SchedBlock wraps a fresh bean and is passed through initialised, which may reach
     * initAsNew below.
     */
    public static SchedBlock createSchedBlock() { return initialised(new SchedBlock(new SchedBlockT())); }
    @Override public SchedBlock deepCopy() { return (SchedBlock) super.deepCopy(); }
    /**
     * Removal goes through the parent's removeSchedBlock, so the parent's own handling runs; the
     * cast requires the parent to be an ObsUnitSet.
     */
    @Override public void removeFromParent() { ((ObsUnitSet) getParent()).removeSchedBlock((SchedBlock) this); }
    /**
     * New blocks also get an entity ID, and this runs after the superclass's own setup for new
     * objects.
     */
    @Override protected void initAsNew() { super.initAsNew(); initEntityID(); }

    /**
     * Reading unset control installs an empty SchedBlockControl through the setter, which fires an
     * event, then returns the stored part.
     */
    public SchedBlockControl getSchedBlockControl() { if (gettrueSchedBlockControl() == null) setSchedBlockControl(SchedBlockControl.createSchedBlockControl()); return gettrueSchedBlockControl(); }
    public SchedBlockControl gettrueSchedBlockControl() { return part(getCastorObject().getSchedBlockControl()); }
    /**
     * The old part is released before the slot is overwritten, and the new one is adopted before
     * listeners are told.
     */
    public void setSchedBlockControl(SchedBlockControl v) { SchedBlockControl old = gettrueSchedBlockControl(); release(old); getCastorObject().setSchedBlockControl(bean(v)); adopt(v); firePropertyChange("SchedBlock.schedBlockControl", old, v); }

    /**
     * Constraints, procedure and preconditions follow the same create-on-first-read rule, so a
     * read can change the bean and notify listeners.
     */
    public SchedulingConstraints getSchedulingConstraints() { if (gettrueSchedulingConstraints() == null) setSchedulingConstraints(SchedulingConstraints.createSchedulingConstraints()); return gettrueSchedulingConstraints(); }
    public SchedulingConstraints gettrueSchedulingConstraints() { return part(getCastorObject().getSchedulingConstraints()); }
    public void setSchedulingConstraints(SchedulingConstraints v) { SchedulingConstraints old = gettrueSchedulingConstraints(); release(old); getCastorObject().setSchedulingConstraints(bean(v)); adopt(v); firePropertyChange("SchedBlock.schedulingConstraints", old, v); }

    public ObsProcedure getObsProcedure() { if (gettrueObsProcedure() == null) setObsProcedure(ObsProcedure.createObsProcedure()); return gettrueObsProcedure(); }
    public ObsProcedure gettrueObsProcedure() { return part(getCastorObject().getObsProcedure()); }
    public void setObsProcedure(ObsProcedure v) { ObsProcedure old = gettrueObsProcedure(); release(old); getCastorObject().setObsProcedure(bean(v)); adopt(v); firePropertyChange("SchedBlock.obsProcedure", old, v); }

    public Preconditions getPreconditions() { if (gettruePreconditions() == null) setPreconditions(Preconditions.createPreconditions()); return gettruePreconditions(); }
    public Preconditions gettruePreconditions() { return part(getCastorObject().getPreconditions()); }
    public void setPreconditions(Preconditions v) { Preconditions old = gettruePreconditions(); release(old); getCastorObject().setPreconditions(bean(v)); adopt(v); firePropertyChange("SchedBlock.preconditions", old, v); }

    /**
     * Each call builds a new array of wrapped parts from the bean's field-source list.
     */
    public FieldSource[] getFieldSource() { return parts(getCastorObject().getFieldSource(), FieldSource.class); }
    public void addFieldSource(FieldSource v) { addPart(getCastorObject().getFieldSource(), -1, v); }
    /**
     * Inserts at index i; the one-argument form passes -1 in place of an index.
     */
    public void addFieldSource(int i, FieldSource v) { addPart(getCastorObject().getFieldSource(), i, v); }
    public boolean removeFieldSource(FieldSource v) { return removePart(getCastorObject().getFieldSource(), v); }
    /**
     * Replaces the whole field-source list through setParts in one call.
     */
    public void setFieldSource(FieldSource[] v) { setParts(getCastorObject().getFieldSource(), v); }

    public ObservingParameters[] getObservingParameters() { return parts(getCastorObject().getObservingParameters(), ObservingParameters.class); }
    public void addObservingParameters(ObservingParameters v) { addPart(getCastorObject().getObservingParameters(), -1, v); }
    public boolean removeObservingParameters(ObservingParameters v) { return removePart(getCastorObject().getObservingParameters(), v); }

    public Target[] getTarget() { return parts(getCastorObject().getTarget(), Target.class); }
    /**
     * Indexes the bean list directly, so an index outside 0 to getTargetCount() minus 1 throws
     * IndexOutOfBoundsException.
     */
    public Target getTarget(int i) { return part(getCastorObject().getTarget().get(i)); }
    public int getTargetCount() { return getCastorObject().getTarget().size(); }
    public void addTarget(Target v) { addPart(getCastorObject().getTarget(), -1, v); }
    public boolean removeTarget(Target v) { return removePart(getCastorObject().getTarget(), v); }

    public ObservingGroup[] getObservingGroup() { return parts(getCastorObject().getObservingGroup(), ObservingGroup.class); }
    public ObservingGroup getObservingGroup(int i) { return part(getCastorObject().getObservingGroup().get(i)); }
    public int getObservingGroupCount() { return getCastorObject().getObservingGroup().size(); }
    public void addObservingGroup(ObservingGroup v) { addPart(getCastorObject().getObservingGroup(), -1, v); }
    public boolean removeObservingGroup(ObservingGroup v) { return removePart(getCastorObject().getObservingGroup(), v); }
    /**
     * Replaces the whole observing-group list in one call, like setFieldSource.
     */
    public void setObservingGroup(ObservingGroup[] v) { setParts(getCastorObject().getObservingGroup(), v); }

    public KeywordValue[] getExpertParameter() { return parts(getCastorObject().getExpertParameter(), KeywordValue.class); }
    public void addExpertParameter(KeywordValue v) { addPart(getCastorObject().getExpertParameter(), -1, v); }
    public boolean removeExpertParameter(KeywordValue v) { return removePart(getCastorObject().getExpertParameter(), v); }
    /**
     * Empties the expert parameter list in one call through clearParts.
     */
    public void clearExpertParameter() { clearParts(getCastorObject().getExpertParameter()); }

    public String getModeName() { return getCastorObject().getModeName(); }
    public void setModeName(String v) { String old = getCastorObject().getModeName(); getCastorObject().setModeName(v); firePropertyChange("SchedBlock.modeName", old, v); }

    public void setModeType(String v) { String old = getCastorObject().getModeType(); getCastorObject().setModeType(v); firePropertyChange("SchedBlock.modeType", old, v); }

    /**
     * The old value is read as a Boolean and is null when the flag was never set; the new value is
     * boxed for the event.
     */
    public void setStandardMode(boolean v) { Boolean old = getCastorObject().getStandardMode(); getCastorObject().setStandardMode(v); firePropertyChange("SchedBlock.standardMode", old, v); }

    public void setPIName(String v) { String old = getCastorObject().getPIName(); getCastorObject().setPIName(v); firePropertyChange("SchedBlock.PIName", old, v); }

    /**
     * Spectral specs are read from the bean's abstractInstrumentSpec list, with SpectralSpec.class
     * given as the part type.
     */
    public SpectralSpec[] getSpectralSpec() { return parts(getCastorObject().getAbstractInstrumentSpec(), SpectralSpec.class); }
    /**
     * Builds the full array first and then indexes it; an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public SpectralSpec getSpectralSpec(int i) { return getSpectralSpec()[i]; }
    public void addSpectralSpec(SpectralSpec v) { addPart(getCastorObject().getAbstractInstrumentSpec(), -1, v); }
    public boolean removeSpectralSpec(SpectralSpec v) { return removePart(getCastorObject().getAbstractInstrumentSpec(), v); }
    /**
     * Returns a fixed-size list over the array from getExpertParameter. Add and remove on it throw
     * UnsupportedOperationException, so changes to the block go through addExpertParameter and
     * removeExpertParameter.
     */
    public List<KeywordValue> getExpertParameterList() { return Arrays.asList(getExpertParameter()); }

    /** @return the AQUA data processing flags of this SB; the list is the SB's own, changes stay */
    public List<DataProcessingParameters.AQUADataProcessingFlags> getDataProcessingParameters() { return getCastorObject().getDataProcessingParameters(); }
}
