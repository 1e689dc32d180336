/*
 * Wraps a SpectralScanT binding as a scan over a frequency range, with start and end frequencies,
 * bandwidth and spectral resolution. Each getter creates and stores a default value on the first
 * read. Each setter swaps the nested part and fires a "SpectralScan.<property>" event.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/** Data of a spectral scan: its frequency range, bandwidth and resolution. */
public abstract class SpectralScanData extends AbstractScienceSpectralWindow {

    protected SpectralScanData(SpectralScanT t) { super(t); }
    @Override public SpectralScanT getCastorObject() { return (SpectralScanT) super.getCastorObject(); }
    /**
     * Builds a fresh SpectralScanT, wraps it in a SpectralScan and passes it through initialised.
     */
    public static SpectralScan createSpectralScan() { return initialised(new SpectralScan(new SpectralScanT())); }
    @Override public SpectralScan deepCopy() { return (SpectralScan) super.deepCopy(); }

    /**
     * A first read with nothing stored creates a default Frequency, stores it through the setter
     * and fires an event. gettrueStartFrequency reads without creating.
     */
    public Frequency getStartFrequency() { if (gettrueStartFrequency() == null) { setStartFrequency(Frequency.createFrequency()); } return gettrueStartFrequency(); }
    public Frequency gettrueStartFrequency() { return part(getCastorObject().getStartFrequency()); }
    /**
     * Captures and releases old before storing and adopting v, then fires the event with both
     * values.
     */
    public void setStartFrequency(Frequency v) { Frequency old = part(getCastorObject().getStartFrequency()); release(old); getCastorObject().setStartFrequency(bean(v)); adopt(v); firePropertyChange("SpectralScan.startFrequency", old, v); }

    /**
     * Start and end are stored independently. Nothing here checks that start is below end.
     */
    public Frequency getEndFrequency() { if (gettrueEndFrequency() == null) { setEndFrequency(Frequency.createFrequency()); } return gettrueEndFrequency(); }
    public Frequency gettrueEndFrequency() { return part(getCastorObject().getEndFrequency()); }
    public void setEndFrequency(Frequency v) { Frequency old = part(getCastorObject().getEndFrequency()); release(old); getCastorObject().setEndFrequency(bean(v)); adopt(v); firePropertyChange("SpectralScan.endFrequency", old, v); }

    /**
     * These properties share names with the ones in ScienceSpectralWindow, but their events use
     * the "SpectralScan." prefix.
     */
    public UserFrequency getBandWidth() { if (gettrueBandWidth() == null) { setBandWidth(UserFrequency.createUserFrequency()); } return gettrueBandWidth(); }
    public UserFrequency gettrueBandWidth() { return part(getCastorObject().getBandWidth()); }
    public void setBandWidth(UserFrequency v) { UserFrequency old = part(getCastorObject().getBandWidth()); release(old); getCastorObject().setBandWidth(bean(v)); adopt(v); firePropertyChange("SpectralScan.bandWidth", old, v); }

    public UserFrequency getSpectralResolution() { if (gettrueSpectralResolution() == null) { setSpectralResolution(UserFrequency.createUserFrequency()); } return gettrueSpectralResolution(); }
    public UserFrequency gettrueSpectralResolution() { return part(getCastorObject().getSpectralResolution()); }
    public void setSpectralResolution(UserFrequency v) { UserFrequency old = part(getCastorObject().getSpectralResolution()); release(old); getCastorObject().setSpectralResolution(bean(v)); adopt(v); firePropertyChange("SpectralScan.spectralResolution", old, v); }
}
