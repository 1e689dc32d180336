/*
 * Wraps an ObsProgramT that holds the root ObsUnitSet of the plan and a list of science goals, and
 * takes part in ObsPhase under a fixed name. The plan is a single part that is created on first
 * read. Each goal method works on the list returned by the binding at the moment of the call,
 * through parts, part, addPart, removePart and clearParts.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsProgramT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;

/** Data of the observing program: its plan of ObsUnitSets and its science goals. */
public abstract class ObsProgramData extends BusinessObject implements ObsPhase {

    protected ObsProgramData(ObsProgramT t) { super(t); }
    @Override public ObsProgramT getCastorObject() { return (ObsProgramT) super.getCastorObject(); }
    public static ObsProgram createObsProgram() { return initialised(new ObsProgram(new ObsProgramT())); }
    @Override public ObsProgram deepCopy() { return (ObsProgram) super.deepCopy(); }
    /** The program has no name of its own; it is known by this one. */
    @Override public String getName() { return "Observing Program"; }

    /**
     * The plan is never null on read. On first access an empty ObsUnitSet is created and stored
     * through setObsPlan, which fires "ObsProgram.obsPlan" with an old value of null.
     */
    public ObsUnitSet getObsPlan() { if (gettrueObsPlan() == null) { setObsPlan(ObsUnitSet.createObsUnitSet()); } return gettrueObsPlan(); }
    public ObsUnitSet gettrueObsPlan() { return part(getCastorObject().getObsPlan()); }
    public void setObsPlan(ObsUnitSet v) { ObsUnitSet old = part(getCastorObject().getObsPlan()); release(old); getCastorObject().setObsPlan(bean(v)); adopt(v); firePropertyChange("ObsProgram.obsPlan", old, v); }

    public AbstractScienceGoal[] getAbstractScienceGoal() { return parts(getCastorObject().getAbstractScienceGoal(), AbstractScienceGoal.class); }
    /**
     * Reads the same backing list as getAbstractScienceGoal, but asks parts for ScienceGoal.class
     * instead of AbstractScienceGoal.class.
     */
    public ScienceGoal[] getAbstractScienceGoalScienceGoal() { return parts(getCastorObject().getAbstractScienceGoal(), ScienceGoal.class); }
    /**
     * i indexes the binding's list directly, so it must lie between 0 and
     * getAbstractScienceGoalCount() minus one.
     */
    public AbstractScienceGoal getAbstractScienceGoal(int i) { return part(getCastorObject().getAbstractScienceGoal().get(i)); }
    public int getAbstractScienceGoalCount() { return getCastorObject().getAbstractScienceGoal().size(); }
    /**
     * Passes -1 as the position to addPart, whereas ObsUnitSet passes its current count.
     */
    public void addAbstractScienceGoal(AbstractScienceGoal v) { addPart(getCastorObject().getAbstractScienceGoal(), -1, v); }
    public boolean removeAbstractScienceGoal(AbstractScienceGoal v) { return removePart(getCastorObject().getAbstractScienceGoal(), v); }
    public void clearAbstractScienceGoal() { clearParts(getCastorObject().getAbstractScienceGoal()); }
}
