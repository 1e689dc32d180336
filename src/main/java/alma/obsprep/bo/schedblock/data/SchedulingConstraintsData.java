/*
 * Wraps a scheduling-constraints bean and exposes its fields as properties, firing a
 * "SchedulingConstraints.<field>" change event with old and new values on every set. Object-valued
 * fields share one pattern. The plain getter creates and stores a default when the bean holds
 * none, and the gettrue form returns whatever is stored, possibly null. The setter releases the
 * old value, writes the new one's bean and adopts it. The representative target is kept only as a
 * reference id and is resolved again on each read, while strings and the double pass straight
 * through to the bean.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/** Accessors of {@link SchedulingConstraints} over its bean. */
public abstract class SchedulingConstraintsData extends BusinessObject {

    protected SchedulingConstraintsData(SchedulingConstraintsT t) { super(t); }
    @Override public SchedulingConstraintsT getCastorObject() { return (SchedulingConstraintsT) super.getCastorObject(); }
    /**
     * The new instance wraps a fresh, empty bean and goes through initialised before it is
     * returned.
     */
    public static SchedulingConstraints createSchedulingConstraints() { return initialised(new SchedulingConstraints(new SchedulingConstraintsT())); }
    @Override public SchedulingConstraints deepCopy() { return (SchedulingConstraints) super.deepCopy(); }

    /**
     * Reading is not free of side effects when nothing is stored: it stores a new Angle through
     * the setter, which fires a change event from null. After that, gettrue no longer returns
     * null.
     */
    public Angle getMinAcceptableAngResolution() { if (gettrueMinAcceptableAngResolution() == null) setMinAcceptableAngResolution(Angle.createAngle()); return gettrueMinAcceptableAngResolution(); }
    public Angle gettrueMinAcceptableAngResolution() { return part(getCastorObject().getMinAcceptableAngResolution()); }
    /**
     * The old value is read before the bean is overwritten so that the event can carry it. Nothing
     * ties this value to the maximum resolution; either may be set to any Angle.
     */
    public void setMinAcceptableAngResolution(Angle v) { Angle old = gettrueMinAcceptableAngResolution(); release(old); getCastorObject().setMinAcceptableAngResolution(bean(v)); adopt(v); firePropertyChange("SchedulingConstraints.minAcceptableAngResolution", old, v); }

    public Angle getMaxAcceptableAngResolution() { if (gettrueMaxAcceptableAngResolution() == null) setMaxAcceptableAngResolution(Angle.createAngle()); return gettrueMaxAcceptableAngResolution(); }
    public Angle gettrueMaxAcceptableAngResolution() { return part(getCastorObject().getMaxAcceptableAngResolution()); }
    public void setMaxAcceptableAngResolution(Angle v) { Angle old = gettrueMaxAcceptableAngResolution(); release(old); getCastorObject().setMaxAcceptableAngResolution(bean(v)); adopt(v); firePropertyChange("SchedulingConstraints.maxAcceptableAngResolution", old, v); }

    public double getDynamicRange() { return getCastorObject().getDynamicRange(); }
    /**
     * Stored as a primitive double, so there is no unset state; an unwritten bean field reads as
     * whatever the bean returns by default.
     */
    public void setDynamicRange(double v) { double old = getCastorObject().getDynamicRange(); getCastorObject().setDynamicRange(v); firePropertyChange("SchedulingConstraints.dynamicRange", old, v); }

    public Frequency getRepresentativeFrequency() { if (gettrueRepresentativeFrequency() == null) setRepresentativeFrequency(Frequency.createFrequency()); return gettrueRepresentativeFrequency(); }
    public Frequency gettrueRepresentativeFrequency() { return part(getCastorObject().getRepresentativeFrequency()); }
    public void setRepresentativeFrequency(Frequency v) { Frequency old = gettrueRepresentativeFrequency(); release(old); getCastorObject().setRepresentativeFrequency(bean(v)); adopt(v); firePropertyChange("SchedulingConstraints.representativeFrequency", old, v); }

    public String getRepresentativeReceiverBand() { return getCastorObject().getRepresentativeReceiverBand(); }
    public void setRepresentativeReceiverBand(String v) { String old = getCastorObject().getRepresentativeReceiverBand(); getCastorObject().setRepresentativeReceiverBand(v); firePropertyChange("SchedulingConstraints.representativeReceiverBand", old, v); }

    /**
     * Only an id is kept in the bean, and each call resolves it again through Refs rather than
     * caching the Target.
     */
    public Target getRepresentativeTarget() { return Refs.resolve(this, getCastorObject().getRepresentativeTargetRef(), Target.class); }
    /**
     * The old target is resolved before the id is replaced, so the event reports the previous
     * Target object rather than its id.
     */
    public void setRepresentativeTarget(Target v) { Target old = getRepresentativeTarget(); getCastorObject().setRepresentativeTargetRef(Refs.id(this, v)); firePropertyChange("SchedulingConstraints.representativeTarget", old, v); }

    public String getNominalConfiguration() { return getCastorObject().getNominalConfiguration(); }
    public void setNominalConfiguration(String v) { String old = getCastorObject().getNominalConfiguration(); getCastorObject().setNominalConfiguration(v); firePropertyChange("SchedulingConstraints.nominalConfiguration", old, v); }
}
