/*
 * Ties phase calibration parameters to a PhaseCalParametersT bean and adds no fields of its own:
 * only the typed bean accessor, a factory over a fresh empty bean, and a deep copy cast to
 * PhaseCalParameters.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PhaseCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;

/** Accessors of {@link PhaseCalParameters} over its bean. */
public abstract class PhaseCalParametersData extends CalibratorParameters {

    protected PhaseCalParametersData(PhaseCalParametersT t) { super(t); }
    @Override public PhaseCalParametersT getCastorObject() { return (PhaseCalParametersT) super.getCastorObject(); }
    public static PhaseCalParameters createPhaseCalParameters() { return initialised(new PhaseCalParameters(new PhaseCalParametersT())); }
    @Override public PhaseCalParameters deepCopy() { return (PhaseCalParameters) super.deepCopy(); }
}
