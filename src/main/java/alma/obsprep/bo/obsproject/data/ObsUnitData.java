/*
 * Holds the fields that observation units have in common: name, status and note strings, plus two
 * parts, the unit's control block and its dependencies, both created on first read. The class is
 * abstract and has no factory. It wraps whatever ObsUnitT its subclass passes in, and fires events
 * named "ObsUnit.<field>" whichever subclass makes the change.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.UnitDependencies;

/** Name, status, note and controls shared by ObsUnitSets and scheduling blocks. */
public abstract class ObsUnitData extends BusinessObject {

    /**
     * Takes any ObsUnitT, so a subclass can pass its own binding subtype. getCastorObject casts
     * back only as far as ObsUnitT.
     */
    protected ObsUnitData(ObsUnitT t) { super(t); }
    @Override public ObsUnitT getCastorObject() { return (ObsUnitT) super.getCastorObject(); }

    /**
     * These are the known unit status values, but setStatus stores any string without checking it.
     * Unlike ObsProjectData.getStatus, getStatus here returns the stored string without interning
     * it, so compare it with equals, not ==.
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

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("ObsUnit.name", old, v); }

    public String getStatus() { return getCastorObject().getStatus(); }
    public void setStatus(String v) { String old = getCastorObject().getStatus(); getCastorObject().setStatus(v); firePropertyChange("ObsUnit.status", old, v); }

    public String getNote() { return getCastorObject().getNote(); }
    public void setNote(String v) { String old = getCastorObject().getNote(); getCastorObject().setNote(v); firePropertyChange("ObsUnit.note", old, v); }

    /**
     * A default ObsUnitControl is created and stored on first read, with its own change event.
     * gettrueObsUnitControl returns null when nothing is stored.
     */
    public ObsUnitControl getObsUnitControl() { if (gettrueObsUnitControl() == null) { setObsUnitControl(ObsUnitControl.createObsUnitControl()); } return gettrueObsUnitControl(); }
    public ObsUnitControl gettrueObsUnitControl() { return part(getCastorObject().getObsUnitControl()); }
    public void setObsUnitControl(ObsUnitControl v) { ObsUnitControl old = part(getCastorObject().getObsUnitControl()); release(old); getCastorObject().setObsUnitControl(bean(v)); adopt(v); firePropertyChange("ObsUnit.obsUnitControl", old, v); }

    /**
     * Unit dependencies follow the same lazy pattern: a default is created on first read, and the
     * gettrue form returns null instead.
     */
    public UnitDependencies getUnitDependencies() { if (gettrueUnitDependencies() == null) { setUnitDependencies(UnitDependencies.createUnitDependencies()); } return gettrueUnitDependencies(); }
    public UnitDependencies gettrueUnitDependencies() { return part(getCastorObject().getUnitDependencies()); }
    public void setUnitDependencies(UnitDependencies v) { UnitDependencies old = part(getCastorObject().getUnitDependencies()); release(old); getCastorObject().setUnitDependencies(bean(v)); adopt(v); firePropertyChange("ObsUnit.unitDependencies", old, v); }
}
