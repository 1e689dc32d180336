/*
 * Wraps a target bean that refers, by part id rather than by containment, to a field source, an
 * instrument spec and a list of observing parameters, each resolved through Refs on every read.
 * Single references are stored wrapped in a PartRefT and the list holds bare ids; the two private
 * helpers convert between the two forms, passing null through. A target sits under a SchedBlock
 * and removes itself from it on request, and every change fires a "Target.<field>" event.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PartRefT;
import alma.entity.xmlbinding.schedblock.TargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;

/** Accessors of {@link Target} over its bean. */
public abstract class TargetData extends BusinessObject implements CompositionChild {

    protected TargetData(TargetT t) { super(t); }
    @Override public TargetT getCastorObject() { return (TargetT) super.getCastorObject(); }
    public static Target createTarget() { return initialised(new Target(new TargetT())); }
    @Override public Target deepCopy() { return (Target) super.deepCopy(); }
    @Override public void removeFromParent() { ((SchedBlock) getParent()).removeTarget((Target) this); }

    /**
     * A missing reference gives a null id from partId, and that null is what Refs.resolve
     * receives.
     */
    public FieldSource getFieldSource() { return Refs.resolve(this, partId(getCastorObject().getFieldSourceRef()), FieldSource.class); }
    /**
     * When Refs.id yields null, ref stores no PartRefT at all, which clears the reference in the
     * bean.
     */
    public void setFieldSource(FieldSource v) { FieldSource old = getFieldSource(); getCastorObject().setFieldSourceRef(ref(Refs.id(this, v))); firePropertyChange("Target.fieldSource", old, v); }

    public AbstractInstrumentSpec getAbstractInstrumentSpec() { return Refs.resolve(this, partId(getCastorObject().getAbstractInstrumentSpecRef()), AbstractInstrumentSpec.class); }
    public void setAbstractInstrumentSpec(AbstractInstrumentSpec v) { AbstractInstrumentSpec old = getAbstractInstrumentSpec(); getCastorObject().setAbstractInstrumentSpecRef(ref(Refs.id(this, v))); firePropertyChange("Target.abstractInstrumentSpec", old, v); }

    public ObservingParameters[] getObservingParameters() { return Refs.resolveAll(this, getCastorObject().getObservingParametersRef(), ObservingParameters.class); }
    /**
     * The index goes straight to the id list, so an index outside 0 to size−1 throws
     * IndexOutOfBoundsException.
     */
    public ObservingParameters getObservingParameters(int i) { return Refs.resolve(this, getCastorObject().getObservingParametersRef().get(i), ObservingParameters.class); }
    /**
     * The event's old value is null because an add has no previous element.
     */
    public void addObservingParameters(ObservingParameters v) { getCastorObject().getObservingParametersRef().add(Refs.id(this, v)); firePropertyChange("Target.observingParameters", null, v); }
    /**
     * A null argument returns false without touching the list. Either way, the event fires with
     * the argument as its old value, even when no id was removed.
     */
    public boolean removeObservingParameters(ObservingParameters v) { boolean r = v != null && getCastorObject().getObservingParametersRef().remove(v.getEntityPartId()); firePropertyChange("Target.observingParameters", v, null); return r; }
    /**
     * Returns null when no instrument spec is set or when the spec is of another subtype.
     */
    public SpectralSpec getSpectralSpec() { AbstractInstrumentSpec s = getAbstractInstrumentSpec(); return s instanceof SpectralSpec ? (SpectralSpec) s : null; }
    /**
     * Delegates, so listeners receive "Target.abstractInstrumentSpec" rather than an event named
     * for the spectral spec.
     */
    public void setSpectralSpec(SpectralSpec v) { setAbstractInstrumentSpec(v); }
    public void addToIntendedObservingGroupList(Integer v) { getCastorObject().getIntendedObservingGroup().add(v); firePropertyChange("Target.intendedObservingGroup", null, v); }

    private static String partId(PartRefT ref) { return ref == null ? null : ref.getPartId(); }
    private static PartRefT ref(String partId) { return partId == null ? null : new PartRefT(partId); }
}
