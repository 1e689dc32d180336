/*
 * Ties an optical camera instrument spec to an OpticalCameraSpecT bean and adds no fields of its
 * own: only the typed bean accessor, a factory over a fresh empty bean, and a deep copy cast to
 * OpticalCameraSpec.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.OpticalCameraSpecT;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;

/** Accessors of {@link OpticalCameraSpec} over its bean. */
public abstract class OpticalCameraSpecData extends AbstractInstrumentSpec {

    protected OpticalCameraSpecData(OpticalCameraSpecT t) { super(t); }
    @Override public OpticalCameraSpecT getCastorObject() { return (OpticalCameraSpecT) super.getCastorObject(); }
    public static OpticalCameraSpec createOpticalCameraSpec() { return initialised(new OpticalCameraSpec(new OpticalCameraSpecT())); }
    @Override public OpticalCameraSpec deepCopy() { return (OpticalCameraSpec) super.deepCopy(); }
}
