/*
 * Ties check source calibration parameters to a CheckSourceCalParametersT bean. It adds only typed
 * construction, bean access, an empty-instance factory and a narrowed deep copy, and no settings.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;

/** Accessors of {@link CheckSourceCalParameters} over its bean. */
public abstract class CheckSourceCalParametersData extends CalibratorParameters {

    protected CheckSourceCalParametersData(CheckSourceCalParametersT t) { super(t); }
    @Override public CheckSourceCalParametersT getCastorObject() { return (CheckSourceCalParametersT) super.getCastorObject(); }
    public static CheckSourceCalParameters createCheckSourceCalParameters() { return initialised(new CheckSourceCalParameters(new CheckSourceCalParametersT())); }
    @Override public CheckSourceCalParameters deepCopy() { return (CheckSourceCalParameters) super.deepCopy(); }
}
