/*
 * Wraps a source-property bean holding a flux and a frequency, both wrapped value objects. Each
 * set releases the old value, writes the new bean, adopts the new value and fires a
 * "SourceProperty.<field>" event.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SourcePropertyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** Accessors of {@link SourceProperty} over its bean. */
public abstract class SourcePropertyData extends BusinessObject {

    protected SourcePropertyData(SourcePropertyT t) { super(t); }
    @Override public SourcePropertyT getCastorObject() { return (SourcePropertyT) super.getCastorObject(); }
    public static SourceProperty createSourceProperty() { return initialised(new SourceProperty(new SourcePropertyT())); }
    @Override public SourceProperty deepCopy() { return (SourceProperty) super.deepCopy(); }

    /**
     * Returns the stored flux or null; unlike the lazily creating getters of the other classes
     * here, nothing is created on read.
     */
    public Flux gettrueSourceFluxI() { return part(getCastorObject().getSourceFluxI()); }
    public void setSourceFluxI(Flux v) { Flux old = gettrueSourceFluxI(); release(old); getCastorObject().setSourceFluxI(bean(v)); adopt(v); firePropertyChange("SourceProperty.sourceFluxI", old, v); }

    /**
     * Null when no frequency is stored, so callers must handle the absent case themselves.
     */
    public Frequency gettrueSourceFrequency() { return part(getCastorObject().getSourceFrequency()); }
    public void setSourceFrequency(Frequency v) { Frequency old = gettrueSourceFrequency(); release(old); getCastorObject().setSourceFrequency(bean(v)); adopt(v); firePropertyChange("SourceProperty.sourceFrequency", old, v); }
}
