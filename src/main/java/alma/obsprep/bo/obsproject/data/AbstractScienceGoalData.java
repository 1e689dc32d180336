/*
 * Keeps a goal's name and note in the bound XML object and fires a named property change after
 * each write. It also detaches the goal from whichever program or proposal holds it.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** Data shared by all goals: the name and the ObsUnitSet generated for the goal. */
public abstract class AbstractScienceGoalData extends BusinessObject implements CompositionChild {

    protected AbstractScienceGoalData(AbstractScienceGoalT t) { super(t); }
    @Override public AbstractScienceGoalT getCastorObject() { return (AbstractScienceGoalT) super.getCastorObject(); }
    /** Takes the goal out of the proposal or program holding it. */
    @Override public void removeFromParent() {
        // Any parent that is not an ObsProgram is cast to ObsProposal, so a parent of another type
        // throws ClassCastException. With no parent, the cast yields null and the call throws
        // NullPointerException.
        if (getParent() instanceof ObsProgram) { ((ObsProgram) getParent()).removeAbstractScienceGoal((AbstractScienceGoal) this); }
        else { ((ObsProposal) getParent()).removeAbstractScienceGoal((AbstractScienceGoal) this); }
    }

    public String getName() { return getCastorObject().getName(); }
    /**
     * The old value is read before the write, so listeners receive both the previous name and the
     * new one.
     */
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("AbstractScienceGoal.name", old, v); }

    public String getNote() { return getCastorObject().getNote(); }
    public void setNote(String v) { String old = getCastorObject().getNote(); getCastorObject().setNote(v); firePropertyChange("AbstractScienceGoal.note", old, v); }
}
