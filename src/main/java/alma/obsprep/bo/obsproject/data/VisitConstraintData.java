/*
 * Holds one visit on a VisitConstraintT binding object: its id, an optional link to the previous
 * visit, an optional fixed-start flag, a start time string, a note and two Time parts. Optional
 * values read as 0 or false when unset, and the has-methods tell an unset value apart from a
 * stored one. Setters fire a property change keyed "VisitConstraint." plus the property. The two
 * Time getters create a default when nothing is stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.VisitConstraintT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.valuetypes.Time;

/** Data of one visit of a time-constrained goal. */
public abstract class VisitConstraintData extends BusinessObject {

    protected VisitConstraintData(VisitConstraintT t) { super(t); }
    @Override public VisitConstraintT getCastorObject() { return (VisitConstraintT) super.getCastorObject(); }
    public static VisitConstraint createVisitConstraint() { return initialised(new VisitConstraint(new VisitConstraintT())); }
    @Override public VisitConstraint deepCopy() { return (VisitConstraint) super.deepCopy(); }

    public int getVisitId() { return getCastorObject().getVisitId(); }
    public void setVisitId(int v) { int old = getCastorObject().getVisitId(); getCastorObject().setVisitId(v); firePropertyChange("VisitConstraint.visitId", old, v); }

    /**
     * An unset previous id reads as 0, the same as a stored 0; hasPreviousVisitId tells the two
     * apart.
     */
    public int getPreviousVisitId() { Integer v = getCastorObject().getPreviousVisitId(); return v == null ? 0 : v; }
    public boolean hasPreviousVisitId() { return getCastorObject().getPreviousVisitId() != null; }
    /**
     * The old value sent with the event is null when no previous id was set.
     */
    public void setPreviousVisitId(int v) { Integer old = getCastorObject().getPreviousVisitId(); getCastorObject().setPreviousVisitId(v); firePropertyChange("VisitConstraint.previousVisitId", old, v); }

    /**
     * Unset reads as false; hasIsFixedStart tells this apart from a stored false.
     */
    public boolean getIsFixedStart() { return Boolean.TRUE.equals(getCastorObject().getIsFixedStart()); }
    public boolean hasIsFixedStart() { return getCastorObject().getIsFixedStart() != null; }
    public void setIsFixedStart(boolean v) { Boolean old = getCastorObject().getIsFixedStart(); getCastorObject().setIsFixedStart(v); firePropertyChange("VisitConstraint.isFixedStart", old, v); }

    /**
     * On an unset margin this stores a new Time via setAllowedMargin, so a read can fire an event;
     * gettrueAllowedMargin reads without doing that.
     */
    public Time getAllowedMargin() { if (gettrueAllowedMargin() == null) { setAllowedMargin(Time.createTime()); } return gettrueAllowedMargin(); }
    public Time gettrueAllowedMargin() { return part(getCastorObject().getAllowedMargin()); }
    public void setAllowedMargin(Time v) { Time old = part(getCastorObject().getAllowedMargin()); release(old); getCastorObject().setAllowedMargin(bean(v)); adopt(v); firePropertyChange("VisitConstraint.allowedMargin", old, v); }

    /**
     * Follows the same create-on-read rule as getAllowedMargin.
     */
    public Time getRequiredDelay() { if (gettrueRequiredDelay() == null) { setRequiredDelay(Time.createTime()); } return gettrueRequiredDelay(); }
    public Time gettrueRequiredDelay() { return part(getCastorObject().getRequiredDelay()); }
    public void setRequiredDelay(Time v) { Time old = part(getCastorObject().getRequiredDelay()); release(old); getCastorObject().setRequiredDelay(bean(v)); adopt(v); firePropertyChange("VisitConstraint.requiredDelay", old, v); }

    public String getStartTime() { return getCastorObject().getStartTime(); }
    public String gettrueStartTime() { return getCastorObject().getStartTime(); }
    public void setStartTime(String v) { String old = getCastorObject().getStartTime(); getCastorObject().setStartTime(v); firePropertyChange("VisitConstraint.startTime", old, v); }

    public String getNote() { return getCastorObject().getNote(); }
    public void setNote(String v) { String old = getCastorObject().getNote(); getCastorObject().setNote(v); firePropertyChange("VisitConstraint.note", old, v); }
}
