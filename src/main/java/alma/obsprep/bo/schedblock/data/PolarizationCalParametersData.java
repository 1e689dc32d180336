/*
 * Typed accessors for polarization calibrator parameters over their PolarizationCalParametersT
 * bean. The desired polarization accuracy is read straight from the bean, and writing it fires a
 * property change with the old and new value.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PolarizationCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;

/** Accessors of {@link PolarizationCalParameters} over its bean. */
public abstract class PolarizationCalParametersData extends CalibratorParameters {

    protected PolarizationCalParametersData(PolarizationCalParametersT t) { super(t); }
    @Override public PolarizationCalParametersT getCastorObject() { return (PolarizationCalParametersT) super.getCastorObject(); }
    public static PolarizationCalParameters createPolarizationCalParameters() { return initialised(new PolarizationCalParameters(new PolarizationCalParametersT())); }
    @Override public PolarizationCalParameters deepCopy() { return (PolarizationCalParameters) super.deepCopy(); }

    /**
     * The value is a primitive double, so there is no unset state to report, and the bean's value
     * is returned as is.
     */
    public double getDesiredPolAccuracy() { return getCastorObject().getDesiredPolAccuracy(); }
    public void setDesiredPolAccuracy(double v) { double old = getCastorObject().getDesiredPolAccuracy(); getCastorObject().setDesiredPolAccuracy(v); firePropertyChange("PolarizationCalParameters.desiredPolAccuracy", old, v); }
}
