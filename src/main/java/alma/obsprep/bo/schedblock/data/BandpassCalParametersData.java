/*
 * Binds bandpass calibration parameters to their bean and adds three settings: an amplitude
 * accuracy held as a primitive double, and a phase accuracy Angle and a maximum elapsed Time held
 * as parts. Part getters create and store a default on first read, while the gettrue readers
 * return null when unset. Every setter fires a change event prefixed BandpassCalParameters.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BandpassCalParametersT;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/** Accessors of {@link BandpassCalParameters} over its bean. */
public abstract class BandpassCalParametersData extends CalibratorParameters {

    protected BandpassCalParametersData(BandpassCalParametersT t) { super(t); }
    @Override public BandpassCalParametersT getCastorObject() { return (BandpassCalParametersT) super.getCastorObject(); }
    public static BandpassCalParameters createBandpassCalParameters() { return initialised(new BandpassCalParameters(new BandpassCalParametersT())); }
    @Override public BandpassCalParameters deepCopy() { return (BandpassCalParameters) super.deepCopy(); }

    /**
     * Returned as a primitive double, so there is no null case.
     */
    public double getDesiredAmplitudeAccuracy() { return getCastorObject().getDesiredAmplitudeAccuracy(); }
    public void setDesiredAmplitudeAccuracy(double v) { double old = getCastorObject().getDesiredAmplitudeAccuracy(); getCastorObject().setDesiredAmplitudeAccuracy(v); firePropertyChange("BandpassCalParameters.desiredAmplitudeAccuracy", old, v); }

    /**
     * On a first read with no angle stored, Angle.createAngle() is created and stored through the
     * setter, so a change event fires from within a getter.
     */
    public Angle getDesiredPhaseAccuracy() { if (gettrueDesiredPhaseAccuracy() == null) setDesiredPhaseAccuracy(Angle.createAngle()); return gettrueDesiredPhaseAccuracy(); }
    public Angle gettrueDesiredPhaseAccuracy() { return part(getCastorObject().getDesiredPhaseAccuracy()); }
    public void setDesiredPhaseAccuracy(Angle v) { Angle old = gettrueDesiredPhaseAccuracy(); release(old); getCastorObject().setDesiredPhaseAccuracy(bean(v)); adopt(v); firePropertyChange("BandpassCalParameters.desiredPhaseAccuracy", old, v); }

    public Time getMaximumElapsedTime() { if (gettrueMaximumElapsedTime() == null) setMaximumElapsedTime(Time.createTime()); return gettrueMaximumElapsedTime(); }
    public Time gettrueMaximumElapsedTime() { return part(getCastorObject().getMaximumElapsedTime()); }
    /**
     * Order matters: capture the old part, release it, write the new bean, adopt the new part,
     * then notify with old and new.
     */
    public void setMaximumElapsedTime(Time v) { Time old = gettrueMaximumElapsedTime(); release(old); getCastorObject().setMaximumElapsedTime(bean(v)); adopt(v); firePropertyChange("BandpassCalParameters.maximumElapsedTime", old, v); }
}
