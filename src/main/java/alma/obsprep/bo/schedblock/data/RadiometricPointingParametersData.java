/*
 * Typed accessors for radiometric pointing parameters over their RadiometricPointingParametersT
 * bean: a randomize-order flag, a flux range, an elevation limit and an antenna position
 * tolerance. Value-type fields have a lazy getter that creates and stores an empty value when
 * unset, and a gettrue getter that may return null. Their setter releases the old part, stores the
 * new bean, adopts the new part and fires a property change.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;

/** Accessors of {@link RadiometricPointingParameters} over its bean. */
public abstract class RadiometricPointingParametersData extends ObservingParameters {

    protected RadiometricPointingParametersData(RadiometricPointingParametersT t) { super(t); }
    @Override public RadiometricPointingParametersT getCastorObject() { return (RadiometricPointingParametersT) super.getCastorObject(); }
    /**
     * A new instance wraps a fresh bean and goes through initialised before use.
     */
    public static RadiometricPointingParameters createRadiometricPointingParameters() { return initialised(new RadiometricPointingParameters(new RadiometricPointingParametersT())); }
    @Override public RadiometricPointingParameters deepCopy() { return (RadiometricPointingParameters) super.deepCopy(); }

    /**
     * A null flag in the bean reads as false, and the setter may report null as the old value.
     */
    public boolean getRandomizeOrder() { Boolean v = getCastorObject().getRandomizeOrder(); return v == null ? false : v; }
    public void setRandomizeOrder(boolean v) { Boolean old = getCastorObject().getRandomizeOrder(); getCastorObject().setRandomizeOrder(v); firePropertyChange("RadiometricPointingParameters.randomizeOrder", old, v); }

    /**
     * On a read with no flux set, this stores a new empty Flux and fires a change event, so even a
     * read can notify listeners.
     */
    public Flux getMinFlux() { if (gettrueMinFlux() == null) setMinFlux(Flux.createFlux()); return gettrueMinFlux(); }
    /**
     * Use this to check whether a minimum flux was given, since it does not create one.
     */
    public Flux gettrueMinFlux() { return part(getCastorObject().getMinFlux()); }
    /**
     * Listeners receive the old part as it was captured before release, which lets them compare it
     * with the new one.
     */
    public void setMinFlux(Flux v) { Flux old = gettrueMinFlux(); release(old); getCastorObject().setMinFlux(bean(v)); adopt(v); firePropertyChange("RadiometricPointingParameters.minFlux", old, v); }

    public Flux getMaxFlux() { if (gettrueMaxFlux() == null) setMaxFlux(Flux.createFlux()); return gettrueMaxFlux(); }
    public Flux gettrueMaxFlux() { return part(getCastorObject().getMaxFlux()); }
    public void setMaxFlux(Flux v) { Flux old = gettrueMaxFlux(); release(old); getCastorObject().setMaxFlux(bean(v)); adopt(v); firePropertyChange("RadiometricPointingParameters.maxFlux", old, v); }

    /**
     * The elevation limit and antenna position tolerance getters use the same create-on-first-read
     * rule as the flux getters.
     */
    public Angle getElevationLimit() { if (gettrueElevationLimit() == null) setElevationLimit(Angle.createAngle()); return gettrueElevationLimit(); }
    public Angle gettrueElevationLimit() { return part(getCastorObject().getElevationLimit()); }
    public void setElevationLimit(Angle v) { Angle old = gettrueElevationLimit(); release(old); getCastorObject().setElevationLimit(bean(v)); adopt(v); firePropertyChange("RadiometricPointingParameters.elevationLimit", old, v); }

    public Angle getAntennaPositionTolerance() { if (gettrueAntennaPositionTolerance() == null) setAntennaPositionTolerance(Angle.createAngle()); return gettrueAntennaPositionTolerance(); }
    public Angle gettrueAntennaPositionTolerance() { return part(getCastorObject().getAntennaPositionTolerance()); }
    public void setAntennaPositionTolerance(Angle v) { Angle old = gettrueAntennaPositionTolerance(); release(old); getCastorObject().setAntennaPositionTolerance(bean(v)); adopt(v); firePropertyChange("RadiometricPointingParameters.antennaPositionTolerance", old, v); }
}
