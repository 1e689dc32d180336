/*
 * Holds the weather limits of a block on a WeatherConstraintsT binding object as four quantity
 * parts: a length for maxPWVC, two angles for seeing and phase stability, and a speed for wind.
 * When nothing is stored, each plain getter first creates a default value through its setter, so a
 * read can fire a property change. The gettrue getters return only what is stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.valuetypes.Angle;
import alma.valuetypes.Length;
import alma.valuetypes.Speed;

/** Data of the weather a scheduling block may be observed in. */
public abstract class WeatherConstraintsData extends BusinessObject {

    protected WeatherConstraintsData(WeatherConstraintsT t) { super(t); }
    @Override public WeatherConstraintsT getCastorObject() { return (WeatherConstraintsT) super.getCastorObject(); }
    public static WeatherConstraints createWeatherConstraints() { return initialised(new WeatherConstraints(new WeatherConstraintsT())); }
    @Override public WeatherConstraints deepCopy() { return (WeatherConstraints) super.deepCopy(); }

    /**
     * With no stored value, a new Length from createLength is set first, which fires an event with
     * a null old value; the stored part is then read back and returned.
     */
    public Length getMaxPWVC() { if (gettrueMaxPWVC() == null) { setMaxPWVC(Length.createLength()); } return gettrueMaxPWVC(); }
    public Length gettrueMaxPWVC() { return part(getCastorObject().getMaxPWVC()); }
    /**
     * The old part is read before it is replaced, so the event keyed "WeatherConstraints.maxPWVC"
     * can carry it alongside v.
     */
    public void setMaxPWVC(Length v) { Length old = part(getCastorObject().getMaxPWVC()); release(old); getCastorObject().setMaxPWVC(bean(v)); adopt(v); firePropertyChange("WeatherConstraints.maxPWVC", old, v); }

    public Angle getSeeing() { if (gettrueSeeing() == null) { setSeeing(Angle.createAngle()); } return gettrueSeeing(); }
    public Angle gettrueSeeing() { return part(getCastorObject().getSeeing()); }
    public void setSeeing(Angle v) { Angle old = part(getCastorObject().getSeeing()); release(old); getCastorObject().setSeeing(bean(v)); adopt(v); firePropertyChange("WeatherConstraints.seeing", old, v); }

    public Angle getPhaseStability() { if (gettruePhaseStability() == null) { setPhaseStability(Angle.createAngle()); } return gettruePhaseStability(); }
    public Angle gettruePhaseStability() { return part(getCastorObject().getPhaseStability()); }
    public void setPhaseStability(Angle v) { Angle old = part(getCastorObject().getPhaseStability()); release(old); getCastorObject().setPhaseStability(bean(v)); adopt(v); firePropertyChange("WeatherConstraints.phaseStability", old, v); }

    /**
     * Defaults to a new Speed on first read, like the other three getters.
     */
    public Speed getMaxWindVelocity() { if (gettrueMaxWindVelocity() == null) { setMaxWindVelocity(Speed.createSpeed()); } return gettrueMaxWindVelocity(); }
    public Speed gettrueMaxWindVelocity() { return part(getCastorObject().getMaxWindVelocity()); }
    public void setMaxWindVelocity(Speed v) { Speed old = part(getCastorObject().getMaxWindVelocity()); release(old); getCastorObject().setMaxWindVelocity(bean(v)); adopt(v); firePropertyChange("WeatherConstraints.maxWindVelocity", old, v); }
}
