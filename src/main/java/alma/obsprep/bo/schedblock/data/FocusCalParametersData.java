/*
 * Ties focus calibration parameters to a FocusCalParametersT bean and adds no fields of its own:
 * only the typed bean accessor, a factory that wraps a fresh empty bean, and a deep copy cast to
 * FocusCalParameters.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;

/** Accessors of {@link FocusCalParameters} over its bean. */
public abstract class FocusCalParametersData extends CalibratorParameters {

    protected FocusCalParametersData(FocusCalParametersT t) { super(t); }
    @Override public FocusCalParametersT getCastorObject() { return (FocusCalParametersT) super.getCastorObject(); }
    public static FocusCalParameters createFocusCalParameters() { return initialised(new FocusCalParameters(new FocusCalParametersT())); }
    @Override public FocusCalParameters deepCopy() { return (FocusCalParameters) super.deepCopy(); }
}
