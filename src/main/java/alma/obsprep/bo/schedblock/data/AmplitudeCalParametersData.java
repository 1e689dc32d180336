/*
 * Gives the amplitude calibrator parameters object typed access to its AmplitudeCalParametersT
 * bean. It provides construction from a bean, a typed bean getter, a factory for an empty instance
 * and a typed deep copy, and adds no settings of its own.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;

/** Accessors of {@link AmplitudeCalParameters} over its bean. */
public abstract class AmplitudeCalParametersData extends CalibratorParameters {

    protected AmplitudeCalParametersData(AmplitudeCalParametersT t) { super(t); }
    @Override public AmplitudeCalParametersT getCastorObject() { return (AmplitudeCalParametersT) super.getCastorObject(); }
    /**
     * Wraps a fresh empty bean in a new business object, passes it through initialised, and
     * returns it typed as the concrete class.
     */
    public static AmplitudeCalParameters createAmplitudeCalParameters() { return initialised(new AmplitudeCalParameters(new AmplitudeCalParametersT())); }
    @Override public AmplitudeCalParameters deepCopy() { return (AmplitudeCalParameters) super.deepCopy(); }
}
