/*
 * Ties atmospheric calibration parameters to an AtmosphericCalParametersT bean, adding only typed
 * construction, bean access, an empty-instance factory and a deep copy narrowed to the concrete
 * type.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;

/** Accessors of {@link AtmosphericCalParameters} over its bean. */
public abstract class AtmosphericCalParametersData extends CalibratorParameters {

    protected AtmosphericCalParametersData(AtmosphericCalParametersT t) { super(t); }
    /**
     * The cast relies on the bean passed to the constructor being an AtmosphericCalParametersT.
     */
    @Override public AtmosphericCalParametersT getCastorObject() { return (AtmosphericCalParametersT) super.getCastorObject(); }
    public static AtmosphericCalParameters createAtmosphericCalParameters() { return initialised(new AtmosphericCalParameters(new AtmosphericCalParametersT())); }
    @Override public AtmosphericCalParameters deepCopy() { return (AtmosphericCalParameters) super.deepCopy(); }
}
