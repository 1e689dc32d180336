/*
 * Wraps a CalibrationTargetPropertiesT binding that holds one calibrator measurement: a frequency
 * and a flux as value-type parts, and the spectral index, polarization, size and date as plain
 * fields. The Frequency and Flux getters create and store a default on the first read. The gettrue
 * variants return null if nothing was set. Each setter writes the binding and then fires
 * CalibrationTargetProperties.<property> with the old and new values.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** Data of the properties of a calibrator measured at one frequency. */
public abstract class CalibrationTargetPropertiesData extends BusinessObject {

    protected CalibrationTargetPropertiesData(CalibrationTargetPropertiesT t) { super(t); }
    @Override public CalibrationTargetPropertiesT getCastorObject() { return (CalibrationTargetPropertiesT) super.getCastorObject(); }
    public static CalibrationTargetProperties createCalibrationTargetProperties() { return initialised(new CalibrationTargetProperties(new CalibrationTargetPropertiesT())); }
    @Override public CalibrationTargetProperties deepCopy() { return (CalibrationTargetProperties) super.deepCopy(); }

    /**
     * Reading through this getter has a side effect: on an empty binding it calls setFrequency,
     * which fires a change event whose old value is null. getFlux behaves the same way.
     */
    public Frequency getFrequency() { if (gettrueFrequency() == null) { setFrequency(Frequency.createFrequency()); } return gettrueFrequency(); }
    public Frequency gettrueFrequency() { return part(getCastorObject().getFrequency()); }
    /**
     * Releases the previous Frequency before storing the new bean, and adopts the new one after
     * the store.
     */
    public void setFrequency(Frequency v) { Frequency old = part(getCastorObject().getFrequency()); release(old); getCastorObject().setFrequency(bean(v)); adopt(v); firePropertyChange("CalibrationTargetProperties.frequency", old, v); }

    public Flux getFlux() { if (gettrueFlux() == null) { setFlux(Flux.createFlux()); } return gettrueFlux(); }
    public Flux gettrueFlux() { return part(getCastorObject().getFlux()); }
    public void setFlux(Flux v) { Flux old = part(getCastorObject().getFlux()); release(old); getCastorObject().setFlux(bean(v)); adopt(v); firePropertyChange("CalibrationTargetProperties.flux", old, v); }

    /**
     * Plain doubles have no unset state here; the getter returns whatever the binding holds.
     */
    public double getSpectralIndex() { return getCastorObject().getSpectralIndex(); }
    public void setSpectralIndex(double v) { double old = getCastorObject().getSpectralIndex(); getCastorObject().setSpectralIndex(v); firePropertyChange("CalibrationTargetProperties.spectralIndex", old, v); }

    public double getPolarizationPercentage() { return getCastorObject().getPolarizationPercentage(); }
    public void setPolarizationPercentage(double v) { double old = getCastorObject().getPolarizationPercentage(); getCastorObject().setPolarizationPercentage(v); firePropertyChange("CalibrationTargetProperties.polarizationPercentage", old, v); }

    public double getPolarizationAngle() { return getCastorObject().getPolarizationAngle(); }
    public void setPolarizationAngle(double v) { double old = getCastorObject().getPolarizationAngle(); getCastorObject().setPolarizationAngle(v); firePropertyChange("CalibrationTargetProperties.polarizationAngle", old, v); }

    public double getSizeArcsec() { return getCastorObject().getSizeArcsec(); }
    public void setSizeArcsec(double v) { double old = getCastorObject().getSizeArcsec(); getCastorObject().setSizeArcsec(v); firePropertyChange("CalibrationTargetProperties.sizeArcsec", old, v); }

    /**
     * The date is stored as a plain string, with no format check.
     */
    public String getDate() { return getCastorObject().getDate(); }
    public void setDate(String v) { String old = getCastorObject().getDate(); getCastorObject().setDate(v); firePropertyChange("CalibrationTargetProperties.date", old, v); }
}
