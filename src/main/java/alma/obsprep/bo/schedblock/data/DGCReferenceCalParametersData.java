/*
 * Ties DGC reference calibration parameters to their DGCReferenceCalParametersT bean. It adds only
 * typed construction, bean access, an empty-instance factory and a deep copy typed to the concrete
 * class.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.DGCReferenceCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;

/** Accessors of {@link DGCReferenceCalParameters} over its bean. */
public abstract class DGCReferenceCalParametersData extends CalibratorParameters {

    protected DGCReferenceCalParametersData(DGCReferenceCalParametersT t) { super(t); }
    @Override public DGCReferenceCalParametersT getCastorObject() { return (DGCReferenceCalParametersT) super.getCastorObject(); }
    public static DGCReferenceCalParameters createDGCReferenceCalParameters() { return initialised(new DGCReferenceCalParameters(new DGCReferenceCalParametersT())); }
    @Override public DGCReferenceCalParameters deepCopy() { return (DGCReferenceCalParameters) super.deepCopy(); }
}
