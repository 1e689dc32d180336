/*
 * Wraps a single numeric magnitude in a MagnitudeT bean. It offers a factory, a typed deep copy,
 * and a value accessor whose setter reports the replaced number.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.MagnitudeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.Magnitude;

/** Accessors of {@link Magnitude} over its bean. */
public abstract class MagnitudeData extends BusinessObject {

    protected MagnitudeData(MagnitudeT t) { super(t); }
    @Override public MagnitudeT getCastorObject() { return (MagnitudeT) super.getCastorObject(); }
    public static Magnitude createMagnitude() { return initialised(new Magnitude(new MagnitudeT())); }
    @Override public Magnitude deepCopy() { return (Magnitude) super.deepCopy(); }

    public double getValue() { return getCastorObject().getValue(); }
    /**
     * The prior number is read before the store, so an update from 12.5 to 13.0 reports old 12.5
     * and new 13.0.
     */
    public void setValue(double v) { double old = getCastorObject().getValue(); getCastorObject().setValue(v); firePropertyChange("Magnitude.value", old, v); }
}
