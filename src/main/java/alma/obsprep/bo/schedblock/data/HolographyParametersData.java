/*
 * Maps holography observing parameters onto a HolographyParametersT bean. Strings, numbers and the
 * flag are read and written directly, and each setter reports the change with the value it
 * replaced. The frequency, speed, calibration time and row size are wrapped parts. Their getters
 * create and store a default when the part is absent, and their setters release the old part and
 * adopt the new one around the bean store.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.HolographyParametersT;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** Accessors of {@link HolographyParameters} over its bean. */
public abstract class HolographyParametersData extends ObservingParameters {

    protected HolographyParametersData(HolographyParametersT t) { super(t); }
    @Override public HolographyParametersT getCastorObject() { return (HolographyParametersT) super.getCastorObject(); }
    public static HolographyParameters createHolographyParameters() { return initialised(new HolographyParameters(new HolographyParametersT())); }
    @Override public HolographyParameters deepCopy() { return (HolographyParameters) super.deepCopy(); }

    public String getTowerName() { return getCastorObject().getTowerName(); }
    public void setTowerName(String v) { String old = getCastorObject().getTowerName(); getCastorObject().setTowerName(v); firePropertyChange("HolographyParameters.towerName", old, v); }

    public String getScanDirection() { return getCastorObject().getScanDirection(); }
    public void setScanDirection(String v) { String old = getCastorObject().getScanDirection(); getCastorObject().setScanDirection(v); firePropertyChange("HolographyParameters.scanDirection", old, v); }

    /**
     * The fraction is stored as a raw double with no range check, so any number, including a
     * negative one, reaches the bean.
     */
    public double getStartFraction() { return getCastorObject().getStartFraction(); }
    public void setStartFraction(double v) { double old = getCastorObject().getStartFraction(); getCastorObject().setStartFraction(v); firePropertyChange("HolographyParameters.startFraction", old, v); }

    public String getCalMode() { return getCastorObject().getCalMode(); }
    public void setCalMode(String v) { String old = getCastorObject().getCalMode(); getCastorObject().setCalMode(v); firePropertyChange("HolographyParameters.calMode", old, v); }

    /**
     * Row counts are stored unchecked, so zero or negative values pass straight through to the
     * bean.
     */
    public int getRowsCal() { return getCastorObject().getRowsCal(); }
    public void setRowsCal(int v) { int old = getCastorObject().getRowsCal(); getCastorObject().setRowsCal(v); firePropertyChange("HolographyParameters.rowsCal", old, v); }

    public int getNRows() { return getCastorObject().getNRows(); }
    public void setNRows(int v) { int old = getCastorObject().getNRows(); getCastorObject().setNRows(v); firePropertyChange("HolographyParameters.nRows", old, v); }

    /**
     * Boolean.TRUE.equals turns a missing flag into false, the same result the null checks in the
     * other classes give.
     */
    public boolean getUniDirectionalScan() { return Boolean.TRUE.equals(getCastorObject().getUniDirectionalScan()); }
    /**
     * The old value is the raw Boolean, so the first event on an unset flag reports null as the
     * prior value.
     */
    public void setUniDirectionalScan(boolean v) { Boolean old = getCastorObject().getUniDirectionalScan(); getCastorObject().setUniDirectionalScan(v); firePropertyChange("HolographyParameters.uniDirectionalScan", old, v); }

    /**
     * A read with no stored frequency creates one through setFrequency, so the bean changes and an
     * event fires; use gettrueFrequency to check for absence.
     */
    public Frequency getFrequency() { if (gettrueFrequency() == null) setFrequency(Frequency.createFrequency()); return gettrueFrequency(); }
    public Frequency gettrueFrequency() { return part(getCastorObject().getFrequency()); }
    public void setFrequency(Frequency v) { Frequency old = gettrueFrequency(); release(old); getCastorObject().setFrequency(bean(v)); adopt(v); firePropertyChange("HolographyParameters.frequency", old, v); }

    /**
     * Creates and stores a default AngularVelocity on read when none is present, as getFrequency
     * does.
     */
    public AngularVelocity getSpeed() { if (gettrueSpeed() == null) setSpeed(AngularVelocity.createAngularVelocity()); return gettrueSpeed(); }
    public AngularVelocity gettrueSpeed() { return part(getCastorObject().getSpeed()); }
    public void setSpeed(AngularVelocity v) { AngularVelocity old = gettrueSpeed(); release(old); getCastorObject().setSpeed(bean(v)); adopt(v); firePropertyChange("HolographyParameters.speed", old, v); }

    /**
     * Creates and stores a default Time on read when none is present.
     */
    public Time getCalTime() { if (gettrueCalTime() == null) setCalTime(Time.createTime()); return gettrueCalTime(); }
    public Time gettrueCalTime() { return part(getCastorObject().getCalTime()); }
    public void setCalTime(Time v) { Time old = gettrueCalTime(); release(old); getCastorObject().setCalTime(bean(v)); adopt(v); firePropertyChange("HolographyParameters.calTime", old, v); }

    /**
     * Creates and stores a default Angle on read when none is present.
     */
    public Angle getRowSize() { if (gettrueRowSize() == null) setRowSize(Angle.createAngle()); return gettrueRowSize(); }
    public Angle gettrueRowSize() { return part(getCastorObject().getRowSize()); }
    public void setRowSize(Angle v) { Angle old = gettrueRowSize(); release(old); getCastorObject().setRowSize(bean(v)); adopt(v); firePropertyChange("HolographyParameters.rowSize", old, v); }
}
