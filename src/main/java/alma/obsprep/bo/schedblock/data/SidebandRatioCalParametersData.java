/*
 * Wraps a sideband-ratio calibrator bean without adding fields of its own. It supplies only the
 * typed bean getter, a factory over a fresh bean and a typed deep copy on top of the calibrator
 * parameters it extends.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;

/** Accessors of {@link SidebandRatioCalParameters} over its bean. */
public abstract class SidebandRatioCalParametersData extends CalibratorParameters {

    protected SidebandRatioCalParametersData(SidebandRatioCalParametersT t) { super(t); }
    @Override public SidebandRatioCalParametersT getCastorObject() { return (SidebandRatioCalParametersT) super.getCastorObject(); }
    public static SidebandRatioCalParameters createSidebandRatioCalParameters() { return initialised(new SidebandRatioCalParameters(new SidebandRatioCalParametersT())); }
    @Override public SidebandRatioCalParameters deepCopy() { return (SidebandRatioCalParameters) super.deepCopy(); }
}
