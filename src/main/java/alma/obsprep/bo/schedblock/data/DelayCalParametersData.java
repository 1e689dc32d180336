/*
 * Ties delay calibration parameters to a DelayCalParametersT bean, with typed bean access, a
 * factory for an empty instance and a narrowed deep copy.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.DelayCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;

/** Accessors of {@link DelayCalParameters} over its bean. */
public abstract class DelayCalParametersData extends CalibratorParameters {

    protected DelayCalParametersData(DelayCalParametersT t) { super(t); }
    @Override public DelayCalParametersT getCastorObject() { return (DelayCalParametersT) super.getCastorObject(); }
    public static DelayCalParameters createDelayCalParameters() { return initialised(new DelayCalParameters(new DelayCalParametersT())); }
    @Override public DelayCalParameters deepCopy() { return (DelayCalParameters) super.deepCopy(); }
}
